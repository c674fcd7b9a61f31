/*
 * Sets the save popup item's label, icon and icon colour, with no nested items. Tapping it runs
 * RenameSection, whose no-argument call reports R.string.save to the listener.
 */
package app.jalteza

import android.content.Context
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class SaveItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.save
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_save
        item.iconColor = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        // Only SaveItem sets hasNestedItems to false; SaveAsItem, SortItem and VersionItem all set it true.
        item.hasNestedItems = false
        // RenameSection is used here only as a () -> Unit; its section role, which adds a
        // RenameItem, is not used.
        item.callback = RenameSection(listener)
    }
}
