package com.fp.mixin;

import com.fp.FPMod;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a deferred-damage mode to living entities: while a player is frozen, hurt, heal and death
 * are recorded as pending amounts and health is held at its pre-hurt value.
 */
@Mixin(class_1309.class)
public class LivingEntityMixin {

    /**
     * Per-instance state carried from the HEAD to the RETURN hurt hook; valid only between those
     * two calls.
     */
    private float fpHealthBeforeHurt = 0;
    /**
     * Set by preventDeath during the hurt call so afterHurt can count the whole pre-hurt health as
     * damage.
     */
    private boolean fpWasDeadly = false;

    @Inject(method = "method_5643", at = @At("HEAD"))
    private void beforeHurt(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 entity = (class_1309)(Object)this;
        if (entity instanceof class_1657 player) {
            if (FPMod.isPlayerFrozen(player.method_5667())) {
                // Damage the mod lets through: end the freeze and play the death effect
                if (FPMod.shouldSkipDamage(source.method_5525(), amount)) {
                    if (player instanceof class_3222 sp) {
                        FPMod.playDeathEffect(sp);
                    }
                    FPMod.removeFrozenPlayer(player.method_5667());
                    return;
                }
                // Void damage: instant death, remove from set to let it happen
                if (amount > 2_000_000_000f || source.method_5525().equals("outOfWorld")) {
                    if (player instanceof class_3222 sp) {
                        FPMod.playDeathEffect(sp);
                    }
                    FPMod.removeFrozenPlayer(player.method_5667());
                    return;
                }
                // Saved before the nudge below, so afterHurt measures from the true pre-hurt
                // value, not the nudged one.
                fpHealthBeforeHurt = entity.method_6032();
                fpWasDeadly = false;
                // Nudge health down slightly; the damage is measured after hurt
                // by comparing against the saved pre-hurt health
                FPMod.bypassSetHealthCheck = true;
                entity.method_6033(entity.method_6032() - 0.0001f);
                FPMod.bypassSetHealthCheck = false;
            }
        }
    }

    @Inject(method = "method_6033", at = @At("HEAD"), cancellable = true)
    private void onSetHealth(float health, CallbackInfo ci) {
        if (FPMod.bypassSetHealthCheck) return;
        class_1309 entity = (class_1309)(Object)this;
        if (entity instanceof class_1657 player) {
            if (FPMod.isPlayerFrozen(player.method_5667())) {
                float currentHealth = entity.method_6032();
                // Only increases are intercepted; decreases must pass so vanilla damage reaches
                // health and can be measured afterwards.
                if (health > currentHealth) {
                    // This is healing — add to pending and cancel
                    FPMod.addPendingHealing(player.method_5667(), health - currentHealth);
                    ci.cancel();
                }
                // Health decreases are allowed
            }
        }
    }

    @Inject(method = "method_5643", at = @At("RETURN"))
    private void afterHurt(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 entity = (class_1309)(Object)this;
        if (entity instanceof class_1657 player) {
            if (FPMod.isPlayerFrozen(player.method_5667())) {
                if (FPMod.shouldSkipDamage(source.method_5525(), amount)) {
                    return;
                }
                // Skip massive damage values (voiding)
                if (amount > 2_000_000_000f || source.method_5525().equals("outOfWorld")) {
                    return;
                }
                float currentHealth = entity.method_6032();
                float actualDamage;
                // When death was blocked, health is forced to 1, so subtracting would understate
                // the hit. At least 1 is recorded, e.g. pre-hurt 0.5 gives 1.
                if (fpWasDeadly || currentHealth <= 0) {
                    // Death was prevented by our mixin, or health reached 0.
                    // Record the pre-hurt health as the damage (the hearts the player had).
                    actualDamage = Math.max(fpHealthBeforeHurt, 1);
                } else {
                    // Survived: health went down by a tiny or larger amount
                    actualDamage = fpHealthBeforeHurt - currentHealth;
                }
                // Zero or negative differences (damage fully absorbed, or health raised meanwhile)
                // add nothing.
                if (actualDamage > 0) {
                    FPMod.addPendingDamage(player.method_5667(), actualDamage);
                }
                // Restore pre-hurt health (undo our force-down)
                if (currentHealth > 0) {
                    FPMod.bypassSetHealthCheck = true;
                    entity.method_6033(fpHealthBeforeHurt);
                    FPMod.bypassSetHealthCheck = false;
                }
            }
        }
    }

    /**
     * Order 600 runs this after default-order injectors on the same method.
     */
    @Inject(method = "method_6095", at = @At("HEAD"), cancellable = true, order = 600)
    private void preventDeath(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        class_1309 entity = (class_1309)(Object)this;
        if (entity instanceof class_1657 player) {
            if (FPMod.isPlayerFrozen(player.method_5667())) {
                // Allow void damage for death
                if (source.method_5525().equals("outOfWorld")) {
                    return;
                }
                fpWasDeadly = true;
                FPMod.bypassSetHealthCheck = true;
                entity.method_6033(1.0f);
                FPMod.bypassSetHealthCheck = false;
                // Returning true reports the death as handled, so the caller does not kill the
                // player.
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "method_6025", at = @At("HEAD"), cancellable = true)
    private void onHeal(float amount, CallbackInfo ci) {
        class_1309 entity = (class_1309)(Object)this;
        if (entity instanceof class_1657 player) {
            if (FPMod.isPlayerFrozen(player.method_5667())) {
                FPMod.addPendingHealing(player.method_5667(), amount);
                // Record the heal as pending, raise health by a token amount, and cancel the real heal
                FPMod.bypassSetHealthCheck = true;
                // The token rise goes through the bypass so it is not itself queued again as
                // healing.
                entity.method_6033(entity.method_6032() + 0.0001f);
                FPMod.bypassSetHealthCheck = false;
                ci.cancel();
            }
        }
    }
}
