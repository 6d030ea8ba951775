package standin;

import java.io.IOException;
import java.io.InputStream;

/**
 * Child-first class loader, as Fabric Loader's: it defines each class itself from its parent's
 * bytes, passed through Mixin's transformer. The JDK, Mixin and its libraries, the test runner and
 * this host come from the parent.
 */
final class WovenClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.google.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "org.apache.maven.surefire.", "standin."};

    WovenClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                boolean parentFirst = false;
                for (String prefix : PARENT_FIRST) {
                    parentFirst |= name.startsWith(prefix);
                }
                type = parentFirst ? getParent().loadClass(name) : findClass(name);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            byte[] bytes = Service.transformer.transformClassBytes(name, name, in.readAllBytes());
            // Unlike Fabric Loader's loader, this stub defines no package and no code source for
            // the class.
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
