/*
 * Checks the freeze commands end to end by feeding text actions to the shared Game and asserting
 * on the printed lines and the players' state. play and output swap System.out for a buffer around
 * one batch, so each assertion sees only that batch's lines. frozen, health and settled read
 * results back from FPMod, the player objects and the settlement line. Tests share one game and
 * one clock, so each test uses its own player names and coordinates.
 */
package com.fp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import game.Game;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/**
 * Drives the stand-in game as players would. "me" plays on the local client at 0 64 0; each test
 * plays in its own place and leaves no one frozen.
 */
class FreezeTest {
    private static final Game game = Game.get();
    private static final String NOTHING_DRAWN = "frame drawn" + System.lineSeparator();

    static {
        play("join me 0 64 0");
    }

    /**
     * Game answers a malformed line with a printed message rather than throwing, so such a line
     * shows up only as a failing assertion on the returned text.
     */
    private static String play(String... lines) {
        return output(() -> {
            for (String line : lines) {
                game.act(line);
            }
        });
    }

    private static String output(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    private static boolean frozen(String name) {
        return FPMod.isPlayerFrozen(game.player(name).method_5667());
    }

    private static float health(String name) {
        return game.player(name).method_6032();
    }

    /** The banked damage and healing the settlement prints. */
    private static float[] settled(String out) {
        // Reads only the first match, so callers settle one player per batch. The values are the
        // raw banked totals, with healing not yet doubled.
        Matcher m = Pattern.compile("Damage: (\\S+) Healing: (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        return new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))};
    }

    @Test
    void loadingRegistersTheSoundsTheCommandsAndTheOverlay() {
        for (String sound : new String[] {"fp_start", "fpd_end", "fph_end"}) {
            assertNotNull(class_7923.field_41172.method_10223(new class_2960("fp", sound)), sound);
        }
        // /fpx is never registered and must fail as unknown, while /fp and /fpclear from the
        // operator l1 must not fail at all.
        String out = play("join l1 20 64 0", "op l1", "run l1 fp", "frame", "run l1 fpclear", "run l1 fpx");
        assertTrue(out.contains("draw triangles: 4800 vertices"), out);
        assertFalse(out.contains("/fp failed") || out.contains("/fpclear failed"), out);
        assertTrue(out.contains("/fpx failed: Unknown or incomplete command"), out);
    }

    @Test
    void fpFreezesTheCasterStripsHarmfulEffectsAndTakesOnePoint() {
        String out = play("join f1 0 64 20", "op f1", "effect f1 minecraft:poison", "effect f1 minecraft:regeneration",
                "run f1 fp", "frame");
        assertTrue(frozen("f1"));
        // Casting costs one point: full health of 20 becomes 19.
        assertEquals(19.0f, health("f1"));
        assertFalse(game.player("f1").method_6059(class_7923.field_41174.method_10223(new class_2960("minecraft:poison"))));
        assertTrue(game.player("f1").method_6059(class_7923.field_41174.method_10223(new class_2960("minecraft:regeneration"))));
        assertTrue(out.contains("sound fp:fp_start at 0.0 64.0 20.0"), out);
        assertTrue(out.contains("draw triangles: 4800 vertices"), out);
        play("run f1 fpclear");
    }

    @Test
    void aSphereInHealModeAimsAtTheNearestPlayerWithinTenBlocks() {
        // From h1 at 100 64 0, h3 is 4 blocks away and h2 is 6, so h3 is frozen and h1 is turned
        // to face it along +x, yaw -90.
        play("join h1 100 64 0", "join h2 100 64 6", "join h3 104 64 0", "op h1", "sphere h1 heal", "run h1 fp");
        assertTrue(frozen("h3"));
        assertFalse(frozen("h1") || frozen("h2"));
        assertEquals(-90.0f, game.player("h1").yaw);
        play("run h1 fpclear");
        assertFalse(frozen("h3"));

        play("sphere h1 attack", "run h1 fp");
        assertTrue(frozen("h1"));
        play("run h1 fpclear");

        // h6 is exactly 10 blocks from h5, which does not count as within reach, so the caster
        // freezes.
        play("join h5 200 64 0", "join h6 210 64 0", "op h5", "sphere h5 heal", "run h5 fp");
        assertTrue(frozen("h5"), "no one nearer than 10 blocks: the caster freezes");
        assertFalse(frozen("h6"));
        play("run h5 fpclear");
    }

    @Test
    void fpclearEndsTheFreezeWithoutSettling() {
        // c1 banks an 8 point hit while held at 19 health. fpclear drops the bank, so 200 ticks
        // neither settle nor change health.
        String out = play("join c1 0 64 -20", "op c1", "run c1 fp", "hurt c1 8", "run c1 fpclear", "tick 200");
        assertFalse(frozen("c1"));
        assertFalse(out.contains("Final calculation"), out);
        assertEquals(19.0f, health("c1"));
        assertTrue(out.contains("sound fp:fpd_end at 0.0 64.0 -20.0") && out.contains("particles minecraft:flash x1")
                && out.contains("particles minecraft:dust 1.0 0.0 0.0 1.5 x40"), out);
        // With no freeze left, fpclear prints only its echo.
        assertEquals("c1: /fpclear" + System.lineSeparator(), play("run c1 fpclear"));
    }

    @Test
    void onlyAPlayerAtPermissionLevelTwoMayFreeze() {
        // p1 is no operator, so its level 0 hides both commands and they fail as unknown. The
        // console has level 4 but is no player, so /fp fails for that reason instead.
        String out = play("join p1 300 64 0", "run p1 fp", "run p1 fpclear", "run console fp");
        assertFalse(frozen("p1"));
        assertEquals(20.0f, health("p1"));
        assertTrue(out.contains("/fp failed: Unknown or incomplete command")
                && out.contains("/fpclear failed: Unknown or incomplete command"), out);
        assertTrue(out.contains("/fp failed: A player is required to run this command here"), out);
    }

    @Test
    void theWindowSettlesTheNetOnceAfter200TicksHealingCountingDouble() {
        // w1 casts to 19 and banks 3 damage against 2 healing, which counts as 4, so it gains 1
        // and reaches 20. w2 banks 10 against 1, which counts as 2, so it loses 8 and drops to 11.
        play("join w1 400 64 0", "join w2 400 64 20", "op w1", "op w2", "run w1 fp", "run w2 fp",
                "hurt w1 3", "heal w1 2", "hurt w2 10", "heal w2 1");
        assertFalse(play("tick 199").contains("Final calculation"));
        String out = play("tick 1");
        assertFalse(frozen("w1") || frozen("w2"));
        assertEquals(20.0f, health("w1"), 0.001f);
        assertEquals(11.0f, health("w2"), 0.001f);
        // The winning side picks the ending: fph_end and green dust for w1, fpd_end and red dust
        // for w2.
        assertTrue(out.contains("sound fp:fph_end at 400.0 64.0 0.0") && out.contains("minecraft:dust 0.0 1.0 0.0 1.5 x40 at 400.0"), out);
        assertTrue(out.contains("sound fp:fpd_end at 400.0 64.0 20.0") && out.contains("minecraft:dust 1.0 0.0 0.0 1.5 x40 at 400.0"), out);
        assertFalse(play("tick 200").contains("Final calculation"), "settled once");
    }

    @Test
    void stunOrImmunityTakesTheEffectsButNoDamageAndEqualTotalsDoNothing() {
        play("join s1 400 64 40", "join s2 400 64 60", "op s1", "op s2", "run s1 fp", "run s2 fp",
                "effect s1 reincarnation:stun", "effect s2 meldadex:immunity", "hurt s1 10", "hurt s2 10");
        // Stun and immunity each block the banked 10 damage, yet the damage ending still plays for
        // both.
        String out = play("tick 200");
        assertEquals(19.0f, health("s1"), 0.001f);
        assertEquals(19.0f, health("s2"), 0.001f);
        assertTrue(out.contains("sound fp:fpd_end at 400.0 64.0 40.0") && out.contains("sound fp:fpd_end at 400.0 64.0 60.0"), out);

        // The lethal hit of 100 banks the 19 health s3 had. 9.5 healing doubled is also 19, and
        // equal totals change nothing and play no sound.
        play("join s3 400 64 80", "op s3", "run s3 fp", "hurt s3 100", "heal s3 9.5");
        out = play("tick 200");
        assertEquals(19.0f, settled(out)[0]);
        assertEquals(9.5f, settled(out)[1]);
        assertFalse(out.contains("sound"), out);
    }

    @Test
    void aFrozenPlayersHitsAndHealsAreBankedAndHealthHeld() {
        String out = play("join b1 500 64 0", "op b1", "run b1 fp", "hurt b1 4", "heal b1 3", "hurt b1 100");
        assertTrue(out.contains("b1 was hurt, health 19.0" + System.lineSeparator()), out);
        assertFalse(out.contains("died"), out);
        // Setting 19.5 leaves health at 19.0001 and banks the other 0.4999 as healing. That gives
        // 4 + 19.0001 damage and 3 + 0.4999 healing.
        game.player("b1").method_6033(19.5f);
        assertEquals(19.0001f, health("b1"), 0.00001f);
        float[] banked = settled(play("tick 200"));
        assertEquals(4.0f + 19.0001f, banked[0], 0.001f, "the lethal hit counts the health before it");
        assertEquals(3.0f + 0.4999f, banked[1], 0.001f);

        // b2 casts at 0.5 health, so its banked damage is raised to the floor of 1, and the
        // settlement kills it.
        play("join b2 500 64 20", "hurt b2 19.5", "op b2", "run b2 fp", "hurt b2 5");
        out = play("tick 200");
        assertEquals(1.0f, settled(out)[0], "at least 1");
        assertTrue(out.contains("b2 died from true_damage"), out);
    }

    @Test
    void voidAndHugeDamageEndTheFreezeWithTheDeathEffectAndGoThrough() {
        play("join v1 600 64 0", "join v2 600 64 20", "join v3 600 64 40", "join v4 600 64 60",
                "op v1", "op v2", "op v3", "op v4", "run v1 fp", "run v2 fp", "run v3 fp", "run v4 fp");
        // The void hit and both hits of 3000000000 go through and end the freeze. v4's 5 point
        // hit, from the same source as v3's, is banked instead.
        String out = play("hurt v1 5 outOfWorld", "hurt v2 3000000000", "hurt v3 3000000000 ice_blast_true_damage",
                "hurt v4 5 ice_blast_true_damage");
        assertTrue(out.contains("v1 was hurt, health 14.0") && out.contains("v2 died") && out.contains("v3 died"), out);
        assertFalse(frozen("v1") || frozen("v2") || frozen("v3"));
        assertTrue(out.contains("sound fp:fpd_end at 600.0 64.0 0.0") && out.contains("particles minecraft:flash x1 at 600.0 65.0 40.0"), out);
        assertTrue(frozen("v4"));
        assertEquals(19.0f, health("v4"));
        play("run v4 fpclear");
    }

    @Test
    void voidReachesAFrozenInvulnerablePlayerOnly() {
        play("join i1 700 64 0", "join i2 700 64 20", "op i1", "invulnerable i1", "invulnerable i2", "run i1 fp");
        // Void damage gets past invulnerability only while the player is frozen: i1 takes it, and
        // i2, who is not frozen, does not.
        assertTrue(play("hurt i1 5").contains("i1 took no damage"));
        assertTrue(play("hurt i1 5 outOfWorld").contains("i1 was hurt, health 14.0"));
        assertTrue(play("hurt i2 5 outOfWorld").contains("i2 took no damage"));
    }

    @Test
    void leavingSettlesWithoutEffectsAndDeathDiscardsTheTotals() {
        // Leaving settles without effects: 10 damage against 1 healing, which counts as 2, takes 8
        // from 19, so x1 leaves with 11.
        String out = play("join x1 800 64 0", "op x1", "run x1 fp", "hurt x1 10", "heal x1 1", "leave x1");
        assertTrue(out.contains("x1 left with health 11.0"), out);
        assertFalse(out.contains("sound fp:fpd_end") || out.contains("particles"), out);
        play("join x1 800 64 0");
        assertFalse(frozen("x1"));

        play("join d1 -20 64 0", "op d1", "run d1 fp", "hurt d1 10");
        class_3222 dying = game.player("d1");
        out = output(() -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(dying, new class_1282("another_mod")));
        assertFalse(frozen("d1"));
        assertTrue(out.contains("sound fp:fpd_end at -20.0 64.0 0.0") && out.contains("particles minecraft:dust 1.0 0.0 0.0 1.5"), out);
        // Death drops the bank: nothing settles later, and the client draws no overlay.
        assertFalse(play("tick 200").contains("Final calculation"));
        assertEquals(NOTHING_DRAWN, play("frame"));
    }

    @Test
    void respawnAndRejoinClearALeftoverFreezeAndTellTheClient() {
        play("join r1 -20 64 20", "op r1", "run r1 fp", "respawn r1");
        assertFalse(frozen("r1"));
        assertEquals(NOTHING_DRAWN, play("frame"));

        play("join j1 -20 64 40", "op j1", "run j1 fp");
        // Firing JOIN again for the still frozen j1, as on a reconnect, clears both the leftover
        // freeze and the client's overlay.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(game.player("j1").networkHandler, null, game.server);
        assertFalse(frozen("j1"));
        assertEquals(NOTHING_DRAWN, play("frame"));
    }

    @Test
    void theOverlayFollowsThePacketsAndBurnsWhenDamageIsMoreThanTwiceHealing() {
        String healMode = "draw triangles: 768 vertices, shader colour 0.35 0.35 0.45 0.65";
        String fireCore = "draw triangles: 768 vertices, shader colour 1.00 0.30 0.00 0.95";
        // 5 damage is more than twice the 2 healing, so the overlay should burn.
        play("join o1 -20 64 -20", "op o1", "run o1 fp", "hurt o1 5", "heal o1 2");
        // After four ticks the client still shows the heal-mode colour. The fifth tick brings the
        // fire core and the 2220-vertex draw.
        String out = play("tick 4", "frame");
        assertTrue(out.contains("draw triangles: 4800 vertices") && out.contains(healMode), out);
        out = play("tick 1", "frame");
        assertTrue(out.contains(fireCore) && out.contains("draw triangles: 2220 vertices"), out);
        // At 5 against 3, damage is no longer more than twice healing, so the burning draw goes
        // away.
        out = play("heal o1 1", "tick 5", "frame");
        assertTrue(out.contains(healMode) && !out.contains("2220"), out);

        // Rejoining gives the client a fresh world, so o1, still frozen on the server, is no
        // longer drawn.
        play("leave me", "tick 1", "join me 0 64 0");
        assertTrue(frozen("o1"));
        assertEquals(NOTHING_DRAWN, play("frame"), "the client's table went with its world");
        play("run o1 fpclear");
    }
}
