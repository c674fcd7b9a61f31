/*
 * Builds the document popup from six sections that all share one listener, so their items report
 * an Int string-resource id to the same DocumentMenuHandler.
 */
package app.jalteza

import android.view.Gravity
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import app.ui.DocumentMenuHandler

class DocumentPopupMenu(
    listener: DocumentMenuHandler
) : (MaterialPopupMenuBuilder) -> Unit {

    /**
     * Typed as (Int) -> Unit, which compiles only because DocumentMenuHandler is that function
     * type.
     */
    private val listener: (Int) -> Unit = listener

    override fun invoke(menu: MaterialPopupMenuBuilder) {
        menu.dropdownGravity = Gravity.BOTTOM
        menu.section(QuickOpenSection(listener))
        menu.section(ShareSection(listener))
        menu.section(ShortcutSection(listener))
        menu.section(RenameSection(listener))
        menu.section(DeleteSection(listener))
        menu.section(DetailsSection(listener))
    }
}
