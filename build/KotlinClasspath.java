import java.io.*;
import java.net.URI;
import java.nio.file.*;
import java.util.*;

/**
 * Prints the classpath for kotlinc: a jar that holds a *.kotlin_module newer than kotlinc 1.7 reads
 * (Kotlin metadata above 1.8) is replaced by a cached copy without those files. Classes are untouched.
 * usage: KotlinClasspath CACHE_DIR CLASSPATH
 */
public class KotlinClasspath {
    public static void main(String[] args) throws IOException {
        Path cache = Paths.get(args[0]);
        Files.createDirectories(cache);
        List<String> out = new ArrayList<>();
        // Empty items, as in a doubled separator, are dropped by the check below.
        for (String entry : args[1].split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path jar = Paths.get(entry);
            // Directories, missing paths and jars without new module files pass through unchanged.
            if (entry.endsWith(".jar") && Files.isRegularFile(jar) && hasNewModules(jar)) {
                // The cached copy is keyed by the jar's file name alone.
                Path copy = cache.resolve(jar.getFileName());
                // The jar is copied again when the copy is missing or older than the jar. An equal
                // modification time counts as up to date.
                if (!Files.exists(copy) || Files.getLastModifiedTime(copy).compareTo(Files.getLastModifiedTime(jar)) < 0) {
                    Files.copy(jar, copy, StandardCopyOption.REPLACE_EXISTING);
                    // Deletions through the zip filesystem are written to the copy when it closes.
                    try (FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + copy.toUri()), new HashMap<String, Object>())) {
                        // Only the new module files go; older ones stay in the copy.
                        for (Path module : modules(fs)) if (isNew(Files.readAllBytes(module))) Files.delete(module);
                    }
                }
                out.add(copy.toString());
            } else {
                out.add(entry);
            }
        }
        // The classpath is printed with no trailing newline.
        System.out.print(String.join(File.pathSeparator, out));
    }

    static List<Path> modules(FileSystem fs) throws IOException {
        Path meta = fs.getPath("/META-INF");
        List<Path> found = new ArrayList<>();
        // A jar without META-INF yields an empty list.
        if (!Files.isDirectory(meta)) return found;
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(meta, "*.kotlin_module")) {
            for (Path p : dir) found.add(p);
        }
        return found;
    }

    static boolean hasNewModules(Path jar) throws IOException {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(jar.toFile())) {
            for (Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                java.util.zip.ZipEntry entry = e.nextElement();
                if (entry.getName().startsWith("META-INF/") && entry.getName().endsWith(".kotlin_module")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        if (isNew(in.readAllBytes())) return true;
                    }
                }
            }
        }
        return false;
    }

    /** The module file starts with its metadata version: the count of numbers, then major, minor. */
    static boolean isNew(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        int size = in.readInt();
        // A version with fewer than two numbers counts as not new.
        if (size < 2) return false;
        int major = in.readInt(), minor = in.readInt();
        // For example, 1.9 and 2.0 are new, while 1.8 and 1.4 are not.
        return major > 1 || (major == 1 && minor > 8);
    }
}
