package game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.nortaza.NortaZaItem;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in game of the host: one server world and one local client, single-threaded. Each action
 * fires the Fabric event the real game fires at that moment. The first player to join while no
 * one plays on the client is the client's player; every player appears in the client's world.
 */
public final class Game {
    private static Game instance;
    public final MinecraftServer server = new MinecraftServer();
    private final class_3218 world = server.world;
    private final class_310 client = class_310.method_1551();
    /** Built once, after the mod's entrypoints ran, which fires the command registration. */
    private final class_2170 commands = new class_2170(class_2170.class_5364.INTEGRATED, new class_7157());
    private final Map<String, class_3222> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private class_3222 clientPlayer;
    private int nextEntityId = 1;

    private Game() {
        // Effects of the game and of the two other mods the freeze looks up.
        class_2378.method_10230(class_7923.field_41174, new class_2960("minecraft:poison"), new class_1291(false));
        class_2378.method_10230(class_7923.field_41174, new class_2960("minecraft:regeneration"), new class_1291(true));
        class_2378.method_10230(class_7923.field_41174, new class_2960("reincarnation:stun"), new class_1291(false));
        class_2378.method_10230(class_7923.field_41174, new class_2960("meldadex:immunity"), new class_1291(true));
    }

    public static synchronized Game get() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    public static void console(InputStream input) throws IOException {
        BufferedReader lines = new BufferedReader(new InputStreamReader(input));
        for (String line; (line = lines.readLine()) != null; ) {
            get().act(line);
        }
    }

    /** One action; a wrong line is answered with a message and the game goes on. */
    public void act(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "join" -> join(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                case "op" -> {
                    ops.add(player(a[1]).name);
                    System.out.println(a[1] + " is an operator");
                }
                case "sphere" -> sphere(player(a[1]), a[2]);
                case "effect" -> effect(player(a[1]), a[2]);
                case "invulnerable" -> {
                    class_3222 p = player(a[1]);
                    p.invulnerable = !p.invulnerable;
                    System.out.println(p + (p.invulnerable ? " is invulnerable" : " is no longer invulnerable"));
                }
                case "run" -> run(a[1], a[2]);
                case "hurt" -> {
                    class_3222 p = player(a[1]);
                    boolean hurt = p.method_5643(new class_1282(a.length > 3 ? a[3] : "generic"), Float.parseFloat(a[2]));
                    System.out.println(p + (hurt ? " was hurt" : " took no damage") + ", health " + p.method_6032());
                }
                case "heal" -> {
                    class_3222 p = player(a[1]);
                    p.method_6025(Float.parseFloat(a[2]));
                    System.out.println(p + " health " + p.method_6032());
                }
                case "tick" -> tick(Integer.parseInt(a[1]));
                case "frame" -> frame();
                case "leave" -> leave(player(a[1]));
                case "respawn" -> respawn(player(a[1]));
                case "health" -> {
                    class_3222 p = player(a[1]);
                    System.out.println(p + " health " + p.method_6032() + ", yaw " + p.yaw + ", pitch " + p.pitch);
                }
                default -> System.out.println("unknown action: " + line);
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            System.out.println("bad line: " + line + (e instanceof ArrayIndexOutOfBoundsException ? " (too few arguments)" : " (" + e.getMessage() + ")"));
        }
    }

    public class_3222 player(String name) {
        class_3222 player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    private void join(String name, double x, double y, double z) {
        if (players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is already playing");
        }
        class_3222 player = new class_3222(world, nextEntityId++, name, x, y, z);
        player.networkHandler = new class_3244(player, clientPlayer == null ? new class_634() : null);
        add(player);
        if (clientPlayer == null) {
            clientPlayer = player;
            client.field_1687 = new class_638();
            world.method_18456().forEach(p -> client.field_1687.entities.put(p.method_5628(), p));
        }
        System.out.println(name + " joined" + (player == clientPlayer ? " on the client" : ""));
        // The sender argument is null here, whereas Fabric passes the PacketSender of the joining
        // connection.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, null, server);
    }

    private void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.networkHandler, server);
        remove(player);
        if (player == clientPlayer) {
            clientPlayer = null;
            client.field_1687 = null;
        }
        System.out.println(player + " left with health " + player.method_6032());
    }

    /** A new player object with the same id and place; alive when the old one had not died (leaving the End). */
    private void respawn(class_3222 old) {
        // Only the id, name, place and connection carry over. For a player who is still alive,
        // Minecraft also copies health and inventory into the new player before this event.
        class_3222 player = new class_3222(world, old.method_5628(), old.name, old.x, old.y, old.z);
        player.networkHandler = new class_3244(player, old.networkHandler.connection);
        remove(old);
        add(player);
        if (old == clientPlayer) {
            clientPlayer = player;
        }
        System.out.println(player + " respawned, health " + player.method_6032());
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, !old.method_29504());
    }

    private void add(class_3222 player) {
        players.put(player.name, player);
        world.method_18456().add(player);
        if (client.field_1687 != null) {
            client.field_1687.entities.put(player.method_5628(), player);
        }
    }

    private void remove(class_3222 player) {
        players.remove(player.name);
        world.method_18456().remove(player);
        if (client.field_1687 != null) {
            client.field_1687.entities.remove(player.method_5628());
        }
    }

    private void sphere(class_3222 player, String mode) {
        if (mode.equals("none")) {
            player.mainHand = null;
        } else if (mode.equals("heal") || mode.equals("attack")) {
            player.mainHand = new class_1799(NortaZaItem.SPHERE);
            player.mainHand.nbt.put("mode", mode);
        } else {
            throw new IllegalArgumentException("a sphere is heal, attack or none");
        }
        System.out.println(player + " holds " + (player.mainHand == null ? "nothing" : "a sphere in " + mode + " mode"));
    }

    private void effect(class_3222 player, String id) {
        class_1291 type = class_7923.field_41174.method_10223(new class_2960(id));
        if (type == null) {
            throw new IllegalArgumentException("no effect " + id);
        }
        player.addEffect(new class_1293(type));
        System.out.println(player + " has " + id);
    }

    /** "console" runs it from the server console, which is no player. */
    private void run(String name, String command) {
        class_2168 source = name.equals("console") ? new class_2168(null, 4) : new class_2168(player(name), ops.contains(name) ? 4 : 0);
        System.out.println(name + ": /" + command);
        try {
            commands.dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            System.out.println("/" + command + " failed: " + e.getMessage());
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            world.time++;
            // The server and client tick events fire one after the other on this thread, whereas
            // the real game runs them on separate threads.
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
        System.out.println("time " + world.time);
    }

    /** Renders a frame on the client, seen from its player's eyes. */
    private void frame() {
        if (clientPlayer == null) {
            throw new IllegalArgumentException("no one plays on the client");
        }
        class_4184 camera = new class_4184(new class_243(clientPlayer.x, clientPlayer.method_23320(), clientPlayer.z));
        class_4587 matrices = new class_4587();
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return matrices;
            }

            @Override
            public float tickDelta() {
                // Always 0 here, whereas the real game passes the fraction of a tick that has
                // passed since the last tick.
                return 0.0f;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }
        });
        System.out.println("frame drawn");
    }
}
