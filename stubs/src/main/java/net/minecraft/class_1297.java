package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's Entity (intermediary class_1297): id, uuid, position and facing. */
public abstract class class_1297 {
    private final int id;
    private final UUID uuid;
    public double x, y, z;
    /** The position at the previous tick: prevX, prevY, prevZ. */
    public double field_6014, field_6036, field_5969;
    public float yaw, pitch, headYaw;

    protected class_1297(int id, UUID uuid, double x, double y, double z) {
        this.id = id;
        this.uuid = uuid;
        this.x = field_6014 = x;
        this.y = field_6036 = y;
        this.z = field_5969 = z;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** Eye level of a standing player, the only kind of entity this stand-in world holds. */
    public double method_23320() {
        return y + 1.62;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
