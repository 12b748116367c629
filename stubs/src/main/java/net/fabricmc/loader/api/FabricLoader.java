// Stand-in for Fabric Loader: finds the installed mods (each fabric.mod.json on the classpath and
// each mods/<id>.json in the game directory, the working directory) and creates their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir = Path.of("").toAbsolutePath();
    private final List<ModContainer> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(new ModContainer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
                }
            }
            // Loose .json files in mods count as mods here, read in name order, whereas Fabric
            // Loader reads mods from jars.
            Path dir = gameDir.resolve("mods");
            if (!Files.isDirectory(dir)) return;
            try (Stream<Path> files = Files.list(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                    mods.add(new ModContainer(JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public boolean isModLoaded(String id) {
        // Only the scanned files count, so built-in ids that Fabric Loader reports, such as
        // minecraft, give false here.
        return mods.stream().anyMatch(mod -> mod.getMetadata().getId().equals(id));
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableList(mods);
    }

    /** Mixin configs named by the installed mods, for the launch agent. */
    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (ModContainer mod : mods) {
            JsonElement names = mod.json.get("mixins");
            if (names != null) names.getAsJsonArray().forEach(name -> configs.add(name.getAsString()));
        }
        return configs;
    }

    /** Creates the entrypoints of [key]: a Kotlin object's INSTANCE, or a new instance of a class. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ModContainer mod : mods) {
            JsonObject entrypoints = mod.json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // The kotlin adapter is handled here, taking INSTANCE when it exists and otherwise
                // the no-argument constructor, whereas Fabric Loader passes such entries to Fabric
                // Language Kotlin's adapter.
                boolean kotlin = entry.isJsonObject() && "kotlin".equals(entry.getAsJsonObject().get("adapter").getAsString());
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Class<?> c = Class.forName(name);
                    Object value = kotlin && hasInstance(c) ? c.getField("INSTANCE").get(null) : c.getConstructor().newInstance();
                    result.add(type.cast(value));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name + " of " + mod.getMetadata().getId(), e);
                }
            }
        }
        return result;
    }

    private static boolean hasInstance(Class<?> c) {
        try {
            c.getField("INSTANCE");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }
}
