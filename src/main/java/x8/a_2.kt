@file:Suppress("INVISIBLE_REFERENCE")

package x8

import kotlin.random.FallbackThreadLocalRandom as b_2
import kotlin.random.Random as c_2

internal open class a_2 : kotlin.internal.jdk7.JDK7PlatformImplementations() {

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

    final override fun defaultPlatformRandom(): c_2 {
        val sdk = a_3.a
        // A null level, from a failed lookup or a non-positive value, falls through to the
        // platform random like 24 and up.
        if (sdk != null && sdk < 24) {
            return b_2()
        }
        return kotlin.random.jdk8.PlatformThreadLocalRandom()
    }
}
