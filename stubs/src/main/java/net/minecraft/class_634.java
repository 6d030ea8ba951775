package net.minecraft;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the local client's end of its connection. */
public class class_634 {
}
