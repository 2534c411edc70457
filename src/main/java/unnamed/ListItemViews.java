/*
 * Finds the standard text1, text2, icon1 and icon2 views and the edit_query view in one list row
 * view, once, and keeps them in final fields for reuse with that row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemViews {
    public final TextView firstText;
    public final TextView secondText;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView editQueryIcon;
    public ListItemViews(View convertView) {
        this.firstText = (convertView.findViewById(android.R.id.text1));
        this.secondText = (convertView.findViewById(android.R.id.text2));
        this.firstIcon = (convertView.findViewById(android.R.id.icon1));
        this.secondIcon = (convertView.findViewById(android.R.id.icon2));
        // findViewById returns null for an id the row lacks, so any of these fields may be null.
        this.editQueryIcon = convertView.findViewById(AppcompatIds.edit_query);
    }
}
