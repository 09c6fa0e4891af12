package com.altevan.alb.config;

import com.altevan.alb.loot.LootManager;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * /reload hook: re-reads the JSON tables under config/alb and invalidates the loot index.
 */
public final class ALBReloadListener implements ResourceManagerReloadListener {

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        ALBConfigManager.load();
        LootManager.markDirty();
    }
}
