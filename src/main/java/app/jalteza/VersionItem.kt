/*
 * Sets the version popup item's label, icon, icon colour and nested-items flag. Tapping it runs
 * DeleteItem, whose no-argument call reports R.string.version to the listener.
 */
package app.jalteza

import android.content.Context
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class VersionItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.version
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_details
        // The icon colour is resolved through the stored context, which is its only use in this
        // class.
        item.iconColor = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        item.hasNestedItems = true
        // Stored DeleteItem reports R.string.version when invoked without an argument, the same
        // string assigned to labelRes.
        item.callback = DeleteItem(listener)
    }
}
