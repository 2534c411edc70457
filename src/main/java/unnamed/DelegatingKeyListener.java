/*
 * Wraps another KeyListener and forwards every call to it, except that key-down for the delete and
 * forward-delete keys is first offered to EditorUtils.handleDelete.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class DelegatingKeyListener implements KeyListener {
    public final KeyListener delegate;
    
    public DelegatingKeyListener(KeyListener delegate) {
        this.delegate = delegate;
    }
    
    public void clearMetaKeyState(View view, Editable text, int meta) {
        this.delegate.clearMetaKeyState(view, text, meta);
    }
    
    public int getInputType() {
        return this.delegate.getInputType();
    }
    
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        boolean handled;
        // Forward delete passes true and backspace passes false to handleDelete; every other key
        // code goes straight to the delegate.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FORWARD_DEL:
                handled = EditorUtils.handleDelete(text, event, true);
                break;
            case KeyEvent.KEYCODE_DEL:
                handled = EditorUtils.handleDelete(text, event, false);
                break;
            default:
                handled = false;
                break;
        }
        // When handleDelete consumed the key, meta state is adjusted as after any keypress and the
        // delegate never sees the event, so the delegate's own deletion does not run a second
        // time.
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
            return true;
        }
        // A delete key that handleDelete declined still reaches the delegate, so the delegate's
        // normal handling applies.
        if (this.delegate.onKeyDown(view, text, keyCode, event)) {
            return true;
        }
        return false;
    }
    
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return this.delegate.onKeyOther(view, text, event);
    }
    
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, text, keyCode, event);
    }
}
