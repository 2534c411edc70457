/*
 * Holds at most one pending seek for a SeekTarget. tryAllocate claims the slot with the target's
 * current index, and release frees it and hands the saved index to the target's releaseFrom.
 */
package unnamed;

public final class SeekRequest extends SeekRequestBase {
    public long pendingSeek = -1L;
    public PendingCallback pendingCallback;

    public SeekRequest() {
        super();
    }

    @Override
    public final boolean tryAllocate(RequestBase request) {
        SeekTarget target = (SeekTarget) request;
        // -1 means free, and any non-negative value means a seek is held, so another allocation
        // fails until release.
        if (this.pendingSeek >= 0) {
            return false;
        }
        long index = target.currentIndex;
        // minIndex only moves down. For example, currentIndex 3 with minIndex 5 sets minIndex to
        // 3.
        if (index < target.minIndex) {
            target.minIndex = index;
        }
        this.pendingSeek = index;
        return true;
    }

    @Override
    public final BaseListener[] release(RequestBase request) {
        SeekTarget target = (SeekTarget) request;
        long index = this.pendingSeek;
        this.pendingSeek = -1L;
        this.pendingCallback = null;
        return target.releaseFrom(index);
    }
}
