// Part of the stand-in loader (the launcher's part for the Mixin framework): starts Mixin and MixinExtras,
// gives Mixin the configs the mods' metadata names, and hands each class the app class loader loads to the
// Mixin transformer before it is defined. Runs once per JVM, before any game or mod class is loaded.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLaunch {
    /** Classes of the JDK, the launcher and the libraries: never targets, never handed to Mixin. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "standin/", "org/spongepowered/",
            "com/llamalad7/", "org/objectweb/", "net/bytebuddy/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/", "org/slf4j/", "com/google/", "org/jetbrains/", "org/intellij/", "it/unimi/", "io/netty/", "joptsimple/",
            "com/electronwill/"};

    private static List<String> configs;
    /** The configs handed to Mixin (Mixin empties its own list of them once it has taken them). */
    private static List<Config> handed;
    private static IMixinTransformer transformer;
    private static final List<Throwable> failures = new CopyOnWriteArrayList<>();

    private MixinLaunch() {
    }

    /** Starts Mixin with the mods' configs once per JVM; later calls return the configs. */
    public static synchronized List<String> boot() {
        if (configs != null) {
            return configs;
        }
        configs = Collections.unmodifiableList(ModsToml.values("mixins", "config"));
        MixinBootstrap.init();
        transformer = MixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        // The side started as (a client unless the start says otherwise), so the configs' "client" mixins apply on a client.
        MixinEnvironment.getDefaultEnvironment().setSide(FMLEnvironment.dist.isClient()
                ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        configs.forEach(Mixins::addConfiguration);
        handed = List.copyOf(Mixins.getConfigs());
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start Mixin", e);
        }
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                return loader != ClassLoader.getSystemClassLoader() || className == null || redefined != null || skipped(className)
                        ? null : MixinLaunch.transform(className.replace('/', '.'), bytes);
            }
        });
        return configs;
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized byte[] transform(String name, byte[] bytes) {
        try {
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // The JVM drops what a class file transformer throws: keep it for check() and say it now.
            failures.add(t);
            System.err.println("Mixin failed on " + name + ": " + t);
            return null;
        }
    }

    /** Loads every class the configs target, so each mixin is applied now; throws for any that failed. */
    public static void check() {
        for (Config config : handed) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    Class.forName(target.replace('/', '.'), false, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    failures.add(e);
                }
            }
        }
        if (!failures.isEmpty()) {
            IllegalStateException error = new IllegalStateException("A mixin failed to apply", failures.get(0));
            failures.stream().skip(1).forEach(error::addSuppressed);
            throw error;
        }
    }
}
