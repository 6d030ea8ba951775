package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157); the mod does not read it. */
public class class_7157 {
}
