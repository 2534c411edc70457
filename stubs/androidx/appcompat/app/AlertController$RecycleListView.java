package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for androidx.appcompat.app.AlertController.RecycleListView (androidx.appcompat:appcompat),
 * which no reachable registry serves: the list of an alert dialog, a framework ListView. The app
 * imports it by its binary name, so the class carries that name.
 */
public class AlertController$RecycleListView extends ListView {

    public AlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
