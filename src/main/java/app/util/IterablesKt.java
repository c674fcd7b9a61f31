package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

/**
 * Zero elements return EmptyList.INSTANCE, one returns an immutable singletonList, and only
 * two or more return the ArrayList that was filled.
 */
public final class IterablesKt {
    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            arrayList.add(next);
        }
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                return arrayList;
            }
            List singletonList = Collections.singletonList(arrayList.get(0));
            Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
            return singletonList;
        }
        return EmptyList.INSTANCE;
    }
}
