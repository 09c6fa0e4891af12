// Stand-in for Minecraft 1.21.1's DustParticleOptions: a coloured dust particle (its size is not kept).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
    }

    public Vector3f getColor() {
        return new Vector3f(color);
    }
}
