package net.minecraft;

/** Stand-in for Minecraft's SoundCategory (intermediary class_3419); field_15248 is PLAYERS. */
public enum class_3419 {
    field_15248
}
