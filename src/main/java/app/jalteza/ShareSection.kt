package app.jalteza

import j2.b_2

// Fills the share item; as a callback it reports R.string.shortcut.
class ShareSection(
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit, () -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.share
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_share_file
        // Stored ShareItem reports R.string.share when invoked without an argument, the same
        // string assigned to d above.
        item.a_5 = ShareItem(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.shortcut
        listener(str)
    }
}
