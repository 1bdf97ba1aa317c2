// Stand-in for Minecraft's NBT Tag. Type ids as in the game: 3 int, 8 string, 9 list, 10 compound.
package net.minecraft.nbt;

public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
