package net.minecraft;

/** Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): a player's connection, local or remote. */
public class class_3244 {
    private final class_3222 player;
    /** The local client's side of the connection; null for a player on another machine. */
    public final class_634 connection;

    public class_3244(class_3222 player, class_634 connection) {
        this.player = player;
        this.connection = connection;
    }

    public class_3222 method_32311() {
        return player;
    }
}
