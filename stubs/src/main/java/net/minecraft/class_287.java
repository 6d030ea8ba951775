package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's BufferBuilder (intermediary class_287): counts the vertices between begin and draw. */
public class class_287 implements class_4588 {
    class_293.class_5596 mode;
    int vertices;

    public void method_1328(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        vertices = 0;
    }

    /**
     * These vertex calls ignore their arguments, unlike the game's BufferBuilder, which stores
     * them.
     */
    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public void method_1344() {
        vertices++;
    }
}
