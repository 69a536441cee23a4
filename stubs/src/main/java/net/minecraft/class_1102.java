// Stand-in for Minecraft's AbstractSoundInstance: a sound with its id, place and volume.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected class_2960 id;
    /** The volume */
    protected float field_5442;
    protected double x;
    protected double y;
    protected double z;
    protected boolean relative;

    @Override
    public class_2960 method_4775() {
        return id;
    }

    @Override
    public double method_4784() {
        return x;
    }

    @Override
    public double method_4779() {
        return y;
    }

    @Override
    public double method_4778() {
        return z;
    }

    @Override
    public float method_4781() {
        // Gives the field as set; Minecraft's getter also scales it by the picked sound's own
        // volume.
        return field_5442;
    }

    @Override
    public boolean method_4787() {
        return relative;
    }
}
