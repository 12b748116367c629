// The example: the game's part (start, a filled world, the player's typed lines) played with the mod.
package com.selnevo.example;

import com.cobblemon.mod.common.client.particle.ParticleStorm;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import me.shedaniel.clothconfig2.api.*;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

/**
 * Drives one client from standard input. Each line is one of: a slash command, "wait N" followed
 * by a report, leave, join, mods to open the mod's settings screen, or an edit of the open screen.
 * After each line it prints any new chat and, when the screen changed, the screen with its
 * entries.
 */
public final class Session {
    /**
     * An empty packet. step sends 40 of these each tick through the connection's method_10743. It
     * counts how many reach the wire, which gives the queued figure in the report.
     */
    record Burst() implements class_2596<class_2547> {}

    /** Cobblemon's renderer, counting renders, animation frames run, bones hidden. */
    static final class Pokemon extends PokemonRenderer {
        /**
         * The counters add up over renders. wait resets renders and frames. step resets hidden
         * before each frame, so the report shows hidden bones for the last frame only.
         */
        int renders, frames, hidden;

        public void method_3936(PokemonEntity e, float yaw, float delta, class_4587 m, class_4597 b, int light) {
            // The poser's frame counter is read before and after super's render. A render that
            // runs no animation frame adds 0 to frames. It then shows as skipped (renders -
            // frames); for example, 5 renders with 3 frames gives 2 skipped.
            int before = VaryingModelRepository.getPoser(e.species).frames;
            super.method_3936(e, yaw, delta, m, b, light);
            renders++;
            frames += model.getPosableModel().frames - before;
            // A bone counts as hidden when its field_3665 is false after the render.
            for (class_630 part : model.getPosableModel().getRelevantPartsByName().values()) if (!part.field_3665) hidden++;
        }
    }

    static final PrintStream out = System.out;
    static final class_310 client = new class_310();
    static final Pokemon pokemon = new Pokemon();
    static final ParticleStorm storm = new ParticleStorm();
    /**
     * One entity type is in the add-on namespace and one is vanilla, both drawn by plain
     * renderers. join spawns both.
     */
    static final class_1299<class_1297> critter = new class_1299<>(id("pokeaddon", "critter")), cow = new class_1299<>(id("minecraft", "cow"));
    static final class_2591<class_2586> pc = new class_2591<>(id("pokeaddon", "pc")), beacon = new class_2591<>(id("pokeaddon", "beacon"));
    static class_638 world;
    static class_746 player;
    static class_437 shown;
    static ClothConfigScreen screen;
    /**
     * sent counts Bursts handed to the connection, and arrived counts those seen on the wire, so
     * sent - arrived is reported as queued. lastTick holds the Bursts that reached the wire in the
     * latest step. chat is the index of the next chat line to print.
     */
    static int sent, arrived, lastTick, chat;

    public static void main(String[] args) throws Exception {
        // SimpleLogger reads this property when it first initialises. That is why it is set before
        // anything logs, so log lines go to standard output with the transcript.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        for (Path f : Files.list(Path.of(ClassLoader.getSystemResource("assets/cobblemon/textures/pokemon").toURI())).toList())
            client.resources.register(id("cobblemon", "textures/pokemon/" + f.getFileName()), Files.readAllBytes(f));
        client.method_1561().register(PokemonEntity.TYPE, pokemon);
        client.method_1561().register(critter, new class_897<>());
        client.method_1561().register(cow, new class_897<>());
        client.method_31975().register(pc, (e, delta, m, b, light, overlay) -> {});
        client.method_31975().register(beacon, new class_827<>() {
            public void method_3569(class_2586 e, float delta, class_4587 m, class_4597 b, int light, int overlay) {}
            public int method_33893() { return 128; } // long range
        });
        client.start();
        join();
        var in = new BufferedReader(new InputStreamReader(System.in));
        // At end of input, line is null and becomes "leave". The loop then runs once more only
        // while a world is open; after the leave, both conditions fail and main returns.
        for (String line; (line = in.readLine()) != null || client.field_1687 != null; ) {
            line = line == null ? "leave" : line.strip();
            out.println("> " + line);
            try {
                type(line);
            } catch (RuntimeException e) {
                out.println("[error] " + e);
            }
            // Prints only the chat lines added since the last print. join sets chat back to 0 for
            // the new player.
            for (; chat < player.chat.size(); chat++) out.println("[chat] " + player.chat.get(chat));
            // The screen is compared by identity. Its categories and entries are listed only when
            // the open screen changes, and only for a Cloth Config screen.
            if (client.field_1755 == shown) continue;
            shown = client.field_1755;
            screen = shown instanceof ClothConfigScreen s ? s : null;
            out.println("[screen] " + (shown == null ? "closed" : shown.title.getString()));
            for (ConfigCategory c : screen == null ? List.<ConfigCategory>of() : screen.categories) {
                out.println("  " + c.title.getString());
                c.entries.forEach(entry -> out.println("    " + show(entry)));
            }
        }
    }

    static void type(String line) {
        // The branch order matters. Commands, wait, leave, join and mods work with or without a
        // screen. save, close and edits need an open Cloth Config screen; otherwise the line is
        // echoed as "[?]".
        if (line.startsWith("/")) {
            client.chat(line);
            client.tick();
        } else if (line.startsWith("wait ")) {
            pokemon.renders = pokemon.frames = 0;
            // "wait 3" runs three steps. Zero or a negative number runs none but still prints a
            // report.
            for (int i = Integer.parseInt(line.substring(5)); i > 0; i--) step();
            out.printf("[report] drawn %d/%d entities, %d/%d block entities; bones hidden %d; frames run %d, skipped %d;"
                    + " particles %d; packets sent %d, queued %d; textures %d%n",
                    client.method_1561().drawn.size(), world.entities.size(), client.method_31975().drawn.size(),
                    world.blockEntities.size(), pokemon.hidden, pokemon.frames, pokemon.renders - pokemon.frames,
                    storm.getParticles().size(), lastTick, sent - arrived, client.method_1531().textures.size());
        } else if (line.equals("leave")) {
            client.leaveWorld();
            client.tick();
        } else if (line.equals("join")) {
            join();
            client.tick();
        } else if (line.equals("mods")) { // Mod Menu's list, then SelneVo's config button
            class_437 mods = new class_437(class_2561.method_43470("Mods"));
            // The Mods screen is shown first and passed as parent, so save or close on the config
            // screen returns to it. get(0) uses the first modmenu entrypoint.
            client.method_1507(mods);
            var api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
            client.method_1507(api.getModConfigScreenFactory().create(mods));
        } else if (screen == null) {
            out.println("[?] " + line);
        } else if (line.equals("save")) {
            screen.save();
        } else if (line.equals("close")) {
            screen.close();
        } else {
            boolean reset = line.startsWith("reset ");
            // The split limit of 2 keeps any further "=" inside the value. "reset a.b" gives
            // ["a.b"], and "a.b = 5" gives ["a.b", "5"].
            String[] edit = line.substring(reset ? 6 : 0).split("\\s*=\\s*", 2);
            @SuppressWarnings("unchecked")
            var entry = (AbstractConfigListEntry<Object>) screen.entry(edit[0]);
            Object old = entry.getValue();
            if (reset) entry.resetToDefault();
            else entry.setValue(old instanceof Boolean ? Boolean.valueOf(edit[1]) : old instanceof Integer
                    ? Integer.valueOf(edit[1]) : new ArrayList<>(List.of(edit[1].split("\\s*,\\s*"))));
            out.println("[screen] " + show(entry));
        }
    }

    /** Joins a new world filled with Pokémon, add-on and vanilla entities and add-on block entities. */
    static void join() {
        client.joinWorld();
        // joinWorld gives a new player and world, so both are read again here.
        player = client.field_1724;
        chat = 0;
        world = client.field_1687; // the player stands at (0, 64, 0), looking towards +z
        // Along z, the Pokémon are at 10, 40, 56 and 80 ahead and 30 behind. With
        // pokemonRenderDistance 50 and the camera at the player, PokemonCulling's squared test
        // (above 2500) culls only squirtle and pikachu.
        world.entities.addAll(List.of(new PokemonEntity("bulbasaur", 0, 64, 10), new PokemonEntity("charmander", 0, 64, 40),
                new PokemonEntity("squirtle", 0, 64, 56), new PokemonEntity("pikachu", 0, 64, 80), new PokemonEntity("eevee", 0, 64, -30),
                new class_1297(critter, 0, 64, 20), new class_1297(critter, 0, 64, 120), new class_1297(cow, 0, 64, 150)));
        world.blockEntities.addAll(List.of(new class_2586(pc, new class_2338(0, 64, 10)),
                new class_2586(pc, new class_2338(0, 64, 60)), new class_2586(beacon, new class_2338(0, 64, 60))));
    }

    static void step() {
        // Only packets added to the wire after this point belong to this step.
        int before = client.connection.wire.size();
        // Particles and Bursts are produced only while in a world. Out of a world, a step still
        // ticks and draws a frame.
        if (client.field_1687 != null) {
            for (int i = 0; i < 8; i++) storm.spawnParticle();
            for (int i = 0; i < 40; i++, sent++) client.connection.method_10743(new Burst());
        }
        client.tick();
        // This counts Bursts reaching the wire in this tick, including ones queued in earlier
        // steps. For example, if 25 arrive, lastTick is 25 and queued grows by 15, or shrinks when
        // more than 40 arrive.
        arrived += lastTick = (int) client.connection.wire.stream().skip(before).filter(p -> p instanceof Burst).count();
        pokemon.hidden = 0;
        client.frame(0f);
    }

    static class_2960 id(String namespace, String path) {
        return class_2960.method_60655(namespace, path);
    }

    static String show(AbstractConfigListEntry<?> entry) {
        String label = entry.label.getString(), key = "?";
        // This is a reverse lookup of the label's text among the language entries. It gives "?"
        // when none match, and the last match in iteration order when several do.
        for (var e : class_5250.LANGUAGE.entrySet()) if (e.getValue().equals(label)) key = e.getKey();
        return label + " = " + entry.getValue() + "   [" + key + "]";
    }
}
