package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// Fills the rename item; as a callback it reports R.string.saveAs.
class RenameItem(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit, () -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.rename
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_pencil
        // Stored ShareSection reports R.string.rename when invoked without an argument, the same
        // string assigned to labelRes above.
        item.callback = ShareSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.saveAs
        listener(str)
    }
}
