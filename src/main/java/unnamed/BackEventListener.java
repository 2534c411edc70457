/*
 * Callback that receives a BackEvent2 through its single method.
 */
package unnamed;

public interface BackEventListener {
    void onBackEvent(BackEvent2 event);
}
