// Stand-in for Minecraft 1.21.1's CreativeModeTab: a titled tab whose items a generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final Type type;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        return iconGenerator.get();
    }

    public Type getType() {
        return type;
    }

    public boolean shouldDisplay() {
        return type != Type.CATEGORY || !displayItems.isEmpty();
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** Runs the tab's generator into its item list, as the game does when the creative screen opens. */
    public void buildContents() {
        displayItems.clear();
        // Always passes no operator permissions, unlike the game, where the caller passes the
        // player's setting, so generators that add operator-only items add none here.
        displayItemsGenerator.accept(new ItemDisplayParameters(false), new Output() {
            @Override
            public void accept(ItemStack stack) {
                // Duplicates are kept here, where the game rejects the same stack added twice to a
                // tab.
                displayItems.add(stack);
            }
        });
    }

    public enum Type {
        CATEGORY, SEARCH
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };
        private Type type = Type.CATEGORY;

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
