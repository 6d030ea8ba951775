package net.minecraft;

/** Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player in the server world with its connection. */
public class class_3222 extends class_1657 {
    private final class_3218 world;
    public class_3244 networkHandler;

    public class_3222(class_3218 world, int id, String name, double x, double y, double z) {
        super(id, name, x, y, z);
        this.world = world;
    }

    public class_3218 method_51469() {
        return world;
    }
}
