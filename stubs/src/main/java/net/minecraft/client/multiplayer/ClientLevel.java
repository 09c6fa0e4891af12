// Stand-in for Minecraft 1.21.1's ClientLevel: keeps the particles spawned, and ray casts
// against a flat floor whose top is at y = 0.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    public record Particle(ParticleOptions options, double x, double y, double z,
                           double xSpeed, double ySpeed, double zSpeed) {
    }

    /** Every particle spawned, in order. */
    public final List<Particle> particles = new ArrayList<>();

    public ClientLevel(RegistryAccess registryAccess) {
        super(true, registryAccess);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        // Only records the particle in the list; the game's ClientLevel hands it to the particle
        // engine to be drawn and keeps no such list.
        particles.add(new Particle(options, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        if (from.y < 0) {
            return new BlockHitResult(from, false);
        }
        if (to.y > 0) {
            return BlockHitResult.miss(to);
        }
        double t = from.y == to.y ? 0.0 : from.y / (from.y - to.y);
        Vec3 hit = new Vec3(from.x + (to.x - from.x) * t, 0.0, from.z + (to.z - from.z) * t);
        return new BlockHitResult(hit, false);
    }
}
