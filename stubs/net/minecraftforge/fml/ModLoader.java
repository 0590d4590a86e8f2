// Stand-in for Forge 1.20.1 (stubs/): only the members this mod calls.
package net.minecraftforge.fml;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

/** Host side: loads @Mod classes the way Forge does, minus everything this mod does not need. */
public class ModLoader {
    public static void load(Path gameDir, Class<?>... modClasses) {
        try {
            for (Class<?> mod : modClasses) {
                String id = mod.getAnnotation(Mod.class).value();
                ModLoadingContext.get().setActiveMod(id, gameDir.resolve("config"));
                mod.getDeclaredConstructor().newInstance();
                for (Class<?> c : scan(mod)) {
                    Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (s != null && s.modid().equals(id)) MinecraftForge.EVENT_BUS.register(c);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Classes in the mod class's package and subpackages, from its directory or jar, in name order. */
    private static List<Class<?>> scan(Class<?> mod) throws Exception {
        Path src = Path.of(mod.getProtectionDomain().getCodeSource().getLocation().toURI());
        String pkg = mod.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(src)) {
            try (Stream<Path> s = Files.walk(src.resolve(pkg))) {
                s.forEach(p -> names.add(src.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        } else {
            try (JarFile jar = new JarFile(src.toFile())) {
                jar.stream().forEach(e -> names.add(e.getName()));
            }
        }
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (!n.startsWith(pkg) || !n.endsWith(".class")) continue;
            try {
                // Unlike Forge, which reads annotations without loading classes, each class is
                // loaded here (not initialized); failures are dropped.
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, mod.getClassLoader()));
            } catch (Throwable ignored) {
                // classes that fail to load are skipped
            }
        }
        return classes;
    }
}
