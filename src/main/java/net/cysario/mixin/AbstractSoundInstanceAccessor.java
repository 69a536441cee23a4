package net.cysario.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import net.minecraft.class_1102;

/**
 * Sets the volume of a sound instance
 */
@Mixin(class_1102.class)
public interface AbstractSoundInstanceAccessor {
    /**
     * Returns void and takes one value, so Mixin makes this a setter for the field.
     */
    @Accessor("field_5442")
    void audition$setVolume(float volume);
}
