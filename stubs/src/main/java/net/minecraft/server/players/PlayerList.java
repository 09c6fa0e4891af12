// Stand-in for Minecraft 1.21.1's PlayerList: who is online and who is an operator; logging out posts
// NeoForge's PlayerLoggedOutEvent.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    /**
     * Posts no PlayerLoggedInEvent, unlike NeoForge's placeNewPlayer.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /**
     * Keyed by UUID, where Minecraft's op list holds game profiles.
     */
    public void op(UUID uuid) {
        ops.add(uuid);
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }
}
