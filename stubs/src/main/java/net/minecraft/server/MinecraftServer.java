package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

/** Stand-in for Minecraft's MinecraftServer: one world, whose players are all the server's players. */
public class MinecraftServer {
    public final class_3218 world = new class_3218();
    private final class_3324 playerManager = new class_3324(world.method_18456());

    public class_3324 method_3760() {
        return playerManager;
    }
}
