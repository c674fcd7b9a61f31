package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// Fills the delete item; as a callback it reports R.string.version.
class DeleteItem(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit, () -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.delete
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_delete
        // Stored ShortcutSection reports R.string.delete when invoked without an argument, the same
        // string assigned to labelRes above.
        item.callback = ShortcutSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.version
        listener(str)
    }
}
