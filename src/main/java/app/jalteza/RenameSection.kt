package app.jalteza

import j2.b_2

// As a section it adds the share item; as a callback it reports R.string.rename.
class RenameSection(
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit, () -> Unit {

    override fun invoke(section: b_2.c_2) {
        // The added ShareSection sets d to R.string.share and e to icon_share_file.
        section.a(ShareSection(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.rename
        listener(str)
    }
}
