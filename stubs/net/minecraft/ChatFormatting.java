// Stand-in for Minecraft's ChatFormatting: the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only two of the game's colours.
     */
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** getColor */
    public Integer m_126665_() {
        return color;
    }
}
