package com.ralvilin.android.authkey;

import com.ralvilin.app.user.model.authkey.AuthKeyBean;

/**
 * Outcome of each auth key generation attempt; time is the attempt's start in ms.
 */
public interface AuthKeyControllerListener {

    void authKeyGenerated(long time, int tryCount, AuthKeyBean authKey);

    void authKeyGenerationError(long time, int tryCount, Exception e);

    void authKeyGenerationInterrupt(long time, int tryCount);
}
