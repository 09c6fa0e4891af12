/*
 * Opens loot bags by having a player use the held item. The tests check the item consumed, the
 * reward dropped as an entity in the level, the sounds played, the client's item activation
 * animation and the tooltip lines. Class setup writes one single-entry table per rarity so the
 * dropped item reveals which table was rolled, picks CONTROLLED pooling, turns advancement rerolls
 * off and sets the TOTEM animation. Teardown restores the animation and delay and deletes the
 * tables. Before each test, binding is on, downgrades and cooldowns are off, leftover cooldowns
 * are ticked away, the inventory, entities and sounds are cleared, and the reward delay is zero.
 */
package com.altevan.alb.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.network.AnimationDelayPayload;
import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.LootPoolMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 5 (opening a bag through "use the held item") and job 11 (its tooltip). */
class BagItemTest {
    /** One reward per rarity, so the table a roll used is visible in the drop. */
    private static final Item[] REWARDS = {Items.PAPER, Items.CLOCK, Items.NAME_TAG, Items.SHIELD,
            Items.WOODEN_PICKAXE, Items.IRON_PICKAXE};
    /**
     * A fixed UUID derived from the name bytes, so Alex's bags and delay use the same id in every
     * run.
     */
    private static final UUID ALEX = UUID.nameUUIDFromBytes("Alex".getBytes());

    private static Start.Session s;
    /**
     * The animation setting in place before the class changed it, put back in stop.
     */
    private static BagOpenAnimation animationBefore;

    @BeforeAll
    static void start() throws IOException {
        s = TestGame.start();
        for (BagRarity rarity : BagRarity.values()) {
            // Each table maps its reward, written through the item's string form, to weight 1;
            // REWARDS is indexed by rarity ordinal.
            Files.writeString(table(rarity), "{\"" + REWARDS[rarity.ordinal()] + "\": 1}");
        }
        ALBConfigManager.load();
        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CONTROLLED);
        // Off, so no roll is rerolled and each table's single reward is what drops.
        ALBModConfig.PREVENT_ADVANCEMENT_LOOT.set(false);
        LootManager.markDirty();
        animationBefore = ALBModConfig.OPEN_ANIMATION.get();
        // TOTEM makes an opening show the bag through the game renderer's item activation, which
        // the tests read back.
        ALBModConfig.OPEN_ANIMATION.set(BagOpenAnimation.TOTEM);
    }

    @AfterAll
    static void stop() throws IOException {
        ALBModConfig.OPEN_ANIMATION.set(animationBefore);
        // Leaves Dev with no pending-reward delay for later classes.
        PendingRewards.setDelay(Start.PLAYER_ID, 0);
        for (BagRarity rarity : BagRarity.values()) {
            Files.deleteIfExists(table(rarity));
        }
        ALBConfigManager.load();
        LootManager.markDirty();
        s.stop();
    }

    @BeforeEach
    void reset() {
        ALBModConfig.OWNER_BINDING_ENABLED.set(true);
        ALBModConfig.DOWNGRADE_CHANCE_PERCENT.set(0);
        ALBModConfig.BAG_COOLDOWN_TICKS.set(0);
        // Five ticks cover the longest cooldown set below, also five ticks, so no earlier test's
        // cooldown blocks the next use.
        for (int tick = 0; tick < 5; tick++) {
            s.server().tickServer(); // ends any cooldown a test left
        }
        Collections.fill(s.player().getInventory().items, ItemStack.EMPTY);
        level().getEntities().clear();
        level().getPlayedSounds().clear();
        // Undoes any sound override a test may have left, using the rarity's default id.
        ALBModConfig.openSoundValues().get(BagRarity.RARE).set(BagRarity.RARE.defaultOpenSoundId());
        // A zero delay means the reward drops in the same call that opens the bag.
        PendingRewards.setDelay(Start.PLAYER_ID, 0);
        // Forget the last animation, so what the client shows comes from this test.
        Minecraft.getInstance().gameRenderer.displayItemActivation(null);
    }

    @Test
    void openingConsumesOneBagAndDropsItsRewardAtOnce() {
        // Two bags, so consuming exactly one leaves a count of 1.
        hold(bag(BagRarity.RARE, 2, Start.PLAYER_ID, "Dev"));
        s.player().useItem(InteractionHand.MAIN_HAND);

        assertEquals(1, s.player().getItemInHand(InteractionHand.MAIN_HAND).getCount());
        // NAME_TAG is the rare table's reward.
        assertEquals(List.of(Items.NAME_TAG), drops());
        // BUNDLE_INSERT is the rare bag's default open sound and the only sound played.
        assertEquals(List.of(SoundEvents.BUNDLE_INSERT), sounds());
        ItemStack shown = Minecraft.getInstance().gameRenderer.getItemActivationItem();
        assertEquals(ModItems.bag(BagRarity.RARE).get(), shown.getItem());
        // The animated copy carries custom model data, which the held bag was not given.
        assertTrue(shown.has(DataComponents.CUSTOM_MODEL_DATA));
    }

    @Test
    void someoneElsesBoundBagRefusesUnlessBindingIsOff() {
        hold(bag(BagRarity.RARE, 1, ALEX, "Alex"));
        s.player().useItem(InteractionHand.MAIN_HAND);

        // The refusal goes to the action bar and names the owner; nothing is consumed, dropped or
        // played.
        assertEquals("This bag belongs to Alex", last(s.player().getActionBar()));
        assertEquals(1, s.player().getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertTrue(drops().isEmpty());
        assertTrue(sounds().isEmpty());

        ALBModConfig.OWNER_BINDING_ENABLED.set(false);
        // With binding off, the same bag opens and leaves the hand empty.
        s.player().useItem(InteractionHand.MAIN_HAND);
        assertTrue(s.player().getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        assertEquals(List.of(Items.NAME_TAG), drops());
    }

    @Test
    void downgradeRollsOneTierLowerButNeverBelowCommon() {
        // A 100% downgrade chance makes the roll use the table one rarity lower.
        ALBModConfig.DOWNGRADE_CHANCE_PERCENT.set(100);
        hold(bag(BagRarity.RARE, 1, Start.PLAYER_ID, "Dev"));
        s.player().useItem(InteractionHand.MAIN_HAND);

        // Rare falls to uncommon, whose reward is CLOCK.
        assertEquals(List.of(Items.CLOCK), drops());
        // The open sound is followed by NOTE_BLOCK_BASS for the downgrade.
        assertEquals(List.of(SoundEvents.BUNDLE_INSERT, SoundEvents.NOTE_BLOCK_BASS.value()), sounds());
        // The animation still shows the bag that was opened.
        assertEquals(ModItems.bag(BagRarity.RARE).get(),
                Minecraft.getInstance().gameRenderer.getItemActivationItem().getItem());

        // reset puts the chance back to 0, hence it is set again.
        reset();
        ALBModConfig.DOWNGRADE_CHANCE_PERCENT.set(100);
        hold(bag(BagRarity.COMMON, 1, Start.PLAYER_ID, "Dev"));
        s.player().useItem(InteractionHand.MAIN_HAND);
        // Common has no lower rarity, so it keeps its own PAPER, and no bass note follows its
        // default sound, BUNDLE_REMOVE_ONE.
        assertEquals(List.of(Items.PAPER), drops());
        assertEquals(List.of(SoundEvents.BUNDLE_REMOVE_ONE), sounds());
    }

    @Test
    void openSoundIsTheConfiguredOneElseTheDefault() {
        // A valid configured id is played instead of the default.
        ALBModConfig.openSoundValues().get(BagRarity.RARE).set("minecraft:entity.player.levelup");
        hold(bag(BagRarity.RARE, 2, Start.PLAYER_ID, "Dev"));
        s.player().useItem(InteractionHand.MAIN_HAND);
        // An id with no registered sound falls back to the default, BUNDLE_INSERT.
        ALBModConfig.openSoundValues().get(BagRarity.RARE).set("alb:no_such_sound");
        s.player().useItem(InteractionHand.MAIN_HAND);

        assertEquals(List.of(SoundEvents.PLAYER_LEVELUP, SoundEvents.BUNDLE_INSERT), sounds());
    }

    @Test
    void allBagsCoolDownUntilTheServerTicksItOff() {
        // A five-tick cooldown follows any opening.
        ALBModConfig.BAG_COOLDOWN_TICKS.set(5);
        hold(bag(BagRarity.RARE, 2, Start.PLAYER_ID, "Dev"));
        s.player().useItem(InteractionHand.MAIN_HAND);

        // One opening cools down the bag item of every rarity, not only rare.
        for (BagRarity rarity : BagRarity.values()) {
            assertTrue(s.player().getCooldowns().isOnCooldown(ModItems.bag(rarity).get()), rarity.id());
        }
        // Ticks 1 to 4: each use is refused, so the second bag stays in hand.
        for (int tick = 0; tick < 4; tick++) {
            s.server().tickServer();
            s.player().useItem(InteractionHand.MAIN_HAND);
        }
        assertEquals(1, s.player().getItemInHand(InteractionHand.MAIN_HAND).getCount());
        // The fifth tick ends the cooldown, and the next use opens the last bag, making two drops.
        s.server().tickServer();
        s.player().useItem(InteractionHand.MAIN_HAND);
        assertTrue(s.player().getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        assertEquals(2, drops().size());
    }

    @Test
    void rewardWaitsForTheClientsDelayOrTheLogout() {
        // The client tells the server how long its animation takes.
        PacketDistributor.sendToServer(new AnimationDelayPayload(3));
        hold(bag(BagRarity.RARE, 1, Start.PLAYER_ID, "Dev"));
        s.player().useItem(InteractionHand.MAIN_HAND);
        // The payload set a three-tick delay: after two ticks nothing has dropped, and after the
        // third the name tag has.
        s.server().tickServer();
        s.server().tickServer();
        assertTrue(drops().isEmpty());
        s.server().tickServer();
        assertEquals(List.of(Items.NAME_TAG), drops());

        // Logging out drops what is still pending at once.
        ServerPlayer alex = s.server().login(ALEX, "Alex", false);
        PendingRewards.setDelay(ALEX, 100);
        alex.setItemInHand(InteractionHand.MAIN_HAND, bag(BagRarity.EPIC, 1, ALEX, "Alex"));
        alex.useItem(InteractionHand.MAIN_HAND);
        // Only Dev's name tag is in the level; Alex's shield is still waiting.
        assertEquals(List.of(Items.NAME_TAG), drops());
        // Removing Alex from the player list drops his pending shield at once.
        s.server().getPlayerList().remove(alex);
        assertEquals(List.of(Items.NAME_TAG, Items.SHIELD), drops());
        assertEquals(0, PendingRewards.delayFor(alex), "logging out forgets the delay");
    }

    @Test
    void tooltipShowsOwnerOnlyWhenBoundAndBindingIsOn() {
        ItemStack bound = bag(BagRarity.EPIC, 1, Start.PLAYER_ID, "Dev");
        String rarityLine = "A great reward for a hard goal.";
        String qualityLine = "Quality: very good items";
        // For a bound epic bag, the lines are name, owner line, rarity text and quality text, in
        // that order.
        assertEquals(List.of("Epic Loot Bag", "Owner: Dev", rarityLine, qualityLine), tooltip(bound));
        List<String> withoutOwner = List.of("Epic Loot Bag", rarityLine, qualityLine);
        // A bag with no owner component shows no owner line.
        assertEquals(withoutOwner, tooltip(new ItemStack(ModItems.bag(BagRarity.EPIC).get())));

        ALBModConfig.OWNER_BINDING_ENABLED.set(false);
        // With binding off, the owner line is hidden even though the component is set.
        assertEquals(withoutOwner, tooltip(bound));
    }

    private static List<String> tooltip(ItemStack stack) {
        // Plain text of each tooltip line under the normal, non-advanced flag, as seen by Dev.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, s.player(), TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    private static ItemStack bag(BagRarity rarity, int count, UUID owner, String name) {
        ItemStack stack = new ItemStack(ModItems.bag(rarity).get(), count);
        // Sets the owner component directly, so a bag can belong to anyone without being earned.
        stack.set(ModDataComponents.OWNER.get(), new BagOwner(owner, name));
        return stack;
    }

    private static void hold(ItemStack stack) {
        s.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    private static List<Item> drops() {
        // Items of all item entities in the level, in the list's order.
        return level().getEntities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).getItem().getItem()).toList();
    }

    private static List<SoundEvent> sounds() {
        return level().getPlayedSounds().stream().map(Level.PlayedSound::sound).toList();
    }

    private static String last(List<Component> messages) {
        // The most recent message; on an empty list the index is -1 and the call throws.
        return messages.get(messages.size() - 1).getString();
    }

    private static Level level() {
        return s.player().level();
    }

    private static Path table(BagRarity rarity) {
        return TestGame.DIR.resolve("config/alb/bags/" + rarity.id() + ".json");
    }
}
