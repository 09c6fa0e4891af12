/*
 * Holds a bag owner's uuid and name as a data component value. CODEC saves them as the fields
 * "uuid" and "name". STREAM_CODEC writes the same two fields, in the same order, for network sync.
 * Only the uuid decides who may open the bag; the name is only for display.
 */
package com.altevan.alb.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Dueño opcional de una bolsa (componente de datos). Solo puede abrirla su dueño.
 */
public record BagOwner(UUID uuid, String name) {

    public static final Codec<BagOwner> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("uuid").forGetter(BagOwner::uuid),
            Codec.STRING.fieldOf("name").forGetter(BagOwner::name)
    ).apply(instance, BagOwner::new));

    public static final StreamCodec<ByteBuf, BagOwner> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, BagOwner::uuid,
            ByteBufCodecs.STRING_UTF8, BagOwner::name,
            BagOwner::new
    );
}
