/*
 * Extends ListView here, unlike androidx, where RecyclerView extends ViewGroup and works through
 * its own Adapter and LayoutManager.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for androidx.recyclerview.widget.RecyclerView (androidx.recyclerview:recyclerview),
 * which no reachable registry serves: a scrolling list of views, here the framework ListView.
 */
public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
