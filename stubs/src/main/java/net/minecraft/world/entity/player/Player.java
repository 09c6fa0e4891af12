// Stand-in for Minecraft 1.21.1's Player: inventory, cooldowns, drops, and the chat and action-bar
// messages it was sent (kept so a run can print them).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand = stack;
        }
    }

    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    /**
     * Kept in a list here, not sent to a client as the game's server player does.
     */
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    public List<Component> getChat() {
        return chat;
    }

    public List<Component> getActionBar() {
        return actionBar;
    }

    /** Throws the stack in front of the player: on the server it lands in the level as an item entity. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // The item spawns with no throw velocity or pickup delay here, unlike the game, which
        // gives a dropped item both.
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.3, getZ(), stack);
        if (!level.isClientSide) {
            level.addFreshEntity(entity);
        }
        return entity;
    }
}
