/*
 * Shared I/O helpers: the UTF-8 charset constant and a close that accepts null.
 */
package util;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class IoUtils {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * Closes without throwing; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a runtime exception thrown by close still
                // propagates.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
