package app.jalteza

import j2.b_2

// Fills the quick-open item; as a callback it reports R.string.share.
class ShareItem(
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit, () -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.quick_open
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_eye
        // QuickOpenSection builds a new ShareItem only when invoked, so this mutual nesting never
        // recurses during construction.
        item.a_5 = QuickOpenSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.share
        listener(str)
    }
}
