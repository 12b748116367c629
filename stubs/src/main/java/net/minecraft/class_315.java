// Stand-in for the game's options, saved to options.txt in the game directory.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import net.fabricmc.loader.api.FabricLoader;

public class class_315 {
    private final class_7172<Integer> viewDistance = new class_7172<>(12);

    public class_7172<Integer> method_42503() {
        return viewDistance;
    }

    public void method_1643() {
        try {
            // Saves only renderDistance; the game writes every option, logging failures.
            Files.writeString(FabricLoader.getInstance().getGameDir().resolve("options.txt"), "renderDistance:" + viewDistance.method_41753() + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
