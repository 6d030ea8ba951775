package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in host: does for the mod what Fabric Loader does. It starts Mixin, adds the mixin configs
 * that fabric.mod.json names, and calls the "main" and then the "client" entrypoints, all loaded
 * through a class loader that weaves the mixins into the stand-in game's classes.
 */
public final class Host {
    private static ClassLoader loader;

    /** Loads the mod once per JVM, as the game does; returns the woven class loader. */
    public static synchronized ClassLoader boot() throws ReflectiveOperationException, IOException {
        if (loader != null) {
            return loader;
        }
        JsonObject mod;
        try (Reader in = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = new JsonParser().parse(in).getAsJsonObject();
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        // Without the DEFAULT phase the configs are never selected and no mixin is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader woven = new WovenClassLoader(Host.class.getClassLoader());
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String side : new String[] {"main", "client"}) {
            for (JsonElement entrypoint : entrypoints.getAsJsonArray(side)) {
                // Only plain string entries are read; Fabric Loader also accepts an object with a
                // value field, which getAsString rejects.
                Object instance = woven.loadClass(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                instance.getClass().getMethod(side.equals("main") ? "onInitialize" : "onInitializeClient").invoke(instance);
            }
        }
        return loader = woven;
    }

    /** The start: loads the mod, then plays the lines read from standard input. */
    public static void main(String[] args) throws Exception {
        boot().loadClass("game.Game").getMethod("console", InputStream.class).invoke(null, System.in);
    }
}
