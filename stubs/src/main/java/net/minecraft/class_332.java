// Stand-in for Minecraft's DrawContext: keeps each line drawn instead of rendering it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** The lines drawn so far */
    public final List<String> drawnLines = new ArrayList<>();

    /** drawText: returns the x after the text */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        drawnLines.add(text.method_10851());
        // Six per character here, unlike the game's measured font width.
        return x + 6 * text.method_10851().length();
    }
}
