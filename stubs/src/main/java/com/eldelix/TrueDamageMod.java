package com.eldelix;

import net.minecraft.class_1282;
import net.minecraft.class_3218;

/** Stand-in for another mod's true damage: a damage source of its own type. */
public class TrueDamageMod {
    public static class_1282 trueDamage(class_3218 world) {
        return new class_1282("true_damage");
    }
}
