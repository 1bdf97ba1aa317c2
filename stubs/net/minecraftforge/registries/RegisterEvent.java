// Stand-in for Forge's RegisterEvent: posted once on the mod bus by the loader after the mods are made.
package net.minecraftforge.registries;

/**
 * Empty here; Forge's event names the registry being filled.
 */
public class RegisterEvent {
}
