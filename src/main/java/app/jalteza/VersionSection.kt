package app.jalteza

import android.content.Context
import j2.b_2

class VersionSection(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit {

    override fun invoke(section: b_2.c_2) {
        // VersionItem sets d to R.string.version and reuses icon_details for e.
        section.a(VersionItem(context, listener))
    }
}
