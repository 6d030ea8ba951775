/*
 * Draws an animated effect around entities that two server packets mark, keeping per-entity damage
 * and healing numbers in a static map. The packet FPMod.FROZEN_EFFECT_PACKET adds or removes an
 * entity id, and FPMod.UPDATE_STATS_PACKET overwrites the two numbers only for ids already in the
 * map. An end-of-tick handler advances a shared tick counter that drives all animation, and
 * empties the map when field_1687 is null. After the translucent world pass, each tracked entity
 * that can be found gets a dark dome with particles, rings and planets 1.0 above its position, and
 * a spinning orb 2.5 above it. The orb switches to a fire look when damage exceeds twice the
 * healing.
 */
package com.fp;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Client-only initializer; all its state is static, so the packet receivers, the tick handler and
 * the render callback share one map and one counter.
 */
@Environment(EnvType.CLIENT)
public class FrozenEffectRenderer implements ClientModInitializer {
    /**
     * Arrays are changed in place by the stats receiver, so the render loop reads the latest
     * numbers without another map lookup; writes go through client.execute so they run on the same
     * thread as the tick and render callbacks.
     */
    private static final Map<Integer, float[]> frozenPlayers = new HashMap<>(); // entityId -> [damage, healing]
    /**
     * Incremented once per client tick and never reset outside onInitializeClient; every phase,
     * orbit and spin angle is derived from it.
     */
    private static int renderTicks = 0;
    /**
     * Bound to texture slot 0 in each setup block, so the drawn colour comes from the vertex
     * colours and the shader colour rather than from texture detail.
     */
    private static final class_2960 WHITE_TEXTURE = new class_2960("textures/misc/white.png");

    @Override
    public void onInitializeClient() {
        // Starts from an empty map and a zero counter even if static state survives from an
        // earlier initialization.
        frozenPlayers.clear(); // reset on load
        renderTicks = 0;
        ClientPlayNetworking.registerGlobalReceiver(FPMod.FROZEN_EFFECT_PACKET, (client, handler, buf, responseSender) -> {
            // Reads must follow the sender's field order: a boolean, a float, then the int id.
            boolean frozen = buf.readBoolean();
            // The float is not used, but it must still be consumed so that the following readInt
            // lands on the id.
            buf.readFloat();
            int entityId = buf.readInt();
            // Receivers are called off the client thread, so the map update is posted to the
            // client thread where ticks and rendering read it.
            client.execute(() -> {
                if (frozen) {
                    // Re-freezing an id that is already tracked replaces its array, which resets
                    // damage and healing to 0.
                    frozenPlayers.put(entityId, new float[]{0, 0});
                } else {
                    frozenPlayers.remove(entityId);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(FPMod.UPDATE_STATS_PACKET, (client, handler, buf, responseSender) -> {
            float damage = buf.readFloat();
            float healing = buf.readFloat();
            int entityId = buf.readInt();
            client.execute(() -> {
                // Stats for an id with no entry are dropped, so an update sent before the freeze
                // packet has no effect.
                float[] stats = frozenPlayers.get(entityId);
                if (stats != null) {
                    stats[0] = damage;
                    stats[1] = healing;
                }
            });
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Emptying the map when field_1687 is null keeps ids from a left world from carrying
            // into the next one.
            if (client.field_1687 == null) {
                frozenPlayers.clear();
            }
            renderTicks++;
        });

        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            // Nothing to draw when no ids are tracked, so the lookup and matrix work below are
            // skipped.
            if (frozenPlayers.isEmpty()) return;

            class_243 cameraPos = context.camera().method_19326();
            float partialTicks = context.tickDelta();

            for (Map.Entry<Integer, float[]> entry : frozenPlayers.entrySet()) {
                int entityId = entry.getKey();
                float[] stats = entry.getValue();

                // Ids are resolved each frame, so an id whose entity is not loaded simply draws
                // nothing until it can be found again.
                class_1657 player = (class_1657) class_310.method_1551().field_1687.method_8469(entityId);
                // Entries that cannot be resolved, or for which method_29504 returns true, stay in
                // the map but are skipped this frame.
                if (player == null || player.method_29504()) continue;

                // Interpolate position
                double x = player.field_6014 + (player.method_23317() - player.field_6014) * partialTicks;
                // Blends the previous tick position with the current one by the frame's partial
                // tick; for example previous 10.0, current 11.0 and partialTicks 0.25 give 10.25,
                // so the effect moves smoothly between ticks.
                double y = player.field_6036 + (player.method_23318() - player.field_6036) * partialTicks;
                double z = player.field_5969 + (player.method_23321() - player.field_5969) * partialTicks;

                // The same stack is shared by both draws, so each one is bracketed by method_22903
                // and method_22909 to keep its offset from leaking into the next.
                class_4587 matrices = context.matrixStack();

                // Time Sphere: dark dome around the body
                matrices.method_22903();
                // World position minus camera position places the dome in camera-relative space,
                // raised 1.0 above the entity's base.
                matrices.method_22904(x - cameraPos.field_1352, y - cameraPos.field_1351 + 1.0, z - cameraPos.field_1350);
                renderTimeSphere(matrices, stats[0], stats[1]);
                matrices.method_22909();

                // Oracle Sphere: floating orb above the head
                matrices.method_22903();
                // The orb uses a separate bracket 2.5 above the base; renderNortaZa rotates the
                // stack, and the pop discards that rotation before the next entity.
                matrices.method_22904(x - cameraPos.field_1352, y - cameraPos.field_1351 + 2.5, z - cameraPos.field_1350);
                renderNortaZa(matrices, partialTicks, stats[0], stats[1]);
                matrices.method_22909();
            }
        });
    }

    /**
     * Draws the dark dome in one batch, then the particles, two rings and two planets in a second
     * batch, and restores depth and blend state at the end; the two numeric parameters are not
     * read.
     */
    private void renderTimeSphere(class_4587 matrices, float pendingDamage, float pendingHealing) {
        // Steps with whole ticks only: after 100 ticks time is 3.0, and it does not include the
        // partial tick.
        float time = renderTicks * 0.03f;

        // Semi-transparent dark interior so you can see the player
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // With depth testing off, the dome and everything in the second batch draw over terrain
        // and entities regardless of what is in front.
        RenderSystem.disableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34541);
        RenderSystem.setShaderTexture(0, WHITE_TEXTURE);
        // The dome's vertices are plain white, so this very dark, 10% opaque tint alone sets the
        // dome's colour.
        RenderSystem.setShaderColor(0.03f, 0.03f, 0.06f, 0.10f);

        class_287 buffer = class_289.method_1348().method_1349();
        // This batch is filled in three-vertex groups, with each sphere cell written as two
        // triangles.
        buffer.method_1328(class_293.class_5596.field_27379, class_290.field_20887);

        // Taken once after the caller's translation, so every vertex below is relative to the
        // dome's centre.
        Matrix4f matrix = matrices.method_23760().method_23761();

        // A 20 by 40 grid gives 800 cells, 1600 triangles and 4800 vertices.
        float radius = 1.0f;
        int latSegs = 20;
        int lonSegs = 40;

        for (int lat = 0; lat < latSegs; lat++) {
            // Latitude runs from 0 at the top to pi at the bottom; at lat 10, lat0 is pi/2, so y
            // is 0 on the equator.
            float lat0 = (float) Math.PI * lat / latSegs;
            float lat1 = (float) Math.PI * (lat + 1) / latSegs;

            for (int lon = 0; lon < lonSegs; lon++) {
                float lon0 = (float) (2 * Math.PI * lon / lonSegs);
                float lon1 = (float) (2 * Math.PI * (lon + 1) / lonSegs);

                // Corners 0 to 3 go around the cell: top-left, bottom-left, bottom-right,
                // top-right, using the standard sphere-to-Cartesian formulas.
                float x0 = radius * (float) (Math.sin(lat0) * Math.cos(lon0));
                float y0 = radius * (float) (Math.cos(lat0));
                float z0 = radius * (float) (Math.sin(lat0) * Math.sin(lon0));

                float x1 = radius * (float) (Math.sin(lat1) * Math.cos(lon0));
                float y1 = radius * (float) (Math.cos(lat1));
                float z1 = radius * (float) (Math.sin(lat1) * Math.sin(lon0));

                float x2 = radius * (float) (Math.sin(lat1) * Math.cos(lon1));
                float y2 = radius * (float) (Math.cos(lat1));
                float z2 = radius * (float) (Math.sin(lat1) * Math.sin(lon1));

                float x3 = radius * (float) (Math.sin(lat0) * Math.cos(lon1));
                float y3 = radius * (float) (Math.cos(lat0));
                float z3 = radius * (float) (Math.sin(lat0) * Math.sin(lon1));

                // Triangles (0,1,2) and (0,2,3) cover the cell; at the poles sin is 0, so two
                // corners coincide and one triangle collapses to a line.
                buffer.method_22918(matrix, x0, y0, z0).method_22915(1, 1, 1, 1.0f).method_22913(0, 0).method_1344();
                buffer.method_22918(matrix, x1, y1, z1).method_22915(1, 1, 1, 1.0f).method_22913(0, 1).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_22915(1, 1, 1, 1.0f).method_22913(1, 1).method_1344();

                buffer.method_22918(matrix, x0, y0, z0).method_22915(1, 1, 1, 1.0f).method_22913(0, 0).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_22915(1, 1, 1, 1.0f).method_22913(1, 1).method_1344();
                buffer.method_22918(matrix, x3, y3, z3).method_22915(1, 1, 1, 1.0f).method_22913(1, 0).method_1344();
            }
        }
        // Submits the dome before the shader colour is reset, because the reset would otherwise
        // apply to it.
        class_289.method_1348().method_1350();
        // The reset to white lets the per-vertex colours of the particles, rings and planets show
        // without the dark tint.
        RenderSystem.setShaderColor(1, 1, 1, 1);

        // === ENERGY PARTICLES ===
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // The second batch reuses the shader, texture and blend settings left from the dome setup.
        buffer = class_289.method_1348().method_1349();
        buffer.method_1328(class_293.class_5596.field_27379, class_290.field_20887);

        // Fixed seed keeps the particles in the same place every frame
        java.util.Random rng = new java.util.Random(12345);
        int particleCount = 35;

        for (int i = 0; i < particleCount; i++) {
            // Taking acos of a uniform value in -1..1 spreads points evenly over the sphere's
            // surface instead of bunching them at the poles.
            float phi = (float) Math.acos(1.0 - 2.0 * rng.nextFloat());
            float theta = (float) (rng.nextFloat() * Math.PI * 2);

            // The 0.99 factor puts particles just inside the dome shell.
            float px = radius * 0.99f * (float) (Math.sin(phi) * Math.cos(theta));
            float py = radius * 0.99f * (float) Math.cos(phi);
            float pz = radius * 0.99f * (float) (Math.sin(phi) * Math.sin(theta));

            // Ranges from -0.2 to 0.8; the clamp below makes it 0 to 0.8. At time 0 and i 0 it is
            // 0.3, giving g 0.65 and alpha 0.86.
            float twink = 0.3f + 0.5f * (float) Math.sin(time * 3.0f + i * 1.7f);
            if (twink < 0) twink = 0;

            // Half-size of each particle cube, so cubes are 0.05 across.
            float s = 0.025f;
            // Red and green rise together from 0.5 to 0.9 while blue stays 1, shifting from blue
            // toward white as twink grows.
            float g = 0.5f + twink * 0.5f;
            float a = 0.8f + twink * 0.2f;

            // Front
            buffer.method_22918(matrix, px - s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px - s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(0, 1).method_1344();

            // Back
            buffer.method_22918(matrix, px - s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, px - s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(0, 1).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();

            // Side faces
            buffer.method_22918(matrix, px - s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px - s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px - s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(0, 1).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(0, 1).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();

            // Top & bottom
            buffer.method_22918(matrix, px - s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px - s, py - s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px - s, py - s, pz + s).method_22915(g, g, 1, a).method_22913(0, 1).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz - s).method_22915(g, g, 1, a).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, px - s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(0, 1).method_1344();
            buffer.method_22918(matrix, px + s, py + s, pz + s).method_22915(g, g, 1, a).method_22913(1, 1).method_1344();
        }

        // Orbit ring around the equator
        float groundRad = 1.1f;
        int groundSegs = 100;
        // Half-width of both ring bands; each band spans 0.08.
        float thick = 0.04f;
        for (int i = 0; i < groundSegs; i++) {
            float a0 = (float) (2 * Math.PI * i / groundSegs);
            float a1 = (float) (2 * Math.PI * (i + 1) / groundSegs);
            float rx0 = groundRad * (float) Math.cos(a0);
            float rz0 = groundRad * (float) Math.sin(a0);
            float rx1 = groundRad * (float) Math.cos(a1);
            float rz1 = groundRad * (float) Math.sin(a1);

            // Vertical band from y = -thick to +thick, written as two triangles per segment.
            buffer.method_22918(matrix, rx0, thick, rz0).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, rx1, thick, rz1).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, rx1, -thick, rz1).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, rx0, thick, rz0).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, rx1, -thick, rz1).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, rx0, -thick, rz0).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 1).method_1344();

            // Second band lies flat at y = 0, its edges offset along z by ±thick.
            buffer.method_22918(matrix, rx0, 0.0f, rz0 + thick).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, rx1, 0.0f, rz1 + thick).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, rx1, 0.0f, rz1 - thick).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, rx0, 0.0f, rz0 + thick).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, rx1, 0.0f, rz1 - thick).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, rx0, 0.0f, rz0 - thick).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 1).method_1344();
        }

        // Outer orbit ring, tilted by 45 degrees
        float tiltRad = 1.2f;
        // Tilts the outer ring's plane 45 degrees about the x axis by splitting each sine term
        // between z and y.
        float tilt = (float) (Math.PI / 4);
        for (int i = 0; i < groundSegs; i++) {
            float a0 = (float) (2 * Math.PI * i / groundSegs);
            float a1 = (float) (2 * Math.PI * (i + 1) / groundSegs);
            float rx0 = tiltRad * (float) Math.cos(a0);
            // At a0 = pi/2 the point is x 0, z = 1.2 * 0.707 = 0.849 and y 0.849, the top of the
            // tilted circle.
            float rz0 = tiltRad * (float) Math.sin(a0) * (float) Math.cos(tilt);
            float ry0 = tiltRad * (float) Math.sin(a0) * (float) Math.sin(tilt);
            float rx1 = tiltRad * (float) Math.cos(a1);
            float rz1 = tiltRad * (float) Math.sin(a1) * (float) Math.cos(tilt);
            float ry1 = tiltRad * (float) Math.sin(a1) * (float) Math.sin(tilt);

            // The tilted ring gets only the vertical band, two triangles per segment.
            buffer.method_22918(matrix, rx0, ry0 + thick, rz0).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, rx1, ry1 + thick, rz1).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 0).method_1344();
            buffer.method_22918(matrix, rx1, ry1 - thick, rz1).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, rx0, ry0 + thick, rz0).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 0).method_1344();
            buffer.method_22918(matrix, rx1, ry1 - thick, rz1).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(1, 1).method_1344();
            buffer.method_22918(matrix, rx0, ry0 - thick, rz0).method_22915(0.3f, 0.5f, 1.0f, 0.6f).method_22913(0, 1).method_1344();
        }

        // Small blue planet moving along the equatorial ring
        float orbitAngle0 = time * 0.8f;
        float planetX0 = groundRad * (float) Math.cos(orbitAngle0);
        float planetZ0 = groundRad * (float) Math.sin(orbitAngle0);
        // An 8 by 10 grid per planet gives 80 cells and 160 triangles.
        float planetR0 = 0.06f;
        for (int lat = 0; lat < 8; lat++) {
            float lat0 = (float) Math.PI * lat / 8.0f;
            float lat1 = (float) Math.PI * (lat + 1) / 8.0f;

            for (int lon = 0; lon < 10; lon++) {
                float lon0 = (float) (2 * Math.PI * lon / 10);
                float lon1 = (float) (2 * Math.PI * (lon + 1) / 10);

                float x0 = planetX0 + planetR0 * (float) (Math.sin(lat0) * Math.cos(lon0));
                // The equatorial ring sits at y 0, so the planet's y is just the sphere offset
                // around 0.
                float y0 = planetR0 * (float) Math.cos(lat0);
                float z0 = planetZ0 + planetR0 * (float) (Math.sin(lat0) * Math.sin(lon0));
                float x1 = planetX0 + planetR0 * (float) (Math.sin(lat1) * Math.cos(lon0));
                float y1 = planetR0 * (float) Math.cos(lat1);
                float z1 = planetZ0 + planetR0 * (float) (Math.sin(lat1) * Math.sin(lon0));
                float x2 = planetX0 + planetR0 * (float) (Math.sin(lat1) * Math.cos(lon1));
                float y2 = planetR0 * (float) Math.cos(lat1);
                float z2 = planetZ0 + planetR0 * (float) (Math.sin(lat1) * Math.sin(lon1));
                float x3 = planetX0 + planetR0 * (float) (Math.sin(lat0) * Math.cos(lon1));
                float y3 = planetR0 * (float) Math.cos(lat0);
                float z3 = planetZ0 + planetR0 * (float) (Math.sin(lat0) * Math.sin(lon1));

                buffer.method_22918(matrix, x0, y0, z0).method_22915(0.2f, 0.6f, 1.0f, 1.0f).method_22913(0, 0).method_1344();
                buffer.method_22918(matrix, x1, y1, z1).method_22915(0.2f, 0.6f, 1.0f, 1.0f).method_22913(0, 1).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_22915(0.2f, 0.6f, 1.0f, 1.0f).method_22913(1, 1).method_1344();

                buffer.method_22918(matrix, x0, y0, z0).method_22915(0.2f, 0.6f, 1.0f, 1.0f).method_22913(0, 0).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_22915(0.2f, 0.6f, 1.0f, 1.0f).method_22913(1, 1).method_1344();
                buffer.method_22918(matrix, x3, y3, z3).method_22915(0.2f, 0.6f, 1.0f, 1.0f).method_22913(1, 0).method_1344();
            }
        }

        // Larger orange planet moving along the tilted ring
        float orbitAngle1 = time * 0.5f;
        float planetX1 = tiltRad * (float) Math.cos(orbitAngle1);
        float planetZ1 = tiltRad * (float) Math.sin(orbitAngle1) * (float) Math.cos(tilt);
        float planetY1 = tiltRad * (float) Math.sin(orbitAngle1) * (float) Math.sin(tilt);
        float planetR1 = 0.1f;
        for (int lat = 0; lat < 8; lat++) {
            float lat0 = (float) Math.PI * lat / 8.0f;
            float lat1 = (float) Math.PI * (lat + 1) / 8.0f;

            for (int lon = 0; lon < 10; lon++) {
                float lon0 = (float) (2 * Math.PI * lon / 10);
                float lon1 = (float) (2 * Math.PI * (lon + 1) / 10);

                float x0 = planetX1 + planetR1 * (float) (Math.sin(lat0) * Math.cos(lon0));
                float y0 = planetY1 + planetR1 * (float) Math.cos(lat0);
                float z0 = planetZ1 + planetR1 * (float) (Math.sin(lat0) * Math.sin(lon0));
                float x1 = planetX1 + planetR1 * (float) (Math.sin(lat1) * Math.cos(lon0));
                float y1 = planetY1 + planetR1 * (float) Math.cos(lat1);
                float z1 = planetZ1 + planetR1 * (float) (Math.sin(lat1) * Math.sin(lon0));
                float x2 = planetX1 + planetR1 * (float) (Math.sin(lat1) * Math.cos(lon1));
                float y2 = planetY1 + planetR1 * (float) Math.cos(lat1);
                float z2 = planetZ1 + planetR1 * (float) (Math.sin(lat1) * Math.sin(lon1));
                float x3 = planetX1 + planetR1 * (float) (Math.sin(lat0) * Math.cos(lon1));
                float y3 = planetY1 + planetR1 * (float) Math.cos(lat0);
                float z3 = planetZ1 + planetR1 * (float) (Math.sin(lat0) * Math.sin(lon1));

                buffer.method_22918(matrix, x0, y0, z0).method_22915(1.0f, 0.4f, 0.1f, 1.0f).method_22913(0, 0).method_1344();
                buffer.method_22918(matrix, x1, y1, z1).method_22915(1.0f, 0.4f, 0.1f, 1.0f).method_22913(0, 1).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_22915(1.0f, 0.4f, 0.1f, 1.0f).method_22913(1, 1).method_1344();

                buffer.method_22918(matrix, x0, y0, z0).method_22915(1.0f, 0.4f, 0.1f, 1.0f).method_22913(0, 0).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_22915(1.0f, 0.4f, 0.1f, 1.0f).method_22913(1, 1).method_1344();
                buffer.method_22918(matrix, x3, y3, z3).method_22915(1.0f, 0.4f, 0.1f, 1.0f).method_22913(1, 0).method_1344();
            }
        }

        // Submits particles, rings and both planets in one draw.
        class_289.method_1348().method_1350();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Restores depth writes, depth testing and blending that the dome setup changed.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Draws the orb about the caller's translated centre: optional fire aura, then a rotating
     * checkered core, then three rings that share the rotation and the core's tint.
     */
    private void renderNortaZa(class_4587 matrices, float partialTicks, float pendingDamage, float pendingHealing) {
        // Fire mode needs damage above twice the healing and some non-zero number: damage 5 with
        // healing 2 gives 5 > 4, so fire; damage 4 with healing 2 does not; 0 and 0 fails both
        // tests.
        float totalHealing = pendingHealing * 2;
        boolean fireMode = (pendingDamage > totalHealing && (pendingDamage > 0 || pendingHealing > 0));
        
        // Includes the partial tick so the spin is smooth: 1.5 degrees per tick, one turn per 240
        // ticks.
        float rotAngle = (renderTicks + partialTicks) * 1.5f;
        // Steps per tick and drives the flame sway, flicker and sparks.
        float t = renderTicks * 0.06f;
        
        // === FIRE AURA (damage mode) ===
        if (fireMode) {
            // Drawn before the rotations below, so the flames stay upright and do not spin with
            // the orb.
            renderFireAura(matrices, t);
        }
        
        // Spin the orb
        matrices.method_22907(class_7833.field_40716.rotationDegrees(rotAngle));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(rotAngle * 0.3f));
        
        // === CORE ===
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34541);
        RenderSystem.setShaderTexture(0, WHITE_TEXTURE);
        
        // Fire mode: red/orange core
        // Heal mode: grayish blue
        float cr, cg, cb, ca;
        // Fire gives a nearly opaque orange-red tint; otherwise a half-transparent gray-blue.
        if (fireMode) {
            cr = 1.0f; cg = 0.3f; cb = 0.0f; ca = 0.95f;
        } else {
            cr = 0.35f; cg = 0.35f; cb = 0.45f; ca = 0.65f;
        }
        RenderSystem.setShaderColor(cr, cg, cb, ca);
        
        class_287 buf = class_289.method_1348().method_1349();
        buf.method_1328(class_293.class_5596.field_27379, class_290.field_20887);
        
        // An 8 by 16 grid of radius 0.25 gives 128 cells.
        float radius = 0.25f;
        int latSegs = 8, lonSegs = 16;
        Matrix4f matrix = matrices.method_23760().method_23761();
        
        for (int lat = 0; lat < latSegs; lat++) {
            float lat0 = (float) Math.PI * lat / latSegs;
            float lat1 = (float) Math.PI * (lat + 1) / latSegs;
            
            for (int lon = 0; lon < lonSegs; lon++) {
                float lon0 = (float) (2 * Math.PI * lon / lonSegs);
                float lon1 = (float) (2 * Math.PI * (lon + 1) / lonSegs);
                
                // Bands by longitude, shifted per latitude row: at lat 0, lon 0 the sine is 0, so
                // 1.0; at lon 1, lon0 * 3 is about 1.18, the sine 0.92, so 0.3.
                float checker = Math.abs(Math.sin(lon0 * 3.0f + lat * 0.5f)) > 0.5 ? 0.3f : 1.0f;
                
                float x0 = radius * (float) (Math.sin(lat0) * Math.cos(lon0));
                float y0 = radius * (float) Math.cos(lat0);
                float z0 = radius * (float) (Math.sin(lat0) * Math.sin(lon0));
                float x1 = radius * (float) (Math.sin(lat1) * Math.cos(lon0));
                float y1 = radius * (float) Math.cos(lat1);
                float z1 = radius * (float) (Math.sin(lat1) * Math.sin(lon0));
                float x2 = radius * (float) (Math.sin(lat1) * Math.cos(lon1));
                float y2 = radius * (float) Math.cos(lat1);
                float z2 = radius * (float) (Math.sin(lat1) * Math.sin(lon1));
                float x3 = radius * (float) (Math.sin(lat0) * Math.cos(lon1));
                float y3 = radius * (float) Math.cos(lat0);
                float z3 = radius * (float) (Math.sin(lat0) * Math.sin(lon1));
                
                // The vertex shade is combined with the shader colour, so dark cells show the same
                // hue as light ones, only dimmer.
                buf.method_22918(matrix, x0, y0, z0).method_22915(checker, checker, checker, 1.0f).method_22913(0, 0).method_1344();
                buf.method_22918(matrix, x1, y1, z1).method_22915(checker, checker, checker, 1.0f).method_22913(0, 1).method_1344();
                buf.method_22918(matrix, x2, y2, z2).method_22915(checker, checker, checker, 1.0f).method_22913(1, 1).method_1344();
                
                buf.method_22918(matrix, x0, y0, z0).method_22915(checker, checker, checker, 1.0f).method_22913(0, 0).method_1344();
                buf.method_22918(matrix, x2, y2, z2).method_22915(checker, checker, checker, 1.0f).method_22913(1, 1).method_1344();
                buf.method_22918(matrix, x3, y3, z3).method_22915(checker, checker, checker, 1.0f).method_22913(1, 0).method_1344();
            }
        }
        
        // Submits the core before the rings begin their own batch.
        class_289.method_1348().method_1350();
        
        // === RUNIC RINGS ===
        renderRunicRings(matrices);
        
        // Reset only after the rings, so the rings take on the core's tint.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
    
    /**
     * Draws three flat annuli around the orb, each rotated about the same axis, using the rotation
     * the caller left on the stack.
     */
    private void renderRunicRings(class_4587 matrices) {
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34541);
        RenderSystem.setShaderTexture(0, WHITE_TEXTURE);
        
        class_287 buf = class_289.method_1348().method_1349();
        // This batch takes four vertices per primitive, one per ring segment.
        buf.method_1328(class_293.class_5596.field_27382, class_290.field_20887);
        
        float radius = 0.32f;
        int ringSegs = 32;
        
        for (int ring = 0; ring < 3; ring++) {
            // Angles are 0, pi/2 and pi radians; multiplied by 57.3 these become 0, about 90.0 and
            // about 180.0 degrees.
            float angle = (float) (Math.PI / 2) * ring;
            
            // The push and pop keep each ring's rotation from adding to the next ring's.
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40714.rotationDegrees(angle * 57.3f));
            Matrix4f matrix = matrices.method_23760().method_23761();
            
            for (int seg = 0; seg < ringSegs; seg++) {
                float a0 = (float) (2 * Math.PI * seg / ringSegs);
                float a1 = (float) (2 * Math.PI * (seg + 1) / ringSegs);
                
                // Band from radius 0.272 to 0.32, 32 segments per ring.
                float innerR = radius * 0.85f;
                float outerR = radius;
                
                float ix0 = innerR * (float) Math.cos(a0);
                float iz0 = innerR * (float) Math.sin(a0);
                float ox0 = outerR * (float) Math.cos(a0);
                float oz0 = outerR * (float) Math.sin(a0);
                float ox1 = outerR * (float) Math.cos(a1);
                float oz1 = outerR * (float) Math.sin(a1);
                float ix1 = innerR * (float) Math.cos(a1);
                float iz1 = innerR * (float) Math.sin(a1);
                
                // Corners go inner, outer, outer, inner, so each four-vertex group outlines one
                // segment of the band in the y = 0 plane.
                buf.method_22918(matrix, ix0, 0, iz0).method_22915(1, 1, 1, 1.0f).method_22913(0, 0).method_1344();
                buf.method_22918(matrix, ox0, 0, oz0).method_22915(1, 1, 1, 1.0f).method_22913(0, 1).method_1344();
                buf.method_22918(matrix, ox1, 0, oz1).method_22915(1, 1, 1, 1.0f).method_22913(1, 1).method_1344();
                buf.method_22918(matrix, ix1, 0, iz1).method_22915(1, 1, 1, 1.0f).method_22913(1, 0).method_1344();
            }
            
            // Leaves the stack as the caller passed it.
            matrices.method_22909();
        }
        
        // Submits all three rings in one draw.
        class_289.method_1348().method_1350();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
    
    /**
     * Draws eight hexagonal flame cones and twenty sparks in one batch, all animated from t and
     * not rotated with the orb.
     */
    private void renderFireAura(class_4587 matrices, float t) {
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34541);
        RenderSystem.setShaderTexture(0, WHITE_TEXTURE);
        
        class_287 buf = class_289.method_1348().method_1349();
        buf.method_1328(class_293.class_5596.field_27379, class_290.field_20887);
        
        Matrix4f matrix = matrices.method_23760().method_23761();
        
        // === FIRE FLAMES ===
        int flameCount = 8;
        for (int f = 0; f < flameCount; f++) {
            // Flames are 45 degrees apart; the angle rotates each cone's hexagon and sets the
            // small tip offset, but every cone is centred on the same axis.
            float angle = (float) (f * 2 * Math.PI / flameCount);
            // Sways between -0.15 and 0.15 along x, with a phase that differs per flame.
            float sway = 0.15f * (float) Math.sin(t * 2.3f + f * 1.5f);
            
            for (int layer = 0; layer < 5; layer++) {
                // Each layer's hexagon is turned 0.06 radians more than the one below it.
                float spiralOffset = layer * 0.06f;
                // Moves the middle ring by ±0.1 and the tip by ±0.2.
                float flicker = 0.1f * (float) Math.sin(t * 4.5f + f * 1.9f + layer);
                float baseY = 0.22f;
                // Layers narrow inward: base radius 0.25 at layer 0 down to 0.17 at layer 4,
                // middle radius 0.10 down to 0.06.
                float radius = 0.25f - layer * 0.02f;
                float midY = baseY + 0.35f + flicker;
                float midRadius = 0.1f - layer * 0.01f;
                float tipHeight = baseY + 0.7f + flicker * 2.0f;
                float tipRadius = 0.02f;
                
                // Higher layers get more green, so inner layers look yellower: base green 0.05 at
                // layer 0, 0.37 at layer 4.
                float rBase = 0.85f - layer * 0.04f;
                float gBase = 0.05f + layer * 0.08f;
                float rSwirl = 1.0f - layer * 0.02f;
                float gSwirl = 0.3f + layer * 0.1f;
                float bSwirl = 0.0f;
                float rTip = 1.0f;
                float gTip = 0.7f + layer * 0.06f;
                
                // Sway weakens for inner layers: full at layer 0, 0.2 of it at layer 4.
                float swayX = sway * (1.0f - layer / 5.0f);
                
                for (int s = 0; s < 6; s++) {
                    float a0 = angle + (float) (s * 2 * Math.PI / 6) + spiralOffset;
                    float a1 = angle + (float) ((s + 1) * 2 * Math.PI / 6) + spiralOffset;
                    
                    float bx0 = radius * (float) Math.cos(a0);
                    float bz0 = radius * (float) Math.sin(a0);
                    float bx1 = radius * (float) Math.cos(a1);
                    float bz1 = radius * (float) Math.sin(a1);
                    
                    float sx0 = midRadius * (float) Math.cos(a0) + swayX;
                    float sz0 = midRadius * (float) Math.sin(a0);
                    float sx1 = midRadius * (float) Math.cos(a1) + swayX;
                    float sz1 = midRadius * (float) Math.sin(a1);
                    
                    // The tip's x gets 1.5 times the middle's sway, so flames lean more at the
                    // top.
                    float tx = tipRadius * (float) Math.cos(angle) + swayX * 1.5f;
                    float tz = tipRadius * (float) Math.sin(angle);
                    
                    // Bottom
                    buf.method_22918(matrix, bx0, baseY, bz0).method_22915(rBase, gBase, bSwirl, 0.7f).method_22913(0, 1).method_1344();
                    buf.method_22918(matrix, bx1, baseY, bz1).method_22915(rBase, gBase, bSwirl, 0.7f).method_22913(0.3f, 1).method_1344();
                    
                    // Side
                    buf.method_22918(matrix, sx0, midY, sz0).method_22915(rSwirl, gSwirl, bSwirl, 0.55f).method_22913(0.3f, 0.6f).method_1344();
                    
                    // Bottom to side
                    buf.method_22918(matrix, bx1, baseY, bz1).method_22915(rBase, gBase, bSwirl, 0.7f).method_22913(0.3f, 1).method_1344();
                    buf.method_22918(matrix, sx1, midY, sz1).method_22915(rSwirl, gSwirl, bSwirl, 0.55f).method_22913(0.6f, 0.6f).method_1344();
                    buf.method_22918(matrix, sx0, midY, sz0).method_22915(rSwirl, gSwirl, bSwirl, 0.55f).method_22913(0.3f, 0.6f).method_1344();
                    
                    // Side to tip
                    buf.method_22918(matrix, sx0, midY, sz0).method_22915(rSwirl, gSwirl, bSwirl, 0.55f).method_22913(0.3f, 0.6f).method_1344();
                    buf.method_22918(matrix, sx1, midY, sz1).method_22915(rSwirl, gSwirl, bSwirl, 0.55f).method_22913(0.6f, 0.6f).method_1344();
                    buf.method_22918(matrix, tx, tipHeight, tz).method_22915(rTip, gTip, bSwirl, 0.3f).method_22913(0.45f, 0).method_1344();
                }
            }
        }
        
        // === FIRE SPARKS ===
        for (int s = 0; s < 20; s++) {
            // A large multiplier gives each spark its own phase in all four sine and cosine terms
            // below.
            float seed = s * 127.1f;
            // Swings between -pi and pi instead of circling, so sparks drift back and forth around
            // the axis.
            float sparkAngle = (float) (Math.sin(t * 1.7f + seed) * Math.PI);
            // Height stays between 0.5 and 1.1, radius between 0.05 and 0.25.
            float sparkHeight = 0.5f + (float) Math.abs(Math.cos(t * 2.1f + seed)) * 0.6f;
            float sparkRadius = 0.05f + (float) Math.abs(Math.sin(t * 1.3f + seed)) * 0.2f;
            
            float sx = sparkRadius * (float) Math.cos(sparkAngle);
            float sz = sparkRadius * (float) Math.sin(sparkAngle);
            
            // At life 0 the spark's size and alpha are both 0; at life 1 it is 0.015 wide and 0.7
            // opaque.
            float life = (float) Math.abs(Math.sin(t * 3.0f + seed));
            float size = 0.015f * life;
            float alpha = 0.7f * life;
            
            // Each spark is one triangle whose apex sits three sizes above its base and fades to
            // 0.3 of the base alpha.
            buf.method_22918(matrix, sx - size, sparkHeight - size, sz).method_22915(1, 0.8f, 0, alpha).method_22913(0, 0).method_1344();
            buf.method_22918(matrix, sx + size, sparkHeight - size, sz).method_22915(1, 0.5f, 0, alpha).method_22913(1, 0).method_1344();
            buf.method_22918(matrix, sx, sparkHeight + size * 3, sz).method_22915(1, 1, 0.5f, alpha * 0.3f).method_22913(0.5f, 1).method_1344();
        }
        
        // Submits the flames and sparks, then restores depth writes and blending for the calls
        // that follow.
        class_289.method_1348().method_1350();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
}
