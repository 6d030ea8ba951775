package com.nortaza;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/** Stand-in for another mod's Oracle Sphere item: a main-hand stack whose "mode" is heal or attack. */
public class NortaZaItem {
    public static final String SPHERE = "nortaza:oracle_sphere";

    /** The main-hand stack when it is a sphere, else null. */
    public static class_1799 getHeldSphere(class_1657 player) {
        class_1799 stack = player.mainHand;
        return stack != null && SPHERE.equals(stack.item) ? stack : null;
    }

    public static boolean isAttackMode(class_1799 stack) {
        return "attack".equals(stack.nbt.get("mode"));
    }
}
