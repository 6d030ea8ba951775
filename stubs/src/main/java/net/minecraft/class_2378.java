package net.minecraft;

/** Stand-in for Minecraft's Registry (intermediary class_2378): entries by id. */
public interface class_2378<T> {
    /** The entry, or null when absent. */
    T method_10223(class_2960 id);

    void add(class_2960 id, T entry);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }
}
