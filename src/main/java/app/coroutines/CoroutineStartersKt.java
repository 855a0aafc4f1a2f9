/*
 * Starts Kotlin coroutines by intercepting a continuation with its dispatcher and resuming it with
 * Unit through resumeCancellableWith. The overloads differ in what they start from: a ready
 * continuation, a suspend function of one argument, or one with a receiver. The receiver form also
 * passes a handler on. If starting throws, the failure goes to the completion continuation and is
 * then rethrown unchecked.
 */
package app.coroutines;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class CoroutineStartersKt {
    /**
     * The startCoroutine parameter is already a created continuation here, so it only needs
     * interception.
     */
    public static final void startCoroutine(Continuation startCoroutine, Continuation continuation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(startCoroutine);
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            // No cancellation handler: the third argument takes its default, null.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, unit, null);
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    /**
     * createCoroutineUnintercepted builds the coroutine with continuation as its completion before
     * it is intercepted.
     */
    public static final void startCoroutine(Function1 startCoroutine, Continuation continuation) {
        try {
            Continuation<Unit> continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(startCoroutine, continuation));
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, unit, null);
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    public static void startCoroutineWithReceiver$default(Function2 startCoroutineWithReceiver, Object obj, Continuation continuation, Function1 completionHandler, int i, Object obj2) {
        // Bit value 4 in the mask means the caller left out the handler, so the handler becomes
        // null.
        if ((i & 4) != 0) {
            completionHandler = null;
        }
        startCoroutineWithReceiver(startCoroutineWithReceiver, obj, continuation, completionHandler);
    }

    public static final void startCoroutineWithReceiver(Function2 startCoroutineWithReceiver, Object receiver, Continuation continuation, Function1 completionHandler) {
        try {
            Continuation<Unit> continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(startCoroutineWithReceiver, receiver, continuation));
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, unit, completionHandler);
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    private static final void resumeWithException(Continuation continuation, Throwable th) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(ResultKt.createFailure(th));
        // sneakyThrow never returns normally. The throw in front of it marks that this method ends
        // here, after the continuation has already received the failure.
        throw sneakyThrow(th);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
