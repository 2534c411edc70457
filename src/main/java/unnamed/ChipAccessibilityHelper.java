/*
 * Maps a Chip onto two virtual accessibility views, id 0 for the body and id 1 for the close icon,
 * and answers the TouchExplorationHelper callbacks for them. Hit testing, the visible list,
 * actions and node population all key on these same two ids, so a new id must be handled in each
 * of them. Body clicks go through the chip's performClick, while icon clicks play a sound and go
 * to the listener held in the chip's j field.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * Exposes a {@link Chip} to accessibility services as two virtual views: the chip body (id 0)
 * and, when present, the close icon (id 1).
 */
public final class ChipAccessibilityHelper extends TouchExplorationHelper {

    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    /**
     * A point maps to id 1 only when d() holds and the point lies in the rectangle from Chip.a;
     * every other point belongs to the body.
     */
    @Override
    public final int getVirtualViewAt(float x, float y) {
        int i = Chip.z;
        Chip chip = this.chip;
        boolean handled = chip.d() && Chip.a(chip).contains(x, y);
        return handled ? 1 : 0; // 1 = close icon, 0 = chip body
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList list) {
        // Id 0 is always listed first; id 1 follows only when d() holds, the background reports
        // its close icon visible and a listener is set in j.
        list.add(Integer.valueOf(0)); // chip body
        int i = Chip.z;
        Chip chip = this.chip;
        if (chip.d()) {
            ChipBackground chipDrawable = chip.g;
            if (chipDrawable != null && chipDrawable.closeIconVisible && chip.j != null) {
                list.add(Integer.valueOf(1));
            }
        }
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle bundle) {
        boolean handled = false;
        // Every action other than a click is reported as unhandled.
        if (action != AccessibilityNodeInfo.ACTION_CLICK) return handled;
        Chip chip = this.chip;
        // The result of performClick is returned unchanged, and ids other than 0 and 1 fall
        // through to false.
        if (virtualViewId == 0) { // chip body
            return chip.performClick();
        } else {
            if (virtualViewId == 1) { // close icon
                // The click sound plays even when no listener is set.
                chip.playSoundEffect(SoundEffectConstants.CLICK);
                View.OnClickListener closeIconListener = chip.j;
                if (closeIconListener != null) {
                    closeIconListener.onClick(chip);
                    // Only a call to the listener counts as handled, so without one this returns
                    // false even though the sound played.
                    handled = true;
                }
                // When v is set, a TYPE_VIEW_CLICKED event is raised for virtual view 1 through
                // the helper in u, whether or not a listener ran.
                if (chip.v) {
                    chip.u.sendEventForVirtualView(1, AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
            }
        }
        return handled;
    }

    @Override
    public final void populateNodeInfo(NodeInfo info) {
        AccessibilityNodeInfo node = info.node;
        Chip chip = this.chip;
        ChipBackground chipDrawable = chip.g;
        boolean checkable = chipDrawable != null && chipDrawable.checkable;
        node.setCheckable(checkable);
        node.setClickable(chip.isClickable());
        info.setClassName(chip.getAccessibilityClassName());
        CharSequence contentDescription = chip.getText();
        // From API 23 the chip text goes into the node text; earlier levels get it as the content
        // description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            info.setText(contentDescription);
        } else {
            info.setContentDescription(contentDescription);
        }
    }

    @Override
    public final void populateNodeForVirtualView(int virtualViewId, NodeInfo info) {
        AccessibilityNodeInfo node = info.node;
        if (virtualViewId == 1) { // close icon
            Chip chip = this.chip;
            // An explicit description wins; otherwise the chip text, or an empty string when it is
            // null or empty, is formatted into the string resource and trimmed of whitespace at
            // both ends.
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                info.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                String contentDescription =
                        TextUtils.isEmpty(text) ? "" : text.toString(); // EMPTY_DESCRIPTION
                int i = MaterialStrings.mtrl_chip_close_icon_content_description;
                info.setContentDescription(context.getString(i, contentDescription).trim());
            }
            node.setBoundsInParent(Chip.b(chip));
            info.addAction(NodeAction.CLICK);
            node.setEnabled(chip.isEnabled());
        } else {
            // Every id other than 1 gets an empty description and the bounds in Chip.A.
            info.setContentDescription(""); // EMPTY_DESCRIPTION
            node.setBoundsInParent(Chip.A);
        }
    }

    @Override
    public final void setVirtualViewChecked(int virtualViewId, boolean activated) {
        // Ids other than 1 are ignored; refreshDrawableState makes the chip recompute its drawable
        // state after p changes.
        if (virtualViewId == 1) { // close icon
            Chip chip = this.chip;
            chip.p = activated;
            chip.refreshDrawableState();
        }
    }
}
