/*
 * Sets the sort popup item's label, icon, icon colour and nested-items flag. Tapping it runs
 * DeleteSection, which reports R.string.sort to the shared listener.
 */
package app.jalteza

import android.content.Context
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class SortItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.sort
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_sort_by
        // getColor resolves background_private through the stored context, which is the only
        // reason SortItem holds one.
        item.iconColor = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        item.hasNestedItems = true
        // Stored DeleteSection reports R.string.sort when invoked without an argument, the same
        // string assigned to labelRes.
        item.callback = DeleteSection(listener)
    }
}
