/*
 * Score transaction record that only fixes its base-class constructor arguments and defines no
 * accessors.
 */
package com.ralvilin.videchat.model.transaction;

import com.ralvilin.app.util.Bean;

public class ScoreTransactionBean extends Bean {
    public ScoreTransactionBean() {
        super(7, 103, 23, 1);
    }
}
