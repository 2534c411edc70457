package unnamed;

/** Simple runnable to hold a target for running the associated action */
public final class DeferredTaskRunnable implements Runnable {

    public final int mode;
    public final DeferredTaskTarget target;

    public DeferredTaskRunnable(DeferredTaskTarget requester, int mode) {
        this.mode = mode;
        this.target = requester;
    }

    @Override
    public void run() {
        // Mode 0 calls update(false), and any other mode calls finish().
        switch (mode) {
            case 0:
                target.update(false);
                break;
            default:
                target.finish();
                break;
        }
    }
}
