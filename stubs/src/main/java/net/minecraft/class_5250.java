// Stand-in for Minecraft's MutableText: a plain string message.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String string;

    public class_5250(String string) {
        this.string = string;
    }

    @Override
    public String method_10851() {
        return string;
    }
}
