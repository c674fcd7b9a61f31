package app.jalteza

import j2.b_2

// As a section it adds the shortcut item; as a callback it reports R.string.delete.
class DeleteSection(
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit, () -> Unit {

    override fun invoke(section: b_2.c_2) {
        // ShortcutItem sets d to R.string.shortcut and e to ic_link here.
        section.a(ShortcutItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.delete
        listener(str)
    }
}
