/*
 * Uses double-checked locking: get() reads the volatile instance without a lock. It takes the
 * lock, rechecks and calls the delegate only while instance still holds the sentinel.
 */
package app.scoped;

import javax.inject.Provider;

/** Caches an injectable's instance once it's resolved and uses that instance for future requests. */
public final class ScopedProvider implements Provider {

    // Marks that the delegate has not produced an instance yet.
    private static final Object UNINITIALIZED = new Object();

    /**
     * A private sentinel instead of null lets a null result be cached too, since null then differs
     * from UNINITIALIZED.
     */
    private volatile Object instance = UNINITIALIZED;
    @SuppressWarnings("unchecked")
    private volatile Provider delegate;

    private ScopedProvider(Provider delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static Provider wrap(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // Wrapping an already scoped provider returns it unchanged rather than stacking a second
        // cache.
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        return new ScopedProvider(delegate);
    }

    private static Object checkResult(Object currentResult, Object calculatedResult) {
        // The lock is reentrant, so a delegate that calls back into get() on the same thread sets
        // instance first. The outer call then throws unless both calls produced the same object.
        if ((currentResult != UNINITIALIZED)
                && (currentResult != calculatedResult)) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + currentResult
                            + " & "
                            + calculatedResult
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
        return calculatedResult;
    }

    @Override
    @SuppressWarnings(
            "unchecked")
    public Object get() {

        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    instance = checkResult(instance, result);
                    // Once instance is set, get() returns before reaching the delegate, so this
                    // just releases the reference.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
