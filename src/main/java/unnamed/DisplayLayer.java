/*
 * Computes a child view's horizontal offset inside a given parent view group.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Where a child is drawn across its parent.
 */
public interface DisplayLayer {

    float offsetX(ViewGroup viewGroup, View view);
}
