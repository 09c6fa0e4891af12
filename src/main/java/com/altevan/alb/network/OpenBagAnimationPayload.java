/*
 * Carries, from server to client, the rarity id as a plain string and the reward item shown during
 * the animation. The client handler reads both to play the opening animation.
 */
package com.altevan.alb.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Servidor→cliente: inicia la animación de apertura del botín.
 * {@code rewardPreview} es el premio que se muestra en la animación.
 */
public record OpenBagAnimationPayload(String rarityId, ItemStack rewardPreview) implements CustomPacketPayload {

    /**
     * Resolves to "alb:open_bag_animation", the id that pairs this payload with its handler
     * registered in ALBNetworking.
     */
    public static final Type<OpenBagAnimationPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("alb", "open_bag_animation"));

    /**
     * Fields are written and read in declaration order, rarity id first and then the stack, and
     * the constructor receives them in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenBagAnimationPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8,
        OpenBagAnimationPayload::rarityId,
        ItemStack.STREAM_CODEC,
        OpenBagAnimationPayload::rewardPreview,
        OpenBagAnimationPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
