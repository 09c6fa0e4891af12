// Stand-in for Minecraft 1.21.1's ParticleTypes: the vanilla particles the mod names.
package net.minecraft.core.particles;

/**
 * Unlike Minecraft's, these are not registered anywhere.
 */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType("totem_of_undying");

    private ParticleTypes() {
    }
}
