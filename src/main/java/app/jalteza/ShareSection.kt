package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// As a section it adds the share item; as a callback it reports R.string.rename.
class ShareSection(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit, () -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        // The added ShareItem sets labelRes to R.string.share and icon to icon_share_file.
        section.item(ShareItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.rename
        listener(str)
    }
}
