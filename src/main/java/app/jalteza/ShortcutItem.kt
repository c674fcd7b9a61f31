package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// Fills the shortcut item; as a callback it reports R.string.details.
class ShortcutItem(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit, () -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.shortcut
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_link
        // Stored ShareItem reports R.string.shortcut when invoked without an argument, the same
        // string assigned to labelRes above.
        item.callback = ShareItem(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.details
        listener(str)
    }
}
