package net.minecraft;

/** Stand-in for Minecraft's VertexFormats (intermediary class_290); field_20887 is POSITION_COLOR_TEXTURE. */
public class class_290 {
    public static final class_293 field_20887 = new class_293();
}
