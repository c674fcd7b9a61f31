/*
 * Handles toolbar item clicks; choosing the save item opens a material popup, built from
 * OdtPopupMenu with a SaveMenuCallback, anchored below that item's view.
 */
package editor.ui;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.jalteza.OdtPopupMenu;
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilderKt;
import org.sollerix.EditODTDocumentActivity;

public final class SaveMenuListener implements Toolbar.OnMenuItemClickListener {
  public final EditODTDocumentActivity activity;

  public SaveMenuListener(
         EditODTDocumentActivity activity) {
    this.activity=activity;
  }

  public final boolean onMenuItemClick(MenuItem menuItem) {
    if (menuItem.getItemId()==R.id.action_odt_save) {
      int viewId=R.id.action_odt_save;
      // The popup anchors to the toolbar view showing the save item.
      View anchorView=activity.findViewById(viewId);


      MaterialPopupMenuBuilderKt.popupMenu(
              new OdtPopupMenu(activity,
              new SaveMenuCallback(
                      activity))).show(
              activity,
              anchorView);
    }
    // Every click is reported as handled, including items other than save.
    return true;
  }
}
