// Stand-in for Minecraft's NarrationElementOutput; there is no narrator here.
package net.minecraft.client.gui.narration;

/**
 * Declares none of the game's methods.
 */
public interface NarrationElementOutput {
}
