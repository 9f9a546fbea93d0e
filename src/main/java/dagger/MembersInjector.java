package dagger;

/**
 * A type that can inject members of an instance of {@code T}.
 *
 * @param <T> The type containing members that can be injected by this injector.
 */

public interface MembersInjector<T> {
    /**
     * Injects dependencies into the members of {@code instance}.
     */
    void injectMembers(T instance);
}
