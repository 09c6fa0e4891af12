// Stand-in for Minecraft 1.21.1's FoodProperties: what eating an item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
