/*
 * Forwarding listener that finds a popup and opens or closes it for an anchor whose type depends
 * on kind: 0 is an ActionMenuItemView, 1 a ToolbarHolder with an overflow presenter, and 2 an
 * ActivityChooserView. The one-argument constructor uses kind 0, with the same view as both anchor
 * and forwarding source. The three-argument one lets the anchor differ from the view whose touches
 * are forwarded. Each override switches on kind and casts anchor, so anchor must match its kind.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActivityChooserView;

public final class MenuItemForwardingListener extends ForwardingListenerBase {
    public final int kind;
    public final View anchor;

    public MenuItemForwardingListener(ActionMenuItemView view) {
        super(view);
        this.kind = 0;
        this.anchor = view;
    }

    @Override
    public final DropdownHost getPopup() {
        DropdownPopup popup = null;
        switch (kind) {
            case 0:
                {
                    // Follows the item data to its popup callback. If either is missing, popup
                    // stays null and the method reports no popup.
                    MenuItemData itemData = ((ActionMenuItemView) anchor).o;
                    if (itemData != null) {
                        PopupCallbackHolder popupCallback = ((MenuItemWrapper) itemData).menuItem.popupCallback;
                        if (popupCallback != null) {
                            popup = popupCallback.createPopup();
                        }
                    }
                    return popup;
                }
            case 1:
                {
                    PopupCallbackHolder popupCallback = ((ToolbarHolder) anchor).helper.mOverflowPopup;
                    // Without an overflow callback, this returns the still-null popup.
                    return popupCallback != null ? popupCallback.createPopup() : popup;
                }
            default:
                return ((ActivityChooserView) anchor).getListPopupWindow();
        }
    }

    @Override
    public final boolean onForwardingStarted() {
        boolean result = false;
        switch (kind) {
            case 0:
                {
                    ActionMenuItemView menuItem = (ActionMenuItemView) anchor;
                    MenuInvoker invoker = menuItem.m;
                    // Forwarding counts as started only if invoking the item succeeds and a popup
                    // is then showing.
                    if (invoker != null && invoker.invokeItem(menuItem.j)) {
                        DropdownHost popup = getPopup();
                        if (popup != null && popup.isShowing()) {
                            result = true;
                        }
                    }
                    return result;
                }
            case 1:
                {
                    ((ToolbarHolder) anchor).helper.n();
                    return true;
                }
            default:
                {
                    ActivityChooserView chooser = (ActivityChooserView) anchor;
                    // When b() is false and m is set, c.getClass() throws if c is null, j8.v gets
                    // the data-model message, and started stays false. In every other case it
                    // reports true.
                    if (!chooser.b() && chooser.m) {
                        chooser.c.getClass();
                        j8.v("No data model. Did you call #setDataModel?");
                    } else {
                        result = true;
                    }
                    return result;
                }
        }
    }

    @Override
    public boolean onForwardingStopped() {
        boolean result = true;
        switch (kind) {
            case 1:
                {
                    androidx.appcompat.widget.ActionMenuPresenter helper = ((ToolbarHolder) anchor).helper;
                    // While helper.mPostedOpenRunnable is set, this returns false and does not call
                    // c().
                    if (helper.mPostedOpenRunnable != null) {
                        result = false;
                    } else {
                        helper.c();
                    }
                    return result;
                }
            case 2:
                ((ActivityChooserView) anchor).a();
                return true;
            default:
                // Kind 0, and any kind besides 1 and 2, uses the base class behavior.
                return super.onForwardingStopped();
        }
    }

    public MenuItemForwardingListener(View anchor, View forwardingView, int kind) {
        super(forwardingView);
        this.kind = kind;
        this.anchor = anchor;
    }
}
