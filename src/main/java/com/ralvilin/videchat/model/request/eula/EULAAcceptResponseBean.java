package com.ralvilin.videchat.model.request.eula;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на запрос на принятие пользовательского соглашения
 */
public class EULAAcceptResponseBean extends CommandResponseBean {

    /**
     * Third value 168 is one above the request's 167.
     */
    public EULAAcceptResponseBean() {
        super(1,
                103, 168,
                1);
    }

}
