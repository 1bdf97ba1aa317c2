// Stand-in for Forge's RegistryObject: filled once its DeferredRegister has registered.
package net.minecraftforge.registries;

public final class RegistryObject<T> {
    T value;

    /**
     * Gives null before registration, whereas Forge's get throws.
     */
    public T get() {
        return value;
    }
}
