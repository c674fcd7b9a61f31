/*
 * Walks each directory named on the command line and rewrites the class files whose bytes mention
 * android/support/. main finds and filters the files, and rewrite parses just enough of the
 * class-file format to walk the constant pool. It edits the UTF-8 entries through MAP and copies
 * all other bytes unchanged.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Maps the pre-AndroidX support-library names that library classes use (material-dialogs
 * 0.9.6.0, materialprogressbar 1.4.2) to their AndroidX classes, as Android's build does with
 * Jetifier. Rewrites the names in each class file's constant pool, in place.
 * Usage: java build/Jetify.java DIR...
 */
public class Jetify {
    /**
     * Pairs are applied in order with String.replace, so an entry also matches longer names:
     * android/support/v7/widget/RecyclerView$ViewHolder becomes
     * androidx/recyclerview/widget/RecyclerView$ViewHolder.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
        {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
        {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
        {"android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"},
        {"android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"},
    };

    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            // Arguments that are not directories are skipped without an error.
            if (!Files.isDirectory(Path.of(dir))) continue;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                // Iterating through an Iterable view keeps the loop body out of a lambda, so the
                // IOException from reading and writing can propagate from main.
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(p);
                    // ISO-8859-1 maps each byte to one char, so this is a byte search, and files
                    // without the text are never written.
                    if (!new String(in, StandardCharsets.ISO_8859_1).contains("android/support/")) continue;
                    Files.write(p, rewrite(in));
                }
            }
        }
    }

    static byte[] rewrite(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(in));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(buf);
        // Four bytes of magic plus two of minor and two of major version make exactly one long.
        w.writeLong(r.readLong()); // magic and version
        int count = r.readUnsignedShort();
        w.writeShort(count);
        // Pool slots are numbered from 1 to count - 1.
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            int size;
            switch (tag) {
                // ISO-8859-1 round-trips the modified-UTF-8 bytes exactly, and the length is
                // rewritten because a replacement changes it.
                case 1:
                    byte[] b = new byte[r.readUnsignedShort()];
                    r.readFully(b);
                    String s = new String(b, StandardCharsets.ISO_8859_1);
                    for (String[] m : MAP) s = s.replace(m[0], m[1]);
                    b = s.getBytes(StandardCharsets.ISO_8859_1);
                    w.writeShort(b.length);
                    w.write(b);
                    continue;
                case 7: case 8: case 16: case 19: case 20: size = 2; break;
                case 15: size = 3; break;
                // Long and double constants take two slots, so the extra i++ skips the unused
                // slot.
                case 5: case 6: size = 8; i++; break;
                default: size = 4; // 3, 4, 9, 10, 11, 12, 17, 18
            }
            byte[] b = new byte[size];
            r.readFully(b);
            w.write(b);
        }
        // Everything after the pool refers to it only by index, and no entries are added or
        // removed, so the rest is copied as is.
        r.transferTo(w);
        return buf.toByteArray();
    }
}
