/*
 * Handles a click on a multi-choice alert list. It copies the list's checked state for the clicked
 * row into the params' checkedItems array, when that array exists. It then reports the row and its
 * new checked state to the params' click listener, together with the controller's dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class AlertItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  public final DialogController dialogController;

  public final AlertController$RecycleListView listView;

  public final d3 params;

  public AlertItemClickListener(d3 params, AlertController$RecycleListView listView, DialogController dialogController)
  {
    this.params = params;
    this.listView = listView;
    this.dialogController = dialogController;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    d3 alertParams = this.params;
    // The checkedItems array may be null. Its update is skipped then, but the listener below is
    // still called.
    if (alertParams.checkedItems != null)
      alertParams.checkedItems[position] = this.listView.isItemChecked(position);
    this.params.onClickListener.onClick(this.dialogController.dialog, position, this.listView.isItemChecked(position));
  }
}
