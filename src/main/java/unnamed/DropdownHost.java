/*
 * Contract for a popup list view that can be shown, checked and dismissed.
 */
package unnamed;

public interface DropdownHost {
    void dismiss();

    PopupListView getContentView();

    boolean isShowing();

    void show();
}
