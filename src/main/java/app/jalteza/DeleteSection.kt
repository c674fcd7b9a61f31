package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// As a section it adds the delete item; as a callback it reports R.string.sort.
class DeleteSection(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit, () -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        // DeleteItem sets labelRes to R.string.delete and icon to icon_delete.
        section.item(DeleteItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.sort
        listener(str)
    }
}
