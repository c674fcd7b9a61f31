package app.jalteza

import android.content.Context
import j2.b_2

class SaveSection2(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit {

    override fun invoke(section: b_2.c_2) {
        // The context is passed on only to resolve background_private for f.
        section.a(SaveItem(context, listener))
    }
}
