package net.minecraft;

/** Stand-in for Minecraft's DefaultParticleType (intermediary class_2400): a particle with no options. */
public class class_2400 implements class_2394 {
    private final class_2960 id;

    public class_2400(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
