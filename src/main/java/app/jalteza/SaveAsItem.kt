package app.jalteza

import android.content.Context
import j2.b_2

class SaveAsItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.saveAs
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_save_as
        item.f = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        item.g = true
        // Stored RenameItem reports R.string.saveAs when invoked without an argument, the same
        // string assigned to d.
        item.a_5 = RenameItem(listener)
    }
}
