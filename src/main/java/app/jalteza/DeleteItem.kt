package app.jalteza

import j2.b_2

// Fills the delete item; as a callback it reports R.string.version.
class DeleteItem(
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit, () -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.delete
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_delete
        // Stored DeleteSection reports R.string.delete when invoked without an argument, the same
        // string assigned to d above.
        item.a_5 = DeleteSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.version
        listener(str)
    }
}
