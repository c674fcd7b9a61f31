package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// Fills the quick-open item; as a callback it reports R.string.share.
class QuickOpenItem(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit, () -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.quick_open
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_eye
        // QuickOpenSection builds a new QuickOpenItem only when invoked, so this mutual nesting never
        // recurses during construction.
        item.callback = QuickOpenSection(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.share
        listener(str)
    }
}
