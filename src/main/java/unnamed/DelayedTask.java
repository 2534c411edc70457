/*
 * Runs a wrapped Runnable as a task whose submit time and queue live in the base class, and prints
 * itself as Task[class@hex, time, queue].
 */
package unnamed;

public final class DelayedTask extends DelayedTaskBase {

    public final Runnable task;

    public DelayedTask(Runnable task, long time, TaskQueue queue) {
        super(time, queue);
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            this.task.run();
            // getClass() on taskQueue throws NullPointerException when the queue is null, on both
            // the normal and failing path; any Throwable from the task is rethrown unchanged.
            this.taskQueue.getClass();
        } catch (Throwable th) {
            this.taskQueue.getClass();
            throw th;
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Task[");
        builder.append(this.task.getClass().getSimpleName());
        builder.append('@');
        builder.append(Helpers.hexAddress(this.task));
        builder.append(", ");
        builder.append(this.submitTime);
        builder.append(", ");
        builder.append(this.taskQueue);
        builder.append(']');
        return builder.toString();
    }
}
