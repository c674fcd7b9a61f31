package x8

import b9.b_2
import b9.c_2

open class a_2 : w8.a_2() {

    object a_3 {
        // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive
        @JvmField
        val a: Int? = try {
            val clazz = Class.forName("android.os.Build\$VERSION")
            val field = clazz.getField("SDK_INT")
            field.get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    final override fun b(): c_2 {
        val sdk = a_3.a
        // A null level, from a failed lookup or a non-positive value, falls through to c9.a_2 like
        // 24 and up.
        if (sdk != null && sdk < 24) {
            return b_2()
        }
        return c9.a_2()
    }
}
