/*
 * For frozen players hit by a source named "outOfWorld", forces method_5679 to return false so
 * that damage is not blocked; every other call runs the original method unchanged.
 */
package com.fp.mixin;

import com.fp.FPMod;

import net.minecraft.class_1282;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public class PlayerEntityMixin {

    @Inject(method = "method_5679", at = @At("HEAD"), cancellable = true)
    private void onIsInvulnerableTo(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657)(Object)this;
        if (FPMod.isPlayerFrozen(player.method_5667()) && source.method_5525().equals("outOfWorld")) {
            // Setting the return value on a cancellable injection also skips the rest of the
            // original method.
            cir.setReturnValue(false);
        }
    }
}
