package net.minecraft;

/** Stand-in for Minecraft's Identifier (intermediary class_2960): namespace:path, "minecraft" when no namespace is given. */
public record class_2960(String namespace, String path) {
    public class_2960(String id) {
        // No character check here, unlike the game's Identifier, which throws on an invalid id.
        this(id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
