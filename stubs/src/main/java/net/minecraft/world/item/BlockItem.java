// Stand-in for Minecraft 1.21.1's BlockItem: the item form of a block (the block itself is not modelled).
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Properties properties) {
        super(properties);
    }

    @Override
    protected String descriptionPrefix() {
        return "block";
    }
}
