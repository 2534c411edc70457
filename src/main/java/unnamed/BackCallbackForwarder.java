/*
 * Adapts the platform's predictive back callbacks to a BackCallback. Invocation always reaches the
 * delegate. Start, progress and cancel reach it only while the owning dispatcher's callback field
 * is non-null, and each BackEvent is wrapped in a new BackEventData before it is handed on.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

/** Forwards platform back callbacks to a {@link BackCallback}. */
public final class BackCallbackForwarder implements OnBackAnimationCallback {

  public final BackDispatcher owner;
  public final BackCallback delegate;

  public BackCallbackForwarder(BackDispatcher owner, BackCallback delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public final void onBackInvoked() {
    delegate.onInvoked();
  }

  @Override
  public final void onBackStarted(BackEvent backEvent) {
    if (owner.callback != null) {
      delegate.onStarted(new BackEventData(backEvent));
    }
  }

  @Override
  public final void onBackProgressed(BackEvent backEvent) {
    if (owner.callback != null) {
      delegate.onProgressed(new BackEventData(backEvent));
    }
  }

  @Override
  public final void onBackCancelled() {
    if (owner.callback != null) {
      delegate.onCancelled();
    }
  }
}
