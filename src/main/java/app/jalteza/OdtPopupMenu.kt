/*
 * Builds the ODT editor's popup from a save section and a save-as section. Their items report
 * R.string.save or R.string.saveAs to the SaveMenuCallback.
 */
package app.jalteza

import android.content.Context
import android.view.Gravity
import editor.ui.SaveMenuCallback
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import org.sollerix.EditODTDocumentActivity

class OdtPopupMenu(
    activity: EditODTDocumentActivity,
    listener: SaveMenuCallback
) : (MaterialPopupMenuBuilder) -> Unit {

    /**
     * The activity serves as the Context that the items use to resolve their icon colour.
     */
    private val context: Context = activity
    private val listener: (Int) -> Unit = listener

    override fun invoke(menu: MaterialPopupMenuBuilder) {
        menu.dropdownGravity = Gravity.BOTTOM
        menu.section(SaveSection(context, listener))
        menu.section(SaveAsSection(context, listener))
    }
}
