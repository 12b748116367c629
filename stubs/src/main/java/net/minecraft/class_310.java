// Stand-in for the game client: world, player, screen, options and renderers, and the game's own
// part that drives a mod: start, join a world, tick, frame, chat and leave.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757();
    public final class_315 field_1690 = new class_315();
    public final class_3300 resources = new class_3300();
    public class_2535 connection;
    private final class_1060 textureManager = new class_1060(resources);
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_824 blockEntityRenderDispatcher = new class_824();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();

    public class_310() {
        instance = this;
        RenderSystem.renderThread = Thread.currentThread();
        blockEntityRenderDispatcher.field_4344 = field_1773.method_19418();
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Queues a task for the start of the next tick. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_824 method_31975() {
        return blockEntityRenderDispatcher;
    }

    /** The loaded mods' languages, their main then client entrypoints, then a resource reload. */
    public void start() {
        FabricLoader loader = FabricLoader.getInstance();
        // Only each mod's en_us.json is read, once, from the classpath; the game loads the
        // selected language from every resource pack on each reload.
        for (ModContainer mod : loader.getAllMods()) {
            InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + mod.getMetadata().getId() + "/lang/en_us.json");
            if (in == null) continue;
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        reloadResources();
    }

    public void reloadResources() {
        ResourceManagerHelper.get(class_3264.field_14188).listeners.forEach(listener -> listener.method_14491(resources));
    }

    /** Login, terrain screen, world, player, play phase, screen cleared, client commands. */
    public void joinWorld() {
        class_635 login = new class_635();
        connection = new class_2535(login);
        ClientLoginConnectionEvents.INIT.invoker().onLoginStart(login, this);
        method_1507(new class_434());
        field_1687 = new class_638();
        field_1724 = new class_746();
        connection.setListener(new class_634());
        method_1507(null);
        commands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157());
    }

    /** Queued tasks, world time, the player's move packet, then the end-of-tick callbacks. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1687 != null) field_1687.tickTime();
        // A full position-and-look packet is queued every tick; the game sends one only after the
        // player moves or turns, or after 20 ticks without one.
        if (field_1724 != null) connection.method_10743(new class_2828(true, true));
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Each entity through the render check and render, then each block entity. */
    public void frame(float tickDelta) {
        entityRenderDispatcher.drawn.clear();
        blockEntityRenderDispatcher.drawn.clear();
        if (field_1687 == null) return;
        class_4184 camera = field_1773.method_19418();
        camera.update(field_1724);
        class_243 pos = camera.method_19326();
        class_4604 frustum = new class_4604();
        class_4587 matrices = new class_4587();
        class_4597 buffers = new class_4597() {};
        for (class_1297 entity : new ArrayList<>(field_1687.entities)) {
            if (entityRenderDispatcher.shouldRender(entity, frustum, pos.field_1352, pos.field_1351, pos.field_1350)) {
                // Entities are drawn at their current position with full-bright light 0xF000F0;
                // the game interpolates the position by tickDelta and uses each entity's light
                // level.
                entityRenderDispatcher.render(entity, entity.x - pos.field_1352, entity.y - pos.field_1351, entity.z - pos.field_1350,
                        entity.yaw, tickDelta, matrices, buffers, 0xF000F0);
            }
        }
        for (class_2586 blockEntity : new ArrayList<>(field_1687.blockEntities)) {
            blockEntityRenderDispatcher.render(blockEntity, tickDelta, matrices, buffers);
        }
    }

    /** A line typed in chat: a command goes to the client command dispatcher. */
    public void chat(String line) {
        if (!line.startsWith("/")) return;
        try {
            commands.execute(line.substring(1), new FabricClientCommandSource(this));
        } catch (IllegalArgumentException e) {
            field_1724.method_43496(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        }
    }

    public void leaveWorld() {
        connection.disconnect();
        field_1687 = null;
        field_1724 = null;
    }
}
