// Stand-in for Minecraft's Text: a chat or HUD message.
package net.minecraft;

public interface class_2561 {
    /** literal */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** getString */
    String method_10851();
}
