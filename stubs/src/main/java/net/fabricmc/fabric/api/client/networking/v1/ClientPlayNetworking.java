package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

/** Stand-in for Fabric API's ClientPlayNetworking: one receiver per channel for the packets the server sends the local client. */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> receivers = new HashMap<>();

    /** False when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler handler) {
        return receivers.putIfAbsent(channelName, handler) == null;
    }

    /** A packet arriving on the local connection, as in single player; one on a channel with no receiver is dropped. */
    public static void receive(class_634 connection, class_2960 channelName, class_2540 buf) {
        PlayChannelHandler handler = receivers.get(channelName);
        if (handler != null) {
            // The response sender is null here, unlike Fabric, which passes one for replying.
            handler.receive(class_310.method_1551(), connection, buf, null);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
