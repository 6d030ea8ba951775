package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemStack (intermediary class_1799): an item id and the data the stack holds. */
public class class_1799 {
    public final String item;
    public final Map<String, String> nbt = new HashMap<>();

    public class_1799(String item) {
        this.item = item;
    }
}
