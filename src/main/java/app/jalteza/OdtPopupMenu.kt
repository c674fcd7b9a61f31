package app.jalteza

import android.content.Context
import android.view.Gravity
import editor.ui.SaveMenuCallback
import j2.b_2
import org.sollerix.EditODTDocumentActivity

class OdtPopupMenu(
    activity: EditODTDocumentActivity,
    listener: SaveMenuCallback
) : (b_2) -> Unit {

    /**
     * The activity is held as a Context only for resolving background_private colors.
     */
    private val context: Context = activity
    private val listener: (Int) -> Unit = listener

    override fun invoke(menu: b_2) {
        menu.a_5 = Gravity.BOTTOM
        menu.a(SaveSection2(context, listener))
        menu.a(SaveAsSection(context, listener))
    }
}
