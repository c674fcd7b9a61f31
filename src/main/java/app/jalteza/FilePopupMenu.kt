package app.jalteza

import android.content.Context
import android.view.Gravity
import j2.b_2
import app.ui.ToolbarMenuHandler

class FilePopupMenu(
    private val context: Context,
    listener: ToolbarMenuHandler
) : (b_2) -> Unit {

    /**
     * ToolbarMenuHandler is used directly as the (Int) -> Unit shared by both sections.
     */
    private val listener: (Int) -> Unit = listener

    override fun invoke(menu: b_2) {
        menu.a_5 = Gravity.BOTTOM
        menu.a(SortSection2(context, listener))
        menu.a(VersionSection(context, listener))
    }
}
