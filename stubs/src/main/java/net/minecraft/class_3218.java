package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ServerWorld (intermediary class_3218): its time and players. Sounds and
 * particles print one line each, what the players nearby would hear and see.
 */
public class class_3218 {
    public long time;
    private final List<class_3222> players = new ArrayList<>();

    public long method_8510() {
        return time;
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        System.out.printf("sound %s at %.1f %.1f %.1f (volume %.1f, pitch %.1f)%n", sound.method_14833(), x, y, z, volume, pitch);
    }

    /** Returns how many players the particles were sent to. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        System.out.printf("particles %s x%d at %.1f %.1f %.1f%n", particle, count, x, y, z);
        // Every player counts here; the game counts only players near enough to receive them.
        return players.size();
    }
}
