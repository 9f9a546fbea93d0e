/*
 * Dagger factory for ScoresModel; create returns one shared stateless factory, and its get builds
 * a new model on each call.
 */
package com.rennenor.hi25.scores;

import dagger.internal.Factory;

public final class ScoresModel_Factory implements Factory<ScoresModel> {
    private static final ScoresModel_Factory INSTANCE = new ScoresModel_Factory();

    @Override
    public ScoresModel get() {
        return new ScoresModel();
    }

    public static Factory<ScoresModel> create() {
        return INSTANCE;
    }
}
