/*
 * An immutable value holding a continuation's result with an optional cancel handler, cancellation
 * callback, idempotent-resume token and cancel cause. Equality, hashing and toString all cover the
 * same five fields, so two instances with equal fields act as the same value. The mask-based
 * constructor and copy use bit flags 2, 4 and 16 to decide which fields come from the arguments.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CompletedContinuation {
    public final Object result;
    public final CancelHandler cancelHandler;
    public final BackCallbackHandler onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    /**
     * Set bits clear fields: 2 drops cancelHandler, 4 drops onCancellation, 16 drops cancelCause,
     * and idempotentResume is always null. With mask 6, only result and cancelCause survive.
     */
    public CompletedContinuation(Object result, CancelHandler cancelHandler, BackCallbackHandler onCancellation, CancellationException cancelCause, int mask) {
        this(result, (mask & 2) != 0 ? null : cancelHandler, (mask & 4) != 0 ? null : onCancellation, null, (mask & 16) != 0 ? null : cancelCause);
    }

    /**
     * Here a set bit keeps the source's field: bit 2 keeps its cancelHandler over the argument,
     * and bit 16 keeps its cancelCause over cancellationException. Result, onCancellation and
     * idempotentResume are always carried over unchanged.
     */
    public static CompletedContinuation copy(CompletedContinuation completedContinuation, CancelHandler cancelHandler, CancellationException cancellationException, int mask) {
        Object result = completedContinuation.result;
        CancelHandler handler = (mask & 2) != 0 ? completedContinuation.cancelHandler : cancelHandler;
        BackCallbackHandler onCancellation = completedContinuation.onCancellation;
        Object idempotentResume = completedContinuation.idempotentResume;
        Throwable cause = (mask & 16) != 0 ? completedContinuation.cancelCause : cancellationException;
        return new CompletedContinuation(result, handler, onCancellation, idempotentResume, cause);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) obj;
        // Each field is compared with MathUtil.areEqual, and these are the same fields hashCode
        // mixes, so equal objects hash alike.
        return MathUtil.areEqual(this.result, completedContinuation.result) && MathUtil.areEqual(this.cancelHandler, completedContinuation.cancelHandler) && MathUtil.areEqual(this.onCancellation, completedContinuation.onCancellation) && MathUtil.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && MathUtil.areEqual(this.cancelCause, completedContinuation.cancelCause);
    }

    public final int hashCode() {
        Object result = this.result;
        // Polynomial hash with base 31, where a null field adds 0. If only result is set and its
        // hash is 1, the value is 1·31⁴ = 923521.
        int hashCode = (result == null ? 0 : result.hashCode()) * 31;
        CancelHandler cancelHandler = this.cancelHandler;
        int hashCode2 = (hashCode + (cancelHandler == null ? 0 : cancelHandler.hashCode())) * 31;
        BackCallbackHandler backCallbackHandler = this.onCancellation;
        int hashCode3 = (hashCode2 + (backCallbackHandler == null ? 0 : backCallbackHandler.hashCode())) * 31;
        Object idempotentResume = this.idempotentResume;
        int hashCode4 = (hashCode3 + (idempotentResume == null ? 0 : idempotentResume.hashCode())) * 31;
        Throwable cause = this.cancelCause;
        return hashCode4 + (cause != null ? cause.hashCode() : 0);
    }

    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }

    public CompletedContinuation(Object result, CancelHandler cancelHandler, BackCallbackHandler onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }
}
