package com.ralvilin.videchat.model;

import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.app.util.PMap;
import com.ralvilin.app.util.PString;
import com.ralvilin.app.util.ReasonValidation;
import com.ralvilin.app.util.VTuple;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;

/**
 * Externalizators of the video chat protocol: beans (VTuple 1), PString 2, PList 3, PMap 4,
 * AppError 6, ReasonValidation 7 and DistData 8.
 */
public class AppVideoChatExternalizatorFactory extends ClientExternalizatorNumerableFactory {

    public AppVideoChatExternalizatorFactory() {
        // Beans are made by the video chat bean factory, which knows every bean of the protocol.
        VTuple.EXTERNALIZATOR.setTupleExtFactory(AppVideoChatBeanFactory.SINGLETON);
        registerExternalizator(VTuple.EXTERNALIZATOR);
        registerExternalizator(PString.EXTERNALIZATOR);
        registerExternalizator(PList.EXTERNALIZATOR);
        registerExternalizator(PMap.EXTERNALIZATOR);
        registerExternalizator(AppError.EXTERNALIZATOR);
        registerExternalizator(ReasonValidation.EXTERNALIZATOR);
        registerExternalizator(DistData.EXTERNALIZATOR);
    }
}
