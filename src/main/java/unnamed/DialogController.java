/*
 * Keeps the state of an alert dialog: its title, message, custom view, list and three buttons. The
 * constructor reads layout resource ids and the showTitle flag from the theme's AlertDialog style
 * and asks the dialog's delegate for a window without a title bar. setButton stores each button's
 * text together with a Message from the weak-referencing handler. The static helpers look for a
 * text editor in a view tree, show or hide scroll indicators, and choose the container view for a
 * panel.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

public final class DialogController {
    public final DialogHost dialog;
    public final Window window;
    public CharSequence title;
    public CharSequence message;
    public AlertController$RecycleListView listView;
    public View customView;
    public Button positiveButton;
    public CharSequence positiveButtonText;
    public Message positiveButtonMessage;
    public Button negativeButton;
    public CharSequence negativeButtonText;
    public Message negativeButtonMessage;
    public Button neutralButton;
    public CharSequence neutralButtonText;
    public Message neutralButtonMessage;
    public NestedScrollView scrollView;
    /**
     * Starts at -1 before any item is chosen.
     */
    public int checkedItem = -1;
    public final int layoutResId;
    public final int multiChoiceLayoutResId;
    public final int singleChoiceLayoutResId;
    public final int listLayoutResId;
    public final int listItemLayoutResId;
    public TextView messageView;
    public View customPanel;
    public ListAdapter adapter;
    public ImageView iconView;
    public TextView titleView;
    public Drawable icon;

    public final ParamListener buttonHandler = new ParamListener(1, this);
    public final Context context;
    public final MessageHandler handler;
    public final boolean showTitle;
    public boolean dismissing = false;

    public DialogController(Context context, DialogHost dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // The handler keeps the dialog only through a WeakReference, so messages it holds do not
        // keep the dialog object reachable.
        MessageHandler messageHandler = new MessageHandler();
        messageHandler.dialogRef = new WeakReference<>(dialog);
        this.handler = messageHandler;
        // With a null attribute set, values come only from the theme's alertDialogStyle. Missing
        // layout ids fall back to 0, and showTitle falls back to true.
        TypedArray attributes = context.obtainStyledAttributes(null, styleable.AlertDialog, AttrIds.alertDialogStyle, 0);
        this.layoutResId = attributes.getResourceId(styleable.AlertDialog_android_layout, 0);
        attributes.getResourceId(styleable.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutResId = attributes.getResourceId(styleable.AlertDialog_listLayout, 0);
        this.multiChoiceLayoutResId = attributes.getResourceId(styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceLayoutResId = attributes.getResourceId(styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutResId = attributes.getResourceId(styleable.AlertDialog_listItemLayout, 0);
        this.showTitle = attributes.getBoolean(styleable.AlertDialog_showTitle, true);
        attributes.getDimensionPixelSize(styleable.AlertDialog_buttonIconDimen, 0);
        // Every read has to come before recycle(), because a recycled TypedArray must not be used
        // again.
        attributes.recycle();
        // Android requires window features to be requested before content is added, which is why
        // this runs in the constructor.
        dialog.getDelegate().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Depth-first search: the view itself is checked first, then each child, walking from the last
     * child to the first. It returns true on the first text editor found and false for a leaf that
     * is not one.
     */
    public static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            int i = vg.getChildCount();

            while(i > 0) {
                --i;
                if (containsTextEditor(vg.getChildAt(i))) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Visibility 0 is VISIBLE and 4 is INVISIBLE, so a hidden indicator keeps its layout space.
     * canScrollVertically(-1) is true when there is content above. For example, at the top of the
     * list the up indicator is hidden and the down indicator is shown.
     */
    public static void updateScrollIndicators(View scrollView, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(scrollView.canScrollVertically(-1) ? 0 : 4);
        }

        if (downIndicator != null) {
            downIndicator.setVisibility(scrollView.canScrollVertically(1) ? 0 : 4);
        }

    }

    /**
     * When parent is null, the fallback is used, and it is inflated first if it is a ViewStub.
     * Otherwise the fallback is removed from its current parent and parent is used instead, again
     * inflating a ViewStub. The result is cast, so a view that is not a ViewGroup throws
     * ClassCastException.
     */
    public static ViewGroup resolveContainer(View parent, View fallback) {
        if (parent == null) {
            return (ViewGroup)(fallback instanceof ViewStub ? ((ViewStub)fallback).inflate() : fallback);
        } else {
            if (fallback != null) {
                ViewParent existingParent = fallback.getParent();
                if (existingParent instanceof ViewGroup) {
                    ((ViewGroup)existingParent).removeView(fallback);
                }
            }

            return (ViewGroup)(parent instanceof ViewStub ? ((ViewStub)parent).inflate() : parent);
        }
    }

    /**
     * whichButton uses the DialogInterface constants: -1 is positive, -2 negative, -3 neutral. A
     * null listener stores a null Message. Otherwise the Message carries whichButton as what and
     * the listener as obj.
     */
    public final void setButton(int whichButton, CharSequence buttonText, DialogInterface.OnClickListener listener) {
        Message msg = null;
        if (listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case -3:
                this.neutralButtonText = buttonText;
                this.neutralButtonMessage = msg;
                break;
            case -2:
                this.negativeButtonText = buttonText;
                this.negativeButtonMessage = msg;
                break;
            case -1:
                this.positiveButtonText = buttonText;
                this.positiveButtonMessage = msg;
                break;
            default:
                // Any other value goes to Preconditions.fail, and no button field is changed.
                Preconditions.fail("Button does not exist");
        }

    }
}
