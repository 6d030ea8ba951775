package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes (intermediary class_2398); field_17909 is FLASH. */
public class class_2398 {
    public static final class_2400 field_17909 = new class_2400(new class_2960("flash"));
}
