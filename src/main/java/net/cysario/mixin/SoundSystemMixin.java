/*
 * Hooks the start of the sound system's play method and asks the optimizer for a volume multiplier
 * before the game handles the sound. A multiplier of zero or less cancels the play; one below one
 * scales the stored volume, and only on class_1102 instances, so any other sound plays at full
 * volume.
 */
package net.cysario.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.cysario.Auditory;

/**
 * Hands each sound the game plays to the sound optimizer
 */
@Mixin(class_1140.class)
public class SoundSystemMixin {
    @Inject(method = "method_4854(Lnet/minecraft/class_1113;)V", at = @At("HEAD"), cancellable = true)
    private void audition$onPlay(class_1113 sound, CallbackInfo ci) {
        float multiplier = Auditory.getSoundOptimizer().processSound(sound);
        if (multiplier <= 0) {
            ci.cancel();
        } else if (multiplier < 1 && sound instanceof class_1102) {
            // Play it quieter, before the game reads its volume
            ((AbstractSoundInstanceAccessor) sound).audition$setVolume(sound.method_4781() * multiplier);
        }
    }
}
