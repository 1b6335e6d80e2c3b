// Part of the stand-in loader: finds the mods' annotated classes on the class path without loading them.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModScan {
    /** A class-level annotation: its type descriptor and the values it names (enums by constant name, arrays as lists). */
    public record Found(String className, String descriptor, Map<String, Object> values) {
    }

    private ModScan() {
    }

    /** Every class-level annotation of the classes in the class path's folders. */
    public static List<Found> scan() {
        List<Found> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            // Only folders are walked, so classes inside jar files on the class path are never
            // scanned, unlike FML, which scans each mod file.
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    try (InputStream in = Files.newInputStream(file)) {
                        read(new ClassReader(in), found);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + root, e);
            }
        }
        return found;
    }

    private static void read(ClassReader reader, List<Found> found) {
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            // Only annotations on the class itself are recorded, whereas FML's scan data also
            // holds those on fields and methods.
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                Map<String, Object> values = new HashMap<>();
                found.add(new Found(className, descriptor, values));
                return new Values(values);
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static class Values extends AnnotationVisitor {
        private final Map<String, Object> values;

        Values(Map<String, Object> values) {
            super(Opcodes.ASM9);
            this.values = values;
        }

        @Override
        public void visit(String name, Object value) {
            values.put(name, value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            values.put(name, value);
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> list = new ArrayList<>();
            values.put(name, list);
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String n, Object value) {
                    list.add(value);
                }

                @Override
                public void visitEnum(String n, String descriptor, String value) {
                    list.add(value);
                }
            };
        }
    }
}
