package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// As a section it adds the share item; as a callback it reports R.string.rename.
class RenameSection(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit, () -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        // The added ShareSection sets d to R.string.share and e to icon_share_file.
        section.item(ShareSection(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.rename
        listener(str)
    }
}
