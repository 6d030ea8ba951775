package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for Minecraft's Tessellator (intermediary class_289): each draw prints its mode, vertex count and shader colour; no pixels. */
public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    public void method_1350() {
        float[] c = RenderSystem.getShaderColor();
        System.out.printf("draw %s: %d vertices, shader colour %.2f %.2f %.2f %.2f%n", buffer.mode, buffer.vertices, c[0], c[1], c[2], c[3]);
    }
}
