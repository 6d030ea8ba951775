package net.minecraft;

/** Stand-in for Minecraft's DamageSource (intermediary class_1282): a damage type by name, e.g. "outOfWorld". */
public class class_1282 {
    private final String name;

    public class_1282(String name) {
        this.name = name;
    }

    public String method_5525() {
        return name;
    }
}
