/*
 * Links a job's lifecycle to a ProducerChannel. Normal completion closes the channel with no
 * cause, failure closes it with the exception, and cancellation closes it with the cancellation
 * cause before the job itself is cancelled. Results the job prepares are offered to the same
 * channel.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Job that forwards its completion and cancellation to a {@link ProducerChannel}.
 */
public final class JobCompletion extends BaseJob implements ElementSink, ProducerHandle {

    public final ProducerChannel completion;

    public JobCompletion(JobContext parent, ProducerChannel completion) {
        super(parent, true);
        this.completion = completion;
    }

    @Override
    public final void reportException(Throwable exception, boolean cause) {
        // When close returns false, the exception goes to the parent context's handler unless
        // cause is set.
        if (!this.completion.close(exception, false)) {
            if (!cause) {
                ObjectUtils.handleException(parentContext, exception);
            }
        }
    }

    @Override
    public final void afterCompletion(Object value) {
        UnitValue ret = (UnitValue) value;
        this.completion.close(null, false);
    }

    @Override
    public final void cancelChild(CancellationException exception) {
        // Cancellation is skipped once the job has failed or is finishing and completing; a
        // missing exception is replaced by a CancelledJobException carrying the job's cancellation
        // message.
        Object state = getState();
        if (!(state instanceof FailedState) && (!(state instanceof FinishingState) || !((FinishingState) state).isCompleting())) {
            if (exception == null) {
                exception = new CancelledJobException(cancellationMessage(), null, this);
            }
            cancelWith(exception);
        }
    }

    @Override
    public final Object prepareResult(Object state) {
        ProducerChannel channel = this.completion;
        Object result = channel.offer(state);
        return result;
    }

    @Override
    public final void cancelWith(CancellationException cause) {
        this.completion.close(cause, true);
        cancelInternal(cause);
    }
}
