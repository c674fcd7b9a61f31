package app.jalteza

import j2.b_2

// As a section it adds the rename item; as a callback it reports R.string.save.
class SaveSection(
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit, () -> Unit {

    override fun invoke(section: b_2.c_2) {
        // RenameItem sets d to R.string.rename and e to icon_pencil.
        section.a(RenameItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.save
        listener(str)
    }
}
