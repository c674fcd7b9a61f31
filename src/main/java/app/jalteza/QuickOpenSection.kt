package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// As a section it adds the quick-open item; as that item's callback it reports R.string.quick_open.
class QuickOpenSection(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit, () -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        // Each QuickOpenItem gets this same listener, so every nested level reports to one receiver.
        section.item(QuickOpenItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.quick_open
        listener(str)
    }
}
