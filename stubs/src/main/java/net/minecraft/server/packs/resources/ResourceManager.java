// Stand-in for Minecraft 1.21.1's ResourceManager: the data packs being reloaded (their files are not
// modelled).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    ResourceManager EMPTY = new ResourceManager() { };
}
