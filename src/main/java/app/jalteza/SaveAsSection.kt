package app.jalteza

import android.content.Context
import j2.b_2

class SaveAsSection(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit {

    override fun invoke(section: b_2.c_2) {
        // SaveAsItem needs the context only for the background_private color lookup.
        section.a(SaveAsItem(context, listener))
    }
}
