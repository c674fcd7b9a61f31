package app.jalteza

import android.view.Gravity
import j2.b_2
import app.ui.DocumentMenuHandler

class DocumentPopupMenu(
    listener: DocumentMenuHandler
) : (b_2) -> Unit {

    /**
     * DocumentMenuHandler is assigned as an (Int) -> Unit, so this one handler receives every
     * nested report.
     */
    private val listener: (Int) -> Unit = listener

    override fun invoke(menu: b_2) {
        menu.a_5 = Gravity.BOTTOM
        menu.a(QuickOpenSection(listener))
        menu.a(RenameSection(listener))
        menu.a(DeleteSection(listener))
        menu.a(SaveSection(listener))
        menu.a(SortSection(listener))
        menu.a(DetailsSection(listener))
    }
}
