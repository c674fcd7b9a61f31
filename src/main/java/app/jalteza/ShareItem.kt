package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

// Fills the share item; as a callback it reports R.string.shortcut.
class ShareItem(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.ItemHolder) -> Unit, () -> Unit {

    override fun invoke(item: MaterialPopupMenuBuilder.ItemHolder) {
        item.labelRes = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.share
        item.icon = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_share_file
        // Stored QuickOpenItem reports R.string.share when invoked without an argument, the same
        // string assigned to labelRes above.
        item.callback = QuickOpenItem(listener)
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.shortcut
        listener(str)
    }
}
