package com.altevan.alb.item;

import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.network.OpenBagAnimationPayload;
import com.altevan.alb.registry.BagRarity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class BagItem extends Item {

    /**
     * The downgrade cue plays quieter and lower than the open sound, which uses 1.0 for both.
     */
    private static final float DOWNGRADE_VOLUME = 0.6F;
    private static final float DOWNGRADE_PITCH = 0.7F;

    /**
     * Fixed at construction, since ModItems creates one BagItem per rarity.
     */
    private final BagRarity rarity;

    public BagItem(BagRarity rarity, Properties properties) {
        super(properties);
        this.rarity = rarity;
    }

    public BagRarity getRarity() {
        return rarity;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (level.isClientSide) {
            // The client only reports success. Ownership, consumption, the roll and delivery all
            // run on the server, so there is a single result.
            return InteractionResultHolder.success(stack);
        }

        if (!BagOwnership.canOpen(stack, player)) {
            BagOwner owner = BagOwnership.owner(stack);
            // Fallback text for the message in case no owner name is recorded.
            String ownerName = owner != null ? owner.name() : "?";
            player.displayClientMessage(Component
                    .translatable("item.alb.bag.not_owner", ownerName)
                    .withStyle(ChatFormatting.RED), true);
            // Failing leaves the stack untouched, so a player who cannot open the bag keeps it.
            return InteractionResultHolder.fail(stack);
        }

        // On the server side the player is a ServerPlayer, which the loot roll, the animation
        // packet and the reward queue all take.
        ServerPlayer serverPlayer = (ServerPlayer) player;
        stack.shrink(1);

        BagRarity effectiveRarity = this.rarity;
        boolean downgraded = false;
        int downgradeChance = ALBModConfig.DOWNGRADE_CHANCE_PERCENT.get();
        // nextInt(100) gives 0 to 99, so a chance of 25 downgrades on 0 to 24, which is 25
        // percent. A chance of 100 or more always downgrades. COMMON is never downgraded, and a
        // chance of 0 skips the random draw.
        if (this.rarity != BagRarity.COMMON && downgradeChance > 0 && level.getRandom().nextInt(100) < downgradeChance) {
            effectiveRarity = this.rarity.oneTierDown();
            downgraded = true;
        }

        // Loot comes from the effective rarity, while the packet below still shows the bag's own
        // rarity.
        ItemStack reward = LootManager.rollItem(effectiveRarity, level.getRandom(), serverPlayer);

        // La animación se muestra siempre con la rareza ORIGINAL de la bolsa (y el reward ya decidido).
        PacketDistributor.sendToPlayer(serverPlayer, new OpenBagAnimationPayload(this.rarity.id(), reward.copy()));

        // Passing a null player sends the sound to everyone nearby, the opener included.
        level.playSound(null, player.blockPosition(), resolveOpenSound(), player.getSoundSource(), 1.0F, 1.0F);
        if (downgraded) {
            level.playSound(null, player.blockPosition(), resolveDowngradeSound(), player.getSoundSource(),
                    DOWNGRADE_VOLUME, DOWNGRADE_PITCH);
        }

        applyCooldown(player);
        // The reward is delivered now when the player's delay is 0, or later by the server tick
        // handler in PendingRewards.
        PendingRewards.queue(serverPlayer, reward, PendingRewards.delayFor(serverPlayer));
        return InteractionResultHolder.consume(stack);
    }

    private static void applyCooldown(Player player) {
        int ticks = ALBModConfig.BAG_COOLDOWN_TICKS.get();
        // A cooldown of zero or less turns the cooldown off.
        if (ticks <= 0) {
            return;
        }
        // Every bag item gets the cooldown, so switching to a bag of another rarity does not get
        // around it.
        for (BagRarity value : BagRarity.values()) {
            player.getCooldowns().addCooldown(ModItems.bag(value).get(), ticks);
        }
    }

    /** Sonido de apertura de ESTA bolsa (override por rareza en config o el default). */
    private SoundEvent resolveOpenSound() {
        // Uses the sound id configured for this rarity, or the rarity's default sound.
        return resolveSound(ALBModConfig.openSoundId(this.rarity), this.rarity.defaultOpenSound());
    }

    /** Sonido que avisa de que la bolsa cayó de rareza. */
    private static SoundEvent resolveDowngradeSound() {
        return resolveSound(ALBModConfig.DOWNGRADE_SOUND.get(), SoundEvents.NOTE_BLOCK_BASS.value());
    }

    /**
     * A malformed id parses to null, and an id with no registered sound gives null too; both fall
     * back.
     */
    private static SoundEvent resolveSound(String configuredId, SoundEvent fallback) {
        ResourceLocation id = ResourceLocation.tryParse(configuredId);
        SoundEvent sound = id != null ? BuiltInRegistries.SOUND_EVENT.get(id) : null;
        return sound != null ? sound : fallback;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        BagOwner owner = BagOwnership.owner(stack);
        // The owner line shows only while binding is enabled, matching canOpen, which ignores
        // owners when it is off.
        if (owner != null && ALBModConfig.OWNER_BINDING_ENABLED.get()) {
            tooltip.add(Component.translatable("item.alb.bag.owner", owner.name())
                    .withStyle(ChatFormatting.YELLOW));
        }
        // Translation keys are built from the rarity id, so each rarity needs its own tooltip key
        // and quality key.
        tooltip.add(Component.translatable("item.alb.bag.tooltip." + this.rarity.id())
                .withStyle(this.rarity.ribbonColor()));
        tooltip.add(Component.translatable("item.alb.bag.quality." + this.rarity.id())
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
