// Stand-in for Minecraft's TextRenderer, which the game's renderer owns.
package net.minecraft;

public class class_327 {
}
