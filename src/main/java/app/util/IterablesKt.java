package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import checks.NullChecks;
import lists.EmptyListHolder;

/**
 * Zero elements return EmptyListHolder.INSTANCE, one returns an immutable singletonList, and only
 * two or more return the ArrayList that was filled.
 */
public final class IterablesKt extends ListBase {
    public static final List toList(IterableSource iterableSource) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = iterableSource.iterator();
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
            NullChecks.checkNotNullValue(singletonList, "singletonList(element)");
            return singletonList;
        }
        return EmptyListHolder.INSTANCE;
    }
}
