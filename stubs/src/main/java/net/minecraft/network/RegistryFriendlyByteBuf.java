// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: the netty buffer type payloads and synced
// components are written to. The stand-in host hands payloads over in memory, so none is ever made.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public abstract class RegistryFriendlyByteBuf extends ByteBuf {
}
