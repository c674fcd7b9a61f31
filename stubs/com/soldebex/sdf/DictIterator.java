// Stand-in for the PDF engine's dictionary iterator (outside SDK): walks the entries of a stand-in Obj dictionary.
package com.soldebex.sdf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DictIterator {
    private final List<Map.Entry<String, Obj>> entries;
    private int index;

    DictIterator(Map<String, Obj> dict) {
        entries = new ArrayList<>(dict.entrySet());
    }

    public boolean hasNext() {
        return index < entries.size();
    }

    public Obj key() {
        Obj key = new Obj(entries.get(index).getKey());
        key.name = entries.get(index).getKey();
        return key;
    }

    public Obj value() {
        return entries.get(index).getValue();
    }

    public void next() {
        index++;
    }
}
