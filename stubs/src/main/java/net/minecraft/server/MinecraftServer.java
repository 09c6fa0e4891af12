// Stand-in for Minecraft 1.21.1's MinecraftServer: one overworld, players, ticks, commands, advancements,
// reloadable loot tables and /reload. start() loads the server config, then posts ServerStartingEvent,
// RegisterCommandsEvent and AddReloadListenerEvent.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.loot.packs.VanillaChestLoot;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldDirectory;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private ReloadableServerRegistries.Holder reloadableRegistries =
            new ReloadableServerRegistries.Holder(VanillaChestLoot.tables());
    private int tickCount;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        Enchantments.bootstrap(registryAccess.add(new Registry<>(Registries.ENCHANTMENT, null)));
        this.overworld = new ServerLevel(this);
    }

    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDirectory.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        reloadResources();
    }

    /** Rebuilds the data-pack loot tables and runs the reload listeners mods add. */
    public void reloadResources() {
        reloadableRegistries = new ReloadableServerRegistries.Holder(VanillaChestLoot.tables());
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        for (PreparableReloadListener listener : event.getListeners()) {
            // Listeners get an empty resource manager and run at once on this thread, so they read
            // no data-pack files; the game prepares them off-thread with the packs' resources.
            listener.reload(ResourceManager.EMPTY);
        }
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        // Only item cooldowns advance here; in the game this tick also runs the levels, entities
        // and players.
        playerList.getPlayers().forEach(player -> player.getCooldowns().tick());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public ServerPlayer login(UUID uuid, String name, boolean op) {
        ServerPlayer player = new ServerPlayer(this, overworld, uuid, name);
        if (op) {
            playerList.op(uuid);
        }
        playerList.placeNewPlayer(player);
        return player;
    }

    /**
     * No stopping events are posted and nothing is saved, unlike the game's shutdown.
     */
    public void stop() {
        new ArrayList<>(playerList.getPlayers()).forEach(playerList::remove);
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public int getTickCount() {
        return tickCount;
    }
}
