package app.jalteza

import android.content.Context
import j2.b_2

class SaveItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.save
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_save
        item.f = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        // Only SaveItem sets g to false; SaveAsItem, SortItem and VersionItem all set it true.
        item.g = false
        item.a_5 = SaveSection(listener)
    }
}
