package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1604;
import net.minecraft.class_1646;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3989;

/**
 * Stand-in for Minecraft 1.20.1's dedicated server, with the part of Fabric Loader that starts mods: one flat world
 * with no blocks, its players, the command dispatcher, and a console read line by line from standard input.
 */
public class MinecraftServer {
    private static final Map<String, Function<class_3218, class_1309>> TYPES = Map.of(
            "villager", class_1646::new, "trader", class_3989::new, "golem", class_1439::new, "pillager", class_1604::new);
    private static boolean modsLoaded;

    public final PrintStream out;
    private final class_3218 world = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(PrintStream out) throws Exception {
        this.out = out;
        loadMods();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) server.console(line);
    }

    /** As Fabric Loader does, once per JVM: starts each class named under entrypoints.main of fabric.mod.json. */
    private static synchronized void loadMods() throws Exception {
        if (modsLoaded) return;
        modsLoaded = true;
        try (Reader reader = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /**
     * Only one world here, while Minecraft's server holds the overworld, the nether and the end.
     */
    public Iterable<class_3218> method_3738() {
        return List.of(world);
    }

    /** Runs one console line; a line it cannot read prints why. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> {
                    class_3222 player = new class_3222(world, words[1], words.length > 4 && words[4].equals("op") ? 4 : 0, UUID.randomUUID());
                    playerManager.players.add(player);
                    place(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                }
                case "spawn" -> {
                    Function<class_3218, class_1309> type = TYPES.get(words[1]);
                    if (type == null) throw new IllegalArgumentException("unknown type " + words[1]);
                    out.println(place(type.apply(world), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                }
                case "kill" -> kill(words[1].equals("-") ? null : find(words[1]), (class_1309) find(words[2]));
                case "tick" -> {
                    // A tick here only fires END_SERVER_TICK; no world or entity is ticked,
                    // whereas Minecraft ticks every world before firing it, so here nothing moves
                    // or attacks.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
                }
                case "list" -> world.entities.forEach(entity -> out.println(entity.describe()));
                default -> {
                    int slash = line.indexOf('/');
                    if (slash < 0) throw new IllegalArgumentException("unknown line");
                    command(slash == 0 ? null : (class_3222) find(line.substring(0, slash).trim()), line.substring(slash + 1));
                }
            }
        } catch (RuntimeException e) {
            out.println("Cannot read \"" + line + "\": " + e);
        }
    }

    /** Adds the entity to the world, on the ground at x z. */
    private class_1297 place(class_1297 entity, double x, double z) {
        entity.method_5808(x, class_3218.GROUND_Y, z, 0.0F, 0.0F);
        world.method_8649(entity);
        return entity;
    }

    /** A player's name or an entity's id, among the entities in the world. */
    private class_1297 find(String name) {
        for (class_1297 entity : world.entities) {
            if (entity.toString().equals(name)) return entity;
        }
        throw new IllegalArgumentException("no player or entity " + name);
    }

    /** A killed player respawns at once where it fell, as a new player object with the same UUID. */
    private void kill(class_1297 killer, class_1309 victim) {
        victim.dead = true;
        if (killer != null) ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(world, killer, victim);
        // The victim leaves the world at once, after the listeners ran, while Minecraft keeps a
        // dead mob in the world for about 20 ticks of death animation.
        world.remove(victim);
        if (victim instanceof class_3222 oldPlayer) {
            class_3222 player = new class_3222(world, oldPlayer.name, oldPlayer.permissionLevel, oldPlayer.method_5667());
            playerManager.players.set(playerManager.players.indexOf(oldPlayer), player);
            // Minecraft instead respawns a player at its spawn point, and only when the player
            // asks to respawn.
            place(player, oldPlayer.x, oldPlayer.z);
            ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, player, false);
        }
    }

    /** The console (no player) has permission level 4; an error goes back to whoever typed the command. */
    private void command(class_3222 player, String command) {
        try {
            dispatcher.execute(command, new class_2168(player, player == null ? 4 : player.permissionLevel));
        } catch (CommandSyntaxException e) {
            if (player == null) out.println(e.getMessage());
            else player.method_7353(class_2561.method_43470(e.getMessage()), false);
        }
    }
}
