/*
 * Score record that only fixes its base-class constructor arguments and defines no accessors.
 */
package com.ralvilin.videchat.model.score;

import com.ralvilin.app.util.Bean;

public class ScoreBean extends Bean {
    public ScoreBean() {
        super(11, 103, 22, 1);
    }
}
