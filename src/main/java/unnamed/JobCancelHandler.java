/*
 * Listener node that passes cancellation from the job it is attached to (getJob()) on to a held
 * CancellableJob. shouldHandle accepts a CancellationException at once. For any other cause it
 * first asks the parent to cancel with it, since || short-circuits, and then needs the parent to
 * handle failures.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancelHandler extends JobListenerNode implements ChildCancelHandle {
    public final CancellableJob job;

    public JobCancelHandler(CancellableJob job) {
        this.job = job;
    }

    @Override
    public final boolean shouldHandle(Throwable cause) {
        CancellableJob parent = getJob();
        return (cause instanceof CancellationException) || (parent.cancelWith(cause) && parent.handlesFailure());
    }

    @Override
    public final Object invoke(Object cause) {
        onCancel((Throwable) cause);
        return EmptyResult.INSTANCE;
    }

    @Override
    public final void onCancel(Throwable cause) {
        this.job.cancelWith(getJob());
    }
}
