// Stand-in for Minecraft's Holder: a registry entry's value.
package net.minecraft.core;

public record Holder<T>(T value) {
    public T m_203334_() {
        return value;
    }
}
