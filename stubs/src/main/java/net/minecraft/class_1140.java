// Stand-in for Minecraft's SoundSystem, which plays the sounds in the game; the mod's mixin hooks its play method.
package net.minecraft;

/**
 * Its play method does nothing here, whereas the game plays the sound.
 */
public class class_1140 {
    /** play: the game's sound engine starts the sound here */
    public void method_4854(class_1113 sound) {
    }
}
