// Stand-in for Minecraft's SoundInstance: a sound about to play, with its id, x, y, z, volume and whether it is relative.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    double method_4784();

    double method_4779();

    double method_4778();

    float method_4781();

    boolean method_4787();
}
