package app.jalteza

import android.content.Context
import j2.b_2

class VersionItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.version
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_details
        item.f = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        item.g = true
        // Stored DeleteItem reports R.string.version when invoked without an argument, the same
        // string assigned to d.
        item.a_5 = DeleteItem(listener)
    }
}
