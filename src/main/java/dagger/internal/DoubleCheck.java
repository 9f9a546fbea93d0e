package dagger.internal;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that memoizes the result of another {@link Provider} using
 * double-check idiom.
 */

public final class DoubleCheck<T> implements Provider<T> {

    /**
     * Sentinel distinct from every delegate result, so a null result is still cached and the
     * delegate is never called twice.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> delegate;
    private volatile Object value = UNINITIALIZED;

    private DoubleCheck(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    //线程安全的单例实现
    @Override
    public T get() {

        // Reads the volatile field once; after the first call this is the only cost.
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, since another thread may have stored the value while
                // this one waited.
                result = value;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // delegate.get() can re-enter get() on the same thread (the lock is reentrant)
                    // and store a value first; the same object is accepted, a different one means
                    // a cycle.
                    Object lastInstance = value;
                    if (lastInstance != UNINITIALIZED && lastInstance != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning "
                                + "different results: " + lastInstance + " & " + result + ". This is likely "
                                + "due to a circular dependency.");
                    }
                    value = result;
                    // Null out the reference to the provider. We are never going to need it again, so we
                    // can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

    public static <T> Provider<T> provider(Provider<T> provider) {
        Preconditions.checkNotNull(provider);
        // Already memoizing, so the same instance is returned rather than wrapped again.
        if (provider instanceof DoubleCheck) {
            return provider;
        }
        return new DoubleCheck<T>(provider);
    }
}
