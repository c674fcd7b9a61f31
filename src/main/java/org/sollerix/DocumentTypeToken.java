package org.sollerix;

import java.util.List;
import java.util.Map;

import types.TypeCapture;

public final class DocumentTypeToken extends TypeCapture<List<Map<String, String>>>
{
}
