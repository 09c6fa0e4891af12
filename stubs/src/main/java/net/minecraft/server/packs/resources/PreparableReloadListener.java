// Stand-in for Minecraft 1.21.1's PreparableReloadListener: something a data reload runs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
