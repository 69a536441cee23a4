// Stand-in for Minecraft's MinecraftClient: the one client, its player and its text renderer.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The player, null until one is placed */
    public class_746 field_1724;
    /** The text renderer */
    public final class_327 field_1772 = new class_327();

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }
}
