/*
 * Gson type token for a list of string-to-string maps, keeping the generic types at runtime.
 */
package org.sollerix;

import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class FontSizeListToken extends TypeToken<List<Map<String, String>>>
{
}
