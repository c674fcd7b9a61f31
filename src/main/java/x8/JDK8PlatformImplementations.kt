@file:Suppress("INVISIBLE_REFERENCE")

package x8

import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

internal open class JDK8PlatformImplementations : kotlin.internal.jdk7.JDK7PlatformImplementations() {

    object ReflectSdkVersion {
        // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive
        @JvmField
        val sdkVersion: Int? = try {
            val clazz = Class.forName("android.os.Build\$VERSION")
            val field = clazz.getField("SDK_INT")
            field.get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    final override fun defaultPlatformRandom(): Random {
        val sdk = ReflectSdkVersion.sdkVersion
        // A null level, from a failed lookup or a non-positive value, falls through to the
        // platform random like 24 and up.
        if (sdk != null && sdk < 24) {
            return FallbackThreadLocalRandom()
        }
        return kotlin.random.jdk8.PlatformThreadLocalRandom()
    }
}
