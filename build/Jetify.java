import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites a jar's references to the old Android support library to AndroidX, in place, from a prefix map. */
public class Jetify {
    public static void main(String[] args) throws IOException {
        // LinkedHashMap keeps the file's order and the first matching prefix wins, so a longer
        // prefix must come before any shorter prefix that it starts with.
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] parts = line.trim().split("\\s+");
            // Only lines with exactly two fields count, and a blank line is skipped. A # is only
            // seen as a comment in column one, because it is checked before trimming.
            if (parts.length == 2 && !line.startsWith("#")) map.put(parts[0], parts[1]);
        }
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                for (Map.Entry<String, String> e : map.entrySet())
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                return name;
            }
        };
        Path jar = Paths.get(args[1]);
        // The new jar is built in memory because it is written over the file still being read. It
        // only replaces that file once the input has been fully read.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar)); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(bytes);
                    // Flag 0 keeps the frames and max sizes as they were read. Renaming types
                    // leaves them valid.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Only the name carries over to the new entry. Sizes and CRC are worked out again,
                // which is needed because remapped classes change length.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        Files.write(jar, out.toByteArray());
    }
}
