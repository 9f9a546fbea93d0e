/*
 * File-backed key-value storage that subscribes itself to the app bus when constructed and calls
 * the inherited clearDB whenever a user sign-off event arrives.
 */
package com.rennenor.hi25.storage;

import android.content.Context;

import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.storage.KeyValueStorageInFiles;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

public class VideoChatStorage extends KeyValueStorageInFiles {

    public VideoChatStorage(String filePath, Context context, ISerializationStrategy<Object> serializationStrategy, AppBus appBus) {
        super(filePath, context, serializationStrategy);
        // Registration happens in the constructor, so each instance receives sign-off events from
        // creation on.
        appBus.register(this);
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent userSignedOffEvent) {
        clearDB();
    }
}
