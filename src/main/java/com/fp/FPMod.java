/*
 * Puts players into a timed frozen state, during which damage and healing passed in through
 * addPendingDamage and addPendingHealing are stored instead of applied. When the freeze ends, the
 * net result is applied at once, with sound and particles. All freeze state lives in the static
 * frozenPlayers map, keyed by player UUID. An end-of-tick hook measures elapsed world time, sends
 * progress packets to nearby players every five ticks, and resolves entries that have expired.
 * Death, respawn and join hooks drop entries without applying them, disconnect resolves them at
 * once, and clients learn of each start and end through the frozen-effect packet.
 */
package com.fp;

import com.mojang.brigadier.CommandDispatcher;
import com.nortaza.NortaZaItem;
import com.eldelix.TrueDamageMod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

import org.joml.Vector3f;

public class FPMod implements ModInitializer {
    public static final String MOD_ID = "fp";

    /**
     * Sound events are built from mod-namespaced ids, and onInitialize registers each one under
     * that same id.
     */
    public static final class_3414 START_SOUND = class_3414.method_47908(new class_2960(MOD_ID, "fp_start"));
    public static final class_3414 END_DAMAGE_SOUND = class_3414.method_47908(new class_2960(MOD_ID, "fpd_end"));
    public static final class_3414 END_HEAL_SOUND = class_3414.method_47908(new class_2960(MOD_ID, "fph_end"));

    /**
     * Channel ids for the two client packets; their payload layouts are written in
     * sendFrozenEffectPacket and in tick.
     */
    public static final class_2960 FROZEN_EFFECT_PACKET = new class_2960(MOD_ID, "frozen_effect");
    public static final class_2960 UPDATE_STATS_PACKET = new class_2960(MOD_ID, "update_stats");

    /**
     * Dust particle options made from an RGB vector and a size of 1.5; green marks a net-heal
     * ending, red marks damage, clear and death endings.
     */
    private static final class_2390 GREEN_DUST = new class_2390(
            new Vector3f(0.0f, 1.0f, 0.0f), 1.5f);
    private static final class_2390 RED_DUST = new class_2390(
            new Vector3f(1.0f, 0.0f, 0.0f), 1.5f);

    /**
     * A player counts as frozen exactly while its UUID is a key here; entries leave on expiry,
     * clear, death, respawn, join, disconnect or removeFrozenPlayer.
     */
    private static final Map<UUID, FrozenPlayerData> frozenPlayers = new HashMap<>();

    /**
     * Length of a freeze in world-time ticks, compared in tick against current time minus
     * startTime.
     */
    private static final int FREEZE_DURATION = 200;

    /**
     * Sent to clients in every frozen-effect packet and returned by getDamageResistance; no
     * calculation in this class uses it.
     */
    private static final float DAMAGE_RESISTANCE = 0.25f;

    public static boolean bypassSetHealthCheck = false;

    @Override
    public void onInitialize() {
        System.out.println("FP Mod initialized!");

        // Sounds are registered during initialization so the ids exist before any command plays
        // them.
        class_2378.method_10230(class_7923.field_41172, START_SOUND.method_14833(), START_SOUND);
        class_2378.method_10230(class_7923.field_41172, END_DAMAGE_SOUND.method_14833(), END_DAMAGE_SOUND);
        class_2378.method_10230(class_7923.field_41172, END_HEAL_SOUND.method_14833(), END_HEAL_SOUND);

        // Both commands are added each time the command registration event fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommand(dispatcher);
            registerClearCommand(dispatcher);
        });

        // Runs after every server tick over the full list of online players, so expiry is checked
        // once per tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tick(server.method_3760().method_14571());
        });

        // A frozen player who leaves has the stored totals resolved immediately rather than
        // dropped.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            FrozenPlayerData data = frozenPlayers.get(player.method_5667());
            if (data != null) {
                applyFrozenEffectsOnDisconnect(player, data);
            }
        });

        // On death the freeze ends without applying the stored totals, and the red end effect
        // plays at the death spot.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) {
                UUID id = player.method_5667();
                if (frozenPlayers.containsKey(id)) {
                    frozenPlayers.remove(id);
                    sendFrozenEffectPacket(player, false);
                    // Play death sound and particles on death
                    player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), END_DAMAGE_SOUND, class_3419.field_15248, 0.4F, 1.0F);
                    if (player.method_51469() instanceof class_3218) {
                        class_3218 sl = player.method_51469();
                        sl.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
                        sl.method_14199(RED_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.8, 1.5, 0.8, 0.1);
                    }
                }
            }
        });

        // Respawn ends any freeze silently, with no totals applied and no sound or particles.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Clear any frozen state when player respawns
            if (frozenPlayers.containsKey(newPlayer.method_5667())) {
                frozenPlayers.remove(newPlayer.method_5667());
                sendFrozenEffectPacket(newPlayer, false);
            }
        });

        // Joining clears any entry still held for this UUID and tells nearby clients that the
        // freeze is off.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            if (frozenPlayers.containsKey(player.method_5667())) {
                frozenPlayers.remove(player.method_5667());
                sendFrozenEffectPacket(player, false);
            }
        });
    }

    /**
     * The command needs permission level 2. With no sphere held, or a sphere in attack mode, the
     * caster freezes themselves. In heal mode the nearest other player within 10 blocks is frozen
     * and the caster is turned to face them, or the caster is frozen if nobody is in range. It
     * returns 1 in every case.
     */
    private void registerCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("fp")
                .requires(source -> source.method_9259(2))
                .executes(context -> {
                    class_3222 caster = context.getSource().method_9207();

                    // Check held Oracle Sphere mode
                    class_1799 sphere = NortaZaItem.getHeldSphere(caster);
                    if (sphere == null) {
                        // No sphere held — freeze self
                        freezePlayer(caster);
                        return 1;
                    }

                    if (NortaZaItem.isAttackMode(sphere)) {
                        // Attack mode — freeze self
                        freezePlayer(caster);
                    } else {
                        // Heal mode — freeze closest player
                        class_3222 target = findNearestPlayer(caster, 10.0);
                        if (target != null) {
                            faceTarget(caster, target);
                            freezePlayer(target);
                        } else {
                            // No one found, freeze self as fallback
                            freezePlayer(caster);
                        }
                    }
                    return 1;
                }));
    }

    /**
     * Follows the same target choice as the fp command but clears a freeze instead of starting
     * one.
     */
    private void registerClearCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("fpclear")
                .requires(source -> source.method_9259(2))
                .executes(context -> {
                    class_3222 caster = context.getSource().method_9207();

                    // Check held Oracle Sphere mode
                    class_1799 sphere = NortaZaItem.getHeldSphere(caster);
                    if (sphere == null) {
                        // No sphere held — clear self
                        clearFrozenPlayer(caster);
                        return 1;
                    }

                    if (NortaZaItem.isAttackMode(sphere)) {
                        // Attack mode — clear self
                        clearFrozenPlayer(caster);
                    } else {
                        // Heal mode — clear closest player
                        class_3222 target = findNearestPlayer(caster, 10.0);
                        if (target != null) {
                            faceTarget(caster, target);
                            clearFrozenPlayer(target);
                        } else {
                            // No one found, clear self as fallback
                            clearFrozenPlayer(caster);
                        }
                    }
                    return 1;
                }));
    }

    /**
     * The search covers the caster's own world and compares squared distances, so the starting
     * bound is radius squared. For radius 10 the bound is 100: a player at distance 9.9 (98.01)
     * qualifies, while one at exactly 10 (100) does not. Returns null when no other player is
     * strictly inside the radius.
     */
    private class_3222 findNearestPlayer(class_3222 caster, double radius) {
        class_3222 nearest = null;
        double nearestDist = radius * radius;
        for (class_3222 other : caster.method_51469().method_18456()) {
            if (other == caster) continue;
            double dist = caster.method_5858(other);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = other;
            }
        }
        return nearest;
    }

    /**
     * Does nothing if the player is not frozen; otherwise the stored damage and healing are thrown
     * away, not applied.
     */
    private void clearFrozenPlayer(class_3222 player) {
        if (frozenPlayers.containsKey(player.method_5667())) {
            frozenPlayers.remove(player.method_5667());
            sendFrozenEffectPacket(player, false);
            // Play end sound and particles (same as normal end)
            player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), END_DAMAGE_SOUND, class_3419.field_15248, 0.4F, 1.0F);
            if (player.method_51469() instanceof class_3218) {
                class_3218 sl = player.method_51469();
                sl.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
                sl.method_14199(RED_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.8, 1.5, 0.8, 0.1);
            }
        }
    }

    /**
     * Looks up two status effects by registry id and reports immunity if the player has either
     * one. Each check requires the lookup to return non-null. The result decides whether net
     * damage is skipped at the end of a freeze.
     */
    public static boolean hasDamageImmunity(class_3222 player) {
        class_1291 stunEffect = class_7923.field_41174.method_10223(new class_2960("reincarnation", "stun"));
        if (stunEffect != null && player.method_6059(stunEffect)) {
            return true;
        }
        class_1291 immunityEffect = class_7923.field_41174.method_10223(new class_2960("meldadex", "immunity"));
        if (immunityEffect != null && player.method_6059(immunityEffect)) {
            return true;
        }
        return false;
    }

    /**
     * The horizontal offset gives the yaw, shifted by -90 degrees. A target straight along +x
     * (dx=1, dz=0) gives atan2(0,1)=0, so yaw is -90, while one along +z gives 90-90=0. Pitch is
     * negated, so a target whose eyes are higher gives a negative pitch: dy=1 with
     * horizontalDist=1 gives -45.
     */
    private void faceTarget(class_3222 caster, class_3222 target) {
        double dx = target.method_23317() - caster.method_23317();
        double dz = target.method_23321() - caster.method_23321();
        double dy = target.method_23320() - caster.method_23320(); // eye level

        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        // Yaw: horizontal angle
        double yawRad = Math.atan2(dz, dx);
        float yaw = (float) (Math.toDegrees(yawRad) - 90.0);

        // Pitch: vertical angle between eye levels
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontalDist));

        // The yaw is applied twice, once here and again in the third call, alongside the pitch.
        caster.method_36456(yaw);
        caster.method_36457(pitch);
        caster.method_5847(yaw);
    }

    /**
     * Effects whose type reports false on the beneficial check are removed. The loop runs over a
     * copy because removing effects changes the player's own effect collection.
     */
    private void freezePlayer(class_3222 player) {
        // Strip every non-beneficial effect, iterating over a copy
        Collection<class_1293> effects = new ArrayList<>(player.method_6026());
        for (class_1293 effect : effects) {
            if (!effect.method_5579().method_5573()) {
                player.method_6016(effect.method_5579());
            }
        }

        // A player at or above max health is set to one below it, for example 20 down to 19,
        // before frozenHealth is recorded.
        if (player.method_6032() >= player.method_6063()) {
            player.method_6033(player.method_6063() - 1.0f);
        }

        // startTime is world time, the same clock tick reads, so elapsed ticks start at 0 here.
        FrozenPlayerData data = new FrozenPlayerData();
        data.startTime = player.method_51469().method_8510();
        data.frozenHealth = player.method_6032();
        frozenPlayers.put(player.method_5667(), data);

        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), START_SOUND, class_3419.field_15248, 0.4F, 1.0F);

        sendFrozenEffectPacket(player, true);
    }

    /**
     * Players no longer in the online list have their entries queued and removed after the loop,
     * with nothing applied.
     */
    private void tick(Collection<class_3222> players) {
        List<UUID> toRemove = new ArrayList<>();

        // Iterate over a copy: applyFrozenEffects removes entries from the map
        for (Map.Entry<UUID, FrozenPlayerData> entry : new ArrayList<>(frozenPlayers.entrySet())) {
            UUID playerId = entry.getKey();
            FrozenPlayerData data = entry.getValue();

            // Lookup is a linear scan of the online players by UUID.
            class_3222 player = findPlayer(players, playerId);

            if (player == null) {
                toRemove.add(playerId);
                continue;
            }

            long currentTime = player.method_51469().method_8510();
            long elapsedTicks = currentTime - data.startTime;

            // Because elapsed time counts from exactly 0, stats packets go out at 0, 5, and so on
            // up to 195, which makes 40 packets per full freeze. Each carries the damage float,
            // the healing float and the entity id, in that order.
            if (elapsedTicks < FREEZE_DURATION) {
                if (elapsedTicks % 5 == 0) {
                    class_2540 buf = PacketByteBufs.create();
                    buf.writeFloat(data.pendingDamage);
                    buf.writeFloat(data.pendingHealing);
                    buf.writeInt(player.method_5628());
                    sendToAllTracking(player, UPDATE_STATS_PACKET, buf);
                }
            } else {
                // From 200 ticks on, the entry is resolved; applyFrozenEffects also removes it
                // from the map.
                toRemove.add(playerId);
                applyFrozenEffects(player, data);
            }
        }

        for (UUID id : toRemove) {
            frozenPlayers.remove(id);
        }
    }

    /**
     * Healing is doubled before it is compared with damage. With damage 10 and healing 4, the
     * healing becomes 8, so 2 damage is dealt. With damage 6 and healing 4, 8-6=2 health is
     * restored. When the two are equal nothing is applied and no sound or particles play. Infinite
     * stored damage is treated as 0.
     */
    private void applyFrozenEffects(class_3222 player, FrozenPlayerData data) {
        float finalHealing = data.pendingHealing * 2.0f;
        if (Float.isInfinite(data.pendingDamage)) data.pendingDamage = 0.0f;

        System.out.println("Final calculation - Damage: " + data.pendingDamage + " Healing: " + data.pendingHealing + " x2 = " + finalHealing);

        // The entry is removed before damage is dealt, so a later addPendingDamage for this player
        // finds no entry and adds nothing.
        frozenPlayers.remove(player.method_5667());
        sendFrozenEffectPacket(player, false);

        if (finalHealing > data.pendingDamage) {
            player.method_6025(finalHealing - data.pendingDamage);
            player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), END_HEAL_SOUND, class_3419.field_15248, 0.4F, 1.0F);
            if (player.method_51469() instanceof class_3218) {
                class_3218 sl = player.method_51469();
                sl.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
                sl.method_14199(GREEN_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.8, 1.5, 0.8, 0.1);
            }
        } else if (data.pendingDamage > finalHealing) {
            float damageAmount = data.pendingDamage - finalHealing;
            // An immune player takes no damage, but the red end effect still plays.
            if (hasDamageImmunity(player)) {
                player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), END_DAMAGE_SOUND, class_3419.field_15248, 0.4F, 1.0F);
                if (player.method_51469() instanceof class_3218) {
                    class_3218 sl = player.method_51469();
                    sl.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
                    sl.method_14199(RED_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.8, 1.5, 0.8, 0.1);
                }
            } else {
                // The net damage uses the damage source obtained from TrueDamageMod for the
                // player's world.
                player.method_5643(TrueDamageMod.trueDamage(player.method_51469()), damageAmount);
                player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), END_DAMAGE_SOUND, class_3419.field_15248, 0.4F, 1.0F);
                if (player.method_51469() instanceof class_3218) {
                    class_3218 sl = player.method_51469();
                    sl.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
                    sl.method_14199(RED_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.8, 1.5, 0.8, 0.1);
                }
            }
        }
    }

    /**
     * Uses the same net calculation and immunity rule as applyFrozenEffects, but plays no sound
     * and shows no particles.
     */
    private void applyFrozenEffectsOnDisconnect(class_3222 player, FrozenPlayerData data) {
        float finalHealing = data.pendingHealing * 2.0f;
        if (Float.isInfinite(data.pendingDamage)) data.pendingDamage = 0.0f;

        frozenPlayers.remove(player.method_5667());
        sendFrozenEffectPacket(player, false);

        if (finalHealing > data.pendingDamage) {
            player.method_6025(finalHealing - data.pendingDamage);
        } else if (data.pendingDamage > finalHealing) {
            float damageAmount = data.pendingDamage - finalHealing;
            if (!hasDamageImmunity(player)) {
                player.method_5643(TrueDamageMod.trueDamage(player.method_51469()), damageAmount);
            }
        }
    }

    /**
     * Plays the red end effect and tells clients the freeze is off, leaving the frozenPlayers map
     * untouched.
     */
    public static void playDeathEffect(class_3222 player) {
        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), END_DAMAGE_SOUND, class_3419.field_15248, 0.4F, 1.0F);
        if (player.method_51469() instanceof class_3218) {
            class_3218 sl = player.method_51469();
            sl.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
            sl.method_14199(RED_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.8, 1.5, 0.8, 0.1);
        }
        sendFrozenEffectPacket(player, false);
    }

    /**
     * Ignored when the player is not frozen; otherwise each call adds to the running total.
     */
    public static void addPendingDamage(UUID playerId, float damage) {
        FrozenPlayerData data = frozenPlayers.get(playerId);
        if (data != null) data.pendingDamage += damage;
    }

    /**
     * Ignored for players who are not frozen; stored healing is doubled later, when the freeze
     * resolves.
     */
    public static void addPendingHealing(UUID playerId, float healing) {
        FrozenPlayerData data = frozenPlayers.get(playerId);
        if (data != null) data.pendingHealing += healing;
    }

    /**
     * Removes the entry with no client packet, no sound and no totals applied.
     */
    public static void removeFrozenPlayer(UUID playerId) {
        frozenPlayers.remove(playerId);
    }

    /**
     * The payload order is an active flag, the resistance float, then the entity id, and a reader
     * must take them in that order.
     */
    public static void sendFrozenEffectPacket(class_3222 player, boolean active) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        buf.writeFloat(DAMAGE_RESISTANCE);
        buf.writeInt(player.method_5628());
        sendToAllTracking(player, FROZEN_EFFECT_PACKET, buf);
    }

    /**
     * Recipients are the players in the same world within 64 blocks (a squared distance of 4096 or
     * less), including the player itself at distance 0. Each recipient is sent a new buffer built
     * from a copy of the one passed in.
     */
    private static void sendToAllTracking(class_3222 player, class_2960 packetId, class_2540 buf) {
        for (class_3222 p : player.method_51469().method_18456()) {
            if (p.method_5858(player) <= 64 * 64) {
                ServerPlayNetworking.send(p, packetId, new class_2540(buf.copy()));
            }
        }
    }

    private class_3222 findPlayer(Collection<class_3222> players, UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) return player;
        }
        return null;
    }

    public static boolean isPlayerFrozen(UUID playerId) {
        return frozenPlayers.containsKey(playerId);
    }

    /**
     * Returns true only when the damage type id contains the given substring and the amount is
     * above 2,000,000,000; a null id or any other id gives false.
     */
    public static boolean shouldSkipDamage(String damageTypeId, float amount) {
        if (damageTypeId != null && damageTypeId.contains("ice_blast_true_damage")) {
            return amount > 2_000_000_000.0f;
        }
        return false;
    }

    public static float getDamageResistance() {
        return DAMAGE_RESISTANCE;
    }
}
