// Stand-in for Minecraft's Vec3.
package net.minecraft.world.phys;

public class Vec3 {
    /**
     * Private here, whereas Minecraft's Vec3 exposes x, y and z as public fields.
     */
    private final double x;
    private final double y;
    private final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** horizontalDistanceSqr */
    public double m_165925_() {
        return x * x + z * z;
    }
}
