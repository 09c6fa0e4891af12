// Stand-in for NeoForge's PacketDistributor. One process holds the server and its client, as the integrated
// server does: a payload goes straight to the handler the other side registered, with that side's player.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Delivered only when that player is the one this process's client is playing as. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) {
            deliver(PayloadRegistrar.TO_CLIENT.get(payload.type()), payload, client);
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Player client = Minecraft.getInstance().player;
        ServerPlayer player = server == null || client == null ? null : server.getPlayerList().getPlayer(client.getUUID());
        if (player != null) {
            deliver(PayloadRegistrar.TO_SERVER.get(payload.type()), payload, player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(IPayloadHandler<?> handler, T payload, Player receiver) {
        if (handler == null) {
            throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        }
        ((IPayloadHandler<T>) handler).handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, Runnable::run);
            }
        });
    }
}
