package net.minecraft;

/** Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one local client and its world. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** The client's world; null while not joined. */
    public class_638 field_1687;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** The game is single-threaded, so a task handed to the client thread runs at once. */
    public void execute(Runnable task) {
        task.run();
    }
}
