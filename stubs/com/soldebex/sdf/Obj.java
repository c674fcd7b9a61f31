// Stand-in for the PDF engine's SDF object (outside SDK): a name, number, string or dictionary held in Java, its handle an id in a registry.
package com.soldebex.sdf;

import com.soldebex.common.PDFNetException;
import java.nio.charset.StandardCharsets;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Objects built by the package constructor take ids from a counter that starts at 1 and join a
 * static map, where get, GetBuffer and PutString find them. create returns null for handle 0. A
 * null value marks a dictionary, and the put methods keep its children in insertion order, each
 * named by its key. When fromCos attaches a PDFBox dictionary, findObj reads it first and erase
 * clears the key from both maps.
 */
public class Obj {
    static final Map<Long, Obj> OBJECTS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    public final long handle;
    public final Object ref;
    String name;
    Object value;
    final Map<String, Obj> dict = new LinkedHashMap<>();
    /** The PDF dictionary this object stands for, if any. */
    COSDictionary cos;

    Obj(Object value) {
        this.value = value;
        this.ref = null;
        handle = NEXT.getAndIncrement();
        OBJECTS.put(handle, this);
    }

    private Obj(long handle, Object ref) {
        this.handle = handle;
        this.ref = ref;
    }

    public static Obj create(long handle, Object ref) {
        Obj obj = OBJECTS.get(handle);
        return obj != null ? obj : handle == 0L ? null : new Obj(handle, ref);
    }

    public static Obj get(long handle) {
        return OBJECTS.get(handle);
    }

    public String getName() {
        return name;
    }

    public String getString() {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    public double getNumber() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean isDict() {
        return value == null;
    }

    public Obj findObj(String key) {
        if (cos != null && cos.containsKey(key)) {
            COSBase item = cos.getDictionaryObject(key);
            return new Obj(item instanceof COSString ? ((COSString) item).getString() : item);
        }
        return dict.get(key);
    }

    private Obj put(String key, Obj obj) {
        obj.name = key;
        dict.put(key, obj);
        return obj;
    }

    public Obj putDict(String key) {
        return put(key, new Obj(null));
    }

    public Obj putNumber(String key, double number) {
        return put(key, new Obj(number));
    }

    public Obj putText(String key, String text) {
        return put(key, new Obj(text));
    }

    public Obj putName(String key, String text) {
        return put(key, new Obj(text));
    }

    public Obj putBool(String key, boolean b) {
        return put(key, new Obj(b));
    }

    public DictIterator getDictIterator() {
        return new DictIterator(dict);
    }

    public static byte[] GetBuffer(long handle) {
        Obj obj = OBJECTS.get(handle);
        if (obj == null || obj.value == null) {
            return new byte[0];
        }
        return obj.value instanceof byte[] ? (byte[]) obj.value : obj.getString().getBytes(StandardCharsets.UTF_8);
    }

    public static void PutString(long handle, String key, byte[] bytes) {
        Obj obj = OBJECTS.get(handle);
        if (obj != null) {
            obj.put(key, new Obj(bytes));
        }
    }

    public static Obj createDict() {
        return new Obj(null);
    }

    public static Obj fromCos(COSDictionary cos) {
        Obj obj = new Obj(null);
        obj.cos = cos;
        return obj;
    }

    public void erase(String key) {
        dict.remove(key);
        if (cos != null) {
            cos.removeItem(COSName.getPDFName(key));
        }
    }

    public boolean isString() {
        return value instanceof String || value instanceof byte[];
    }

    public String getAsPDFText() throws PDFNetException {
        return getString();
    }
}
