// Stand-in for Forge's Dist. The stand-in host is a client with its integrated server.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
