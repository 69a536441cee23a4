// Stand-in for Minecraft's PositionedSoundInstance: a sound at a place, with a volume.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_2960 id, double x, double y, double z, float volume, boolean relative) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.field_5442 = volume;
        this.relative = relative;
    }
}
