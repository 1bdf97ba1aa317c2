// Stand-in for Minecraft's KeyboardHandler: the clipboard, held in memory.
package net.minecraft.client;

public class KeyboardHandler {
    /**
     * The game's handler reads and writes the system clipboard instead.
     */
    private String clipboard = "";

    /** getClipboard */
    public String m_90876_() {
        return clipboard;
    }

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
    }
}
