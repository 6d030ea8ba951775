package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_634;

/** Stand-in for Fabric API's ServerPlayNetworking: hands a packet to the player's connection at once. */
public final class ServerPlayNetworking {
    /** Only the local client is reached here; a player on another machine has no client in this process. */
    public static void send(class_3222 player, class_2960 channelName, class_2540 buf) {
        class_634 connection = player.networkHandler.connection;
        if (connection != null) {
            ClientPlayNetworking.receive(connection, channelName, buf);
        }
    }
}
