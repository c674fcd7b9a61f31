package app.jalteza

import j2.b_2

// Fills the rename item; as a callback it reports R.string.saveAs.
class RenameItem(
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit, () -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.rename
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_pencil
        // Stored RenameSection reports R.string.rename when invoked without an argument, the same
        // string assigned to d above.
        item.a_5 = RenameSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.saveAs
        listener(str)
    }
}
