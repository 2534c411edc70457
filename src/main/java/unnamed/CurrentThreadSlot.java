/*
 * Hands each thread its own ThreadHolder through one shared ThreadLocal, creating a
 * BlockingThreadHolder for the calling thread on its first call and returning that same object
 * afterwards.
 */
package unnamed;

public abstract class CurrentThreadSlot {

    public static final ThreadLocal currentHolder = new ThreadLocal();
    public static ThreadHolder forCurrentThread() {
        ThreadLocal localRef = currentHolder;
        ThreadHolder holder = (ThreadHolder) localRef.get();
        if (holder == null) {
            holder = new BlockingThreadHolder(Thread.currentThread());
            localRef.set(holder);
        }
        return holder;
    }
}
