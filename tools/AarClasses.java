// Build tool: unpacks the classes of every AAR in a folder (classes.jar and libs/*.jar) into a
// class folder, because Maven puts no AAR on a class path. JDK only; run as
// java tools/AarClasses.java <aar folder> <class folder>
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), out = Paths.get(args[1]);
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(out);
        try (DirectoryStream<Path> list = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : list) {
                Path stamp = out.resolve(".aar-" + aar.getFileName());
                if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes())), out);
                        }
                    }
                }
                Files.write(stamp, new byte[0]);
            }
        }
    }

    static void unjar(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
            Path target = out.resolve(n).normalize();
            if (!target.startsWith(out)) continue;
            Files.createDirectories(target.getParent());
            Files.write(target, jar.readAllBytes());
        }
    }
}
