package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

/** Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, status effects, damage, healing and death. */
public abstract class class_1309 extends class_1297 {
    private float health;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();

    protected class_1309(int id, UUID uuid, double x, double y, double z) {
        super(id, uuid, x, y, z);
        health = method_6063();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    /**
     * Fixed at 20 in this stub, unlike the game, which reads the entity's max-health attribute.
     */
    public float method_6063() {
        return 20.0f;
    }

    public void method_6025(float amount) {
        if (health > 0) {
            method_6033(health + amount);
        }
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    public boolean method_6016(class_1291 type) {
        return effects.remove(type) != null;
    }

    public boolean method_6059(class_1291 type) {
        return effects.containsKey(type);
    }

    /** Adds an effect, as the game's /effect command does. */
    public void addEffect(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
    }

    public boolean method_29504() {
        return health <= 0;
    }

    /** No one in this world carries a totem. */
    public boolean method_6095(class_1282 source) {
        return false;
    }

    /** Lowers health by the amount; at zero, unless a totem saves it, the entity dies. */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_29504()) {
            return false;
        }
        method_6033(method_6032() - amount);
        if (method_29504() && !method_6095(source)) {
            System.out.println(this + " died from " + source.method_5525());
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }
}
