package com.altevan.alb.client;

import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.network.OpenBagAnimationPayload;
import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Plays the client side of a finished bag open. */
public final class BagAnimationClientHandler {

    /** CustomModelData index the opened-bag model selects on. */
    private static final CustomModelData OPEN_STATE = new CustomModelData(1);
    /** How far ahead of the player the ground ring is placed. */
    private static final double GROUND_RING_DISTANCE = 1.7;
    /** How far down from the look point the ground ring looks for the floor. */
    private static final double GROUND_RING_DROP = 3.0;
    private static final double GROUND_RING_RADIUS = 0.55;
    private static final float GROUND_RING_DUST_SCALE = 1.1f;

    private BagAnimationClientHandler() {}

    public static void handle(OpenBagAnimationPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;

        BagRarity rarity = BagRarity.byId(payload.rarityId());
        // An unknown rarity id still plays, styled as COMMON.
        if (rarity == null) rarity = BagRarity.COMMON;

        BagOpenAnimation animation = ALBModConfig.OPEN_ANIMATION.get();
        switch (animation) {
            case TOTEM -> {
                ItemStack show = new ItemStack(ModItems.bag(rarity).get());
                show.set(DataComponents.CUSTOM_MODEL_DATA, OPEN_STATE);
                mc.gameRenderer.displayItemActivation(show);
            }
            case POPUP, REWARD_CARD, CASE_ROLL, SPIN_REVEAL -> BagOpenOverlay.push(animation, rarity, payload.rewardPreview());
            case GROUND_RING -> spawnGroundRing(mc.level, player, rarity);
            default -> {}
        }

        // Runs after every animation choice, including the default case.
        spawnPlayerSparkle(mc.level, player, rarity);
    }

    /** Small upward burst around the player, shared by every animation. */
    private static void spawnPlayerSparkle(ClientLevel level, LocalPlayer player, BagRarity rarity) {
        // Tier 2 gives 14 particles before config scaling.
        int count = ALBModConfig.scaleParticles(6 + rarity.tier() * 4);
        for (int i = 0; i < count; i++) {
            double ox = (level.random.nextDouble() - 0.5) * 0.6;
            double oy = level.random.nextDouble() * 1.2;
            double oz = (level.random.nextDouble() - 0.5) * 0.6;
            level.addParticle(rarity.particle(),
                player.getX() + ox, player.getY() + oy, player.getZ() + oz, 0.0, 0.05, 0.0);
        }
    }

    /**
     * In-world celebration: project a dust ring in front of the player onto the ground. Raycast a
     * little ahead and then down to find the floor; fall back to the player's position if there's no
     * floor under the look point.
     */
    private static void spawnGroundRing(ClientLevel level, LocalPlayer player, BagRarity rarity) {
        Vec3 look = player.getLookAngle();
        // Only the horizontal look components are used. They shrink as pitch nears straight up or
        // down, pulling the ring back toward the player.
        Vec3 spot = player.position().add(look.x * GROUND_RING_DISTANCE, 0, look.z * GROUND_RING_DISTANCE);
        // Starting half a block above the spot still finds a floor level with the feet or one
        // small step up.
        Vec3 from = spot.add(0, 0.5, 0);
        Vec3 to = spot.add(0, -GROUND_RING_DROP, 0);
        BlockHitResult hit = level.clip(new ClipContext(from, to,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss means no floor within the drop below the spot, so the ring is centred on the
        // player's feet instead.
        Vec3 ground = hit.getType() == HitResult.Type.MISS ? player.position() : hit.getLocation();

        int rgb = rarity.glowColor();
        // Unpacks 0xRRGGBB into 0..1 channels, e.g. 0xFF8000 gives (1.0, 0.502, 0.0).
        Vector3f color = new Vector3f(((rgb >> 16) & 0xFF) / 255f,
            ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
        DustParticleOptions dust = new DustParticleOptions(color, GROUND_RING_DUST_SCALE);

        int count = ALBModConfig.scaleParticles(22 + rarity.tier() * 6);
        if (count <= 0) return;
        for (int i = 0; i < count; i++) {
            // Evenly spaced points round the circle, e.g. 22 points are about 16.4 degrees apart.
            double angle = (i / (double) count) * Math.PI * 2;
            // Jittered radius runs from 0.55 to 0.85 so the ring reads as loose dust.
            double radius = GROUND_RING_RADIUS + level.random.nextDouble() * 0.3;
            double x = ground.x + Math.cos(angle) * radius;
            double z = ground.z + Math.sin(angle) * radius;
            level.addParticle(dust, x, ground.y + 0.06, z, 0.0, 0.0, 0.0);
            // Tier 3 and up adds the rarity particle on every fourth point.
            if (rarity.tier() >= 3 && i % 4 == 0) {
                level.addParticle(rarity.particle(), x, ground.y + 0.10, z, 0.0, 0.04, 0.0);
            }
        }
    }
}
