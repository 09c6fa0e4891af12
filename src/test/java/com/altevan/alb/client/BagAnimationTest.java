/*
 * Exercises the client side of opening a bag. This covers the particle bursts, the item activation
 * pop, what the HUD overlay draws for each animation style, the roll's click sounds, how overlays
 * stack and expire, and the delay that makes the server hold back the dropped reward. One session
 * serves every test. Config values and the player's delay are saved at start and restored at the
 * end, and the bag cooldown is zeroed for repeated opens. Before each test the clock is pushed
 * past any running overlay, and particles, the activation item, played sounds and world entities
 * are cleared. Tests either open a real rare bag through the server or send the animation payload
 * directly, then advance Util's clock and render frames to inspect what was drawn.
 */
package com.altevan.alb.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.item.PendingRewards;
import com.altevan.alb.network.AnimationDelayPayload;
import com.altevan.alb.network.OpenBagAnimationPayload;
import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9 (the client's open animation and its HUD overlay) and job 10 (the animation delay). */
class BagAnimationTest {
    private static final Minecraft MC = Minecraft.getInstance();

    private static Start.Session s;
    /**
     * These are read before any test changes them and written back in stop.
     */
    private static BagOpenAnimation animationBefore;
    private static int scaleBefore;
    private static int maxStackedBefore;
    private static boolean tickSoundsBefore;
    private static int cooldownBefore;

    @BeforeAll
    static void start() {
        s = TestGame.start();
        animationBefore = ALBModConfig.OPEN_ANIMATION.get();
        scaleBefore = ALBModConfig.PARTICLE_SCALE_PERCENT.get();
        maxStackedBefore = ALBModConfig.MAX_STACKED_ANIMATIONS.get();
        tickSoundsBefore = ALBModConfig.CASE_ROLL_TICK_SOUNDS.get();
        cooldownBefore = ALBModConfig.BAG_COOLDOWN_TICKS.get();
        // With no cooldown, one test can open several bags in a row.
        ALBModConfig.BAG_COOLDOWN_TICKS.set(0);
    }

    @AfterAll
    static void stop() {
        ALBModConfig.OPEN_ANIMATION.set(animationBefore);
        ALBModConfig.PARTICLE_SCALE_PERCENT.set(scaleBefore);
        ALBModConfig.MAX_STACKED_ANIMATIONS.set(maxStackedBefore);
        ALBModConfig.CASE_ROLL_TICK_SOUNDS.set(tickSoundsBefore);
        ALBModConfig.BAG_COOLDOWN_TICKS.set(cooldownBefore);
        MC.options.hideGui = false;
        // The stored delay is keyed by the fixed test player id, so it is reset to keep later
        // sessions from holding rewards back.
        PendingRewards.setDelay(Start.PLAYER_ID, 0);
        s.stop();
    }

    @BeforeEach
    void reset() {
        MC.options.hideGui = false;
        ALBModConfig.PARTICLE_SCALE_PERCENT.set(100);
        ALBModConfig.MAX_STACKED_ANIMATIONS.set(4);
        ALBModConfig.CASE_ROLL_TICK_SOUNDS.set(true);
        // A test that leaves the world can end with no client player, and joining again gives
        // reset a level to clear.
        if (MC.player == null) {
            join();
        }
        // Let whatever is still on the HUD expire.
        Util.advanceMillis(10_000);
        // Rendering once after the clock jump lets expired overlays drop out before the other
        // state is cleared.
        MC.renderFrame();
        MC.level.particles.clear();
        MC.gameRenderer.displayItemActivation(null);
        MC.getSoundManager().played.clear();
        // Removes earlier dropped item entities, so drops() sees only this test's reward.
        s.player().level().getEntities().clear();
        PendingRewards.setDelay(Start.PLAYER_ID, 0);
    }

    @Test
    void everyStylePlaysWithTheRaritysSparkle() {
        for (BagOpenAnimation animation : BagOpenAnimation.values()) {
            // The loop runs every style inside one test method, so reset is called by hand between
            // styles.
            reset();
            ALBModConfig.OPEN_ANIMATION.set(animation);
            openRareBag();
            // The first dropped stack is the rolled reward, compared below with what the overlay
            // shows.
            ItemStack reward = drops().get(0);
            // Give the overlay time to show the bag (pop-up) or settle on the reward (roll, wheel).
            Util.advanceMillis(switch (animation) {
                case POPUP -> 200;
                case CASE_ROLL, SPIN_REVEAL -> 3000;
                // Styles not listed are checked right at the moment of opening.
                default -> 0;
            });
            GuiGraphics frame = MC.renderFrame();
            ItemStack shown = MC.gameRenderer.getItemActivationItem();
            String name = animation.name();

            // The rare sparkle is 6 + 4 per tier; only the ground ring adds dust, on the floor (y = 0).
            long dust = count(DustParticleOptions.class);
            // With 6 base particles plus 4 per tier, a count of 14 matches 6 + 4 × 2.
            assertEquals(14, count(ParticleTypes.ENCHANT), name);
            assertEquals(animation == BagOpenAnimation.GROUND_RING ? 34 : 0, dust, name);
            // The total must equal enchant plus dust, so no other particle type is spawned.
            assertEquals(14 + dust, MC.level.particles.size(), name);
            assertTrue(MC.level.particles.stream().filter(p -> p.options() instanceof DustParticleOptions)
                    .allMatch(p -> p.y() > 0 && p.y() < 0.1), name);
            // Only the totem style sets the game renderer's item activation item.
            assertEquals(animation == BagOpenAnimation.TOTEM, shown != null, name);
            // A frame counts as drawn if it recorded any text, item or texture.
            boolean drawn = !frame.texts().isEmpty() || !frame.items().isEmpty() || !frame.textures().isEmpty();
            assertEquals(List.of(BagOpenAnimation.POPUP, BagOpenAnimation.REWARD_CARD, BagOpenAnimation.CASE_ROLL,
                    BagOpenAnimation.SPIN_REVEAL).contains(animation), drawn, name);
            switch (animation) {
                case TOTEM -> {
                    assertEquals(ModItems.bag(BagRarity.RARE).get(), shown.getItem());
                    // The totem shows the rare bag with custom model data 1, not the plain item
                    // model.
                    assertEquals(new CustomModelData(1), shown.get(DataComponents.CUSTOM_MODEL_DATA));
                }
                case POPUP -> assertTrue(frame.textures().contains(bagTexture("rare")));
                case REWARD_CARD -> {
                    assertTrue(frame.texts().contains("Rare"));
                    // isSameItemSameComponents compares item and components but not count.
                    assertTrue(ItemStack.isSameItemSameComponents(reward, frame.items().get(0)));
                }
                case CASE_ROLL, SPIN_REVEAL -> assertTrue(frame.texts().contains(reward.getHoverName().getString()),
                        name + " " + frame.texts());
                default -> { }
            }
            // Past the eliminations only the wheel's winner is left.
            assertTrue(animation != BagOpenAnimation.SPIN_REVEAL || frame.items().size() == 1, frame.items()::toString);
        }
    }

    @Test
    void loginSendsTheAnimationsDelayAndTheRewardWaitsForIt() {
        ALBModConfig.OPEN_ANIMATION.set(BagOpenAnimation.CASE_ROLL);
        // Leaving and rejoining with case roll selected makes the login step send that style's
        // delay.
        MC.leaveWorld();
        join();
        // The case roll shows its reward after 2960 ms: 59 ticks.
        assertEquals(59, PendingRewards.delayFor(s.player()));

        openRareBag();
        // Fifty-eight ticks after opening, nothing has dropped yet; the 59th tick releases the
        // single reward.
        for (int tick = 0; tick < 58; tick++) {
            s.server().tickServer();
        }
        assertTrue(drops().isEmpty());
        s.server().tickServer();
        assertEquals(1, drops().size());
    }

    @Test
    void serverClampsTheDelayItIsSent() {
        // The server bounds the sent delay: 500 becomes 200 ticks and -20 becomes 0.
        PacketDistributor.sendToServer(new AnimationDelayPayload(500));
        assertEquals(200, PendingRewards.delayFor(s.player()));
        PacketDistributor.sendToServer(new AnimationDelayPayload(-20));
        assertEquals(0, PendingRewards.delayFor(s.player()));
    }

    @Test
    void cardsAndRollsStackUpToTheMaximumWhilePopupsAndWheelsStayOnePerStyle() {
        // With a maximum of 2, cards and rolls count against one shared limit, as the dropped
        // oldest card shows.
        ALBModConfig.MAX_STACKED_ANIMATIONS.set(2);
        show(BagOpenAnimation.POPUP, "rare", Items.STICK);
        show(BagOpenAnimation.POPUP, "epic", Items.STICK);
        show(BagOpenAnimation.SPIN_REVEAL, "rare", Items.SHIELD);
        show(BagOpenAnimation.SPIN_REVEAL, "rare", Items.NAME_TAG);
        show(BagOpenAnimation.REWARD_CARD, "rare", Items.PAPER);
        show(BagOpenAnimation.REWARD_CARD, "rare", Items.CLOCK);
        show(BagOpenAnimation.CASE_ROLL, "rare", Items.WOODEN_PICKAXE); // third stacked: the oldest card goes

        Util.advanceMillis(200);
        GuiGraphics frame = MC.renderFrame();
        // At 200 ms the remaining card draws Rare and Clock, and only the epic pop-up texture is
        // left because the second pop-up replaced the first.
        assertEquals(List.of("Rare", "Clock"), frame.texts());
        assertEquals(List.of(bagTexture("epic")), frame.textures());
        // Once the card and pop-up are gone, the roll and the last wheel name their rewards.
        Util.advanceMillis(2800);
        // The second wheel replaced the first, so Name Tag is named instead of Shield.
        assertEquals(List.of("Name Tag", "Wooden Pickaxe"), MC.renderFrame().texts());
    }

    @Test
    void effectsExpireAfterTheirDurations() {
        show(BagOpenAnimation.REWARD_CARD, "epic", Items.PAPER); // 1780 ms
        show(BagOpenAnimation.POPUP, "rare", Items.STICK); // 1680 ms
        show(BagOpenAnimation.CASE_ROLL, "rare", Items.WOODEN_PICKAXE); // 4100 ms
        show(BagOpenAnimation.SPIN_REVEAL, "rare", Items.SHIELD); // 3600 ms

        // At 1400 ms only the card's texts are drawn, and the pop-up texture is still on screen.
        Util.advanceMillis(1400);
        GuiGraphics frame = MC.renderFrame();
        assertEquals(List.of("Epic", "Paper"), frame.texts());
        assertFalse(frame.textures().isEmpty());
        // At 1800 ms the card (1780) and the pop-up (1680) have both expired, while the roll and
        // wheel still draw items.
        Util.advanceMillis(400);
        frame = MC.renderFrame();
        assertTrue(frame.texts().isEmpty());
        assertTrue(frame.textures().isEmpty());
        assertFalse(frame.items().isEmpty());
        // At 3300 ms the roll and the wheel both name their rewards.
        Util.advanceMillis(1500);
        assertEquals(List.of("Wooden Pickaxe", "Shield"), MC.renderFrame().texts());
        // At 3700 ms the wheel (3600) is gone and the roll remains.
        Util.advanceMillis(400);
        assertEquals(List.of("Wooden Pickaxe"), MC.renderFrame().texts());
        // At 4200 ms the roll's 4100 ms have passed as well, so nothing is drawn.
        Util.advanceMillis(500);
        assertTrue(MC.renderFrame().items().isEmpty());
    }

    @Test
    void overlayDrawsNothingWithHideGuiAndClearsWhenThePlayerLeaves() {
        show(BagOpenAnimation.REWARD_CARD, "rare", Items.PAPER);
        // hideGui only stops drawing: the card is still there once the flag is cleared.
        MC.options.hideGui = true;
        assertTrue(MC.renderFrame().texts().isEmpty());
        MC.options.hideGui = false;
        assertEquals(List.of("Rare", "Paper"), MC.renderFrame().texts());

        // The frame rendered with no world is where the overlay clears, so nothing returns after
        // rejoining.
        MC.leaveWorld();
        MC.renderFrame();
        join();
        assertTrue(MC.renderFrame().texts().isEmpty());
    }

    @Test
    void unknownRarityShowsCommonAndClientSettingsScaleParticlesAndRollTicks() {
        // An unknown rarity name falls back to the common bag, and its sparkle is 6 END_ROD
        // particles.
        show(BagOpenAnimation.TOTEM, "no_such_rarity", Items.PAPER);
        assertEquals(ModItems.bag(BagRarity.COMMON).get(), MC.gameRenderer.getItemActivationItem().getItem());
        assertEquals(6, count(ParticleTypes.END_ROD));

        MC.level.particles.clear();
        ALBModConfig.PARTICLE_SCALE_PERCENT.set(50);
        show(BagOpenAnimation.GROUND_RING, "epic", Items.PAPER);
        // Half the 40-dust ring with the epic particle on every fourth dust, and half the 18-particle sparkle.
        assertEquals(20, count(DustParticleOptions.class));
        // 5 come from the halved ring, one per fourth of its 20 dust, and 9 from the halved
        // 18-particle sparkle.
        assertEquals(5 + 9, count(ParticleTypes.WITCH));
        MC.level.particles.clear();
        // At 0 percent no particle of any kind is spawned.
        ALBModConfig.PARTICLE_SCALE_PERCENT.set(0);
        show(BagOpenAnimation.GROUND_RING, "epic", Items.PAPER);
        assertTrue(MC.level.particles.isEmpty());

        // The tick sound setting is read while the roll plays: off, the first 100 ms stay silent;
        // switched on, the next 100 ms play a button click.
        ALBModConfig.CASE_ROLL_TICK_SOUNDS.set(false);
        show(BagOpenAnimation.CASE_ROLL, "rare", Items.PAPER);
        Util.advanceMillis(100);
        MC.renderFrame();
        assertTrue(MC.getSoundManager().played.isEmpty());
        ALBModConfig.CASE_ROLL_TICK_SOUNDS.set(true);
        Util.advanceMillis(100);
        MC.renderFrame();
        assertEquals(SoundEvents.UI_BUTTON_CLICK.value().getLocation(), MC.getSoundManager().played.get(0).getLocation());
    }

    /** The server's animation payload for this rarity and reward, played with the given style. */
    private static void show(BagOpenAnimation animation, String rarity, Item reward) {
        // The client plays an incoming payload in whatever style OPEN_ANIMATION holds, so the
        // style is set before sending.
        ALBModConfig.OPEN_ANIMATION.set(animation);
        PacketDistributor.sendToPlayer(s.player(), new OpenBagAnimationPayload(rarity, new ItemStack(reward)));
    }

    private static void openRareBag() {
        // Puts a rare bag in the main hand and uses it, so the server rolls a reward and sends the
        // animation.
        s.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.bag(BagRarity.RARE).get()));
        s.player().useItem(InteractionHand.MAIN_HAND);
    }

    private static void join() {
        // Joins as the fixed test player, using the running server's registry access.
        MC.joinWorld(Start.PLAYER_ID, "Dev", s.server().registryAccess(), true);
    }

    private static List<ItemStack> drops() {
        // Only item entities count, and their stacks are the dropped rewards.
        return s.player().level().getEntities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).getItem()).toList();
    }

    private static long count(ParticleOptions options) {
        // Compares by identity, which fits single-instance particle types such as ENCHANT or
        // WITCH.
        return MC.level.particles.stream().filter(p -> p.options() == options).count();
    }

    private static long count(Class<? extends ParticleOptions> type) {
        // Matches by class, for options such as dust that are built as separate instances.
        return MC.level.particles.stream().filter(p -> type.isInstance(p.options())).count();
    }

    private static ResourceLocation bagTexture(String rarity) {
        // Builds alb:textures/item/<rarity>_bag.png, the texture the pop-up draws.
        return ResourceLocation.fromNamespaceAndPath("alb", "textures/item/" + rarity + "_bag.png");
    }
}
