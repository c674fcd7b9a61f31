package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// As a section it adds the rename item; as a callback it reports R.string.save.
class RenameSection(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit, () -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        // RenameItem sets labelRes to R.string.rename and icon to icon_pencil.
        section.item(RenameItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.save
        listener(str)
    }
}
