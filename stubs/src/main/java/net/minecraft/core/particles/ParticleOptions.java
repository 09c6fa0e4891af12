// Stand-in for Minecraft 1.21.1's ParticleOptions: what kind of particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
