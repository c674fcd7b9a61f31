package app.jalteza

import j2.b_2

// Fills the shortcut item; as a callback it reports R.string.details.
class ShortcutItem(
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit, () -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.shortcut
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_link
        // Stored ShareSection reports R.string.shortcut when invoked without an argument, the same
        // string assigned to d above.
        item.a_5 = ShareSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.details
        listener(str)
    }
}
