package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a named player, its main-hand stack and its invulnerable flag. */
public abstract class class_1657 extends class_1309 {
    public final String name;
    public boolean invulnerable;
    public class_1799 mainHand;

    protected class_1657(int id, String name, double x, double y, double z) {
        super(id, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), x, y, z);
        this.name = name;
    }

    public boolean method_5679(class_1282 source) {
        return invulnerable;
    }

    /** As in the game, a player checks its invulnerability before the living-entity damage runs. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return !method_5679(source) && super.method_5643(source, amount);
    }

    @Override
    public String toString() {
        return name;
    }
}
