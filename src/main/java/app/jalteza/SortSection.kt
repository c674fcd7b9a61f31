package app.jalteza

import j2.b_2

// As a section it adds the delete item; as a callback it reports R.string.sort.
class SortSection(
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit, () -> Unit {

    override fun invoke(section: b_2.c_2) {
        // DeleteItem sets d to R.string.delete and e to icon_delete.
        section.a(DeleteItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.sort
        listener(str)
    }
}
