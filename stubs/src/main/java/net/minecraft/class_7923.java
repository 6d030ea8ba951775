package net.minecraft;

import java.util.HashMap;

/** Stand-in for Minecraft's Registries (intermediary class_7923): the two registries the mod uses, map-backed. */
public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new MapRegistry<>();
    public static final class_2378<class_1291> field_41174 = new MapRegistry<>();

    private static final class MapRegistry<T> extends HashMap<class_2960, T> implements class_2378<T> {
        @Override
        public T method_10223(class_2960 id) {
            return get(id);
        }

        @Override
        public void add(class_2960 id, T entry) {
            put(id, entry);
        }
    }
}
