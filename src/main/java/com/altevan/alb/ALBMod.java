/*
 * Sets the mod up with NeoForge when it is constructed. It registers the item, creative-tab and
 * data-component registers on the mod bus, adds the server and client config specs, and hooks
 * lifecycle and game events. When the server starts, it loads the config manager, then builds the
 * structure loot index, then builds the loot index from the server's registry access. A later
 * server-config load or reload only marks the loot manager dirty rather than rebuilding it. Reload
 * listeners, commands, advancement handling and pending-reward tick and logout handling all hang
 * off the game bus.
 */
package com.altevan.alb;

import com.altevan.alb.command.ALBCommand;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.config.ALBReloadListener;
import com.altevan.alb.event.AdvancementListener;
import com.altevan.alb.item.ModDataComponents;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.item.PendingRewards;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.loot.StructureLootIndex;
import com.altevan.alb.network.ALBNetworking;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

/**
 * Mod entry point.
 *
 * Registers the deferred registers, config specs and event listeners.
 */
@Mod(ALBMod.MODID)
public class ALBMod {

    public static final String      MODID  = "alb";
    public static final Logger      LOGGER = LogUtils.getLogger();

    public ALBMod(IEventBus modEventBus, ModContainer modContainer) {
        // ── Deferred registers ────────────────────────────────────────────────
        ModItems.ITEMS.register(modEventBus);
        ModItems.CREATIVE_TABS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);

        // ── Config ────────────────────────────────────────────────────────────
        modContainer.registerConfig(ModConfig.Type.SERVER, ALBModConfig.SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ALBModConfig.CLIENT_SPEC);

        // ── Mod-bus events ────────────────────────────────────────────────────
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(ALBNetworking::register);
        // Loading and Reloading share one handler, which filters on the server spec, so client
        // config changes never touch the loot index.
        modEventBus.addListener(ModConfigEvent.Loading.class, this::onConfigChanged);
        modEventBus.addListener(ModConfigEvent.Reloading.class, this::onConfigChanged);

        // ── Game-bus events ───────────────────────────────────────────────────
        NeoForge.EVENT_BUS.register(AdvancementListener.class);
        // Passing the class rather than an instance means only its static subscriber methods are
        // registered.
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onReloadListener);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(PendingRewards::onServerTick);
        NeoForge.EVENT_BUS.addListener(PendingRewards::onLogout);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("[ALB] Achievement Loot Bags loaded.");
    }

    /** A server config change invalidates the loot index. */
    private void onConfigChanged(ModConfigEvent event) {
        // This is a reference comparison against the registered server spec object, so events for
        // the client spec fall through with no effect.
        if (event.getConfig().getSpec() == ALBModConfig.SERVER_SPEC) {
            LootManager.markDirty();
        }
    }

    private void onServerStarting(ServerStartingEvent event) {
        // The manager config is loaded before either index is built.
        ALBConfigManager.load();
        StructureLootIndex.build(event.getServer());
        // Build the loot index up-front when the server starts.
        LootManager.buildIndex(event.getServer().registryAccess());
    }

    private void onReloadListener(AddReloadListenerEvent event) {
        // A new listener instance is added each time the event fires, once per data reload.
        event.addListener(new ALBReloadListener());
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        ALBCommand.register(event.getDispatcher());
    }
}
