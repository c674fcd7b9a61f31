/*
 * Sets the details popup item's label and icon. Tapping it runs a ShortcutItem, whose no-argument
 * call passes R.string.details to the shared listener.
 */
package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class DetailsItem(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.details
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_details
        // Stored ShortcutItem reports R.string.details when invoked bare, matching labelRes above.
        item.callback = ShortcutItem(listener)
    }
}
