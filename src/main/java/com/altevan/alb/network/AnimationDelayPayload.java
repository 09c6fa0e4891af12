/*
 * Carries a single int, the requested animation delay in ticks, from client to server. The record
 * accepts any int, including negatives, because the range is enforced only by the receiving
 * handler.
 */
package com.altevan.alb.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Cliente→servidor: retraso (en ticks) de la animación de apertura. */
public record AnimationDelayPayload(int delayTicks) implements CustomPacketPayload {

    /** Retraso máximo: 200 ticks (10 s). */
    public static final int MAX_DELAY_TICKS = 200;

    public static final Type<AnimationDelayPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("alb", "animation_delay"));

    /**
     * VarInt uses fewer bytes for small values; the 200-tick maximum takes two bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnimationDelayPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        AnimationDelayPayload::delayTicks,
        AnimationDelayPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
