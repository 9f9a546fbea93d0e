package dagger.internal;

import javax.inject.Provider;

/**
 * A {@link Provider} of {@code T} that adds no methods of its own.
 */

public interface Factory<T> extends Provider<T> {
}
