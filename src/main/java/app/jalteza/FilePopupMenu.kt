/*
 * Builds the file toolbar popup from a sort section and a version section. Their item callbacks
 * pass R.string.sort or R.string.version to the ToolbarMenuHandler.
 */
package app.jalteza

import android.content.Context
import android.view.Gravity
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import app.ui.ToolbarMenuHandler

class FilePopupMenu(
    private val context: Context,
    listener: ToolbarMenuHandler
) : (MaterialPopupMenuBuilder) -> Unit {

    private val listener: (Int) -> Unit = listener

    override fun invoke(menu: MaterialPopupMenuBuilder) {
        menu.dropdownGravity = Gravity.BOTTOM
        // The context is passed on only to look up the icon colour.
        menu.section(SortSection(context, listener))
        menu.section(VersionSection(context, listener))
    }
}
