// Stand-in for Minecraft 1.21.1's Minecraft (the client): world, player, screen, sounds and
// frames, plus the host's entry points to join/leave a world, render a frame and send input.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private boolean hostsServer;
    private int guiWidth = 427;
    private int guiHeight = 240;

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Closes the old screen and initialises the new one at the GUI size; null closes. */
    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) {
            old.removed();
        }
        // A null screen stays null here; Minecraft opens the title screen instead when no world is
        // loaded.
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, guiWidth, guiHeight);
        }
    }

    public boolean hasSingleplayerServer() {
        return hostsServer && connection != null;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public int getGuiWidth() {
        return guiWidth;
    }

    public int getGuiHeight() {
        return guiHeight;
    }

    /** Host entry point: a window resize; the open screen is laid out again. */
    public void setGuiSize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        setScreen(screen);
    }

    /** Host entry point: the client joins a world (hosting its server when hostsServer). */
    public void joinWorld(UUID uuid, String name, RegistryAccess registryAccess, boolean hostsServer) {
        this.level = new ClientLevel(registryAccess);
        this.player = new LocalPlayer(level, uuid, name);
        this.connection = new ClientPacketListener();
        this.hostsServer = hostsServer;
        CreativeModeTabs.tryRebuildTabContents(registryAccess);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Host entry point: the client leaves the world; any open screen closes. */
    public void leaveWorld() {
        setScreen(null);
        this.player = null;
        this.level = null;
        this.connection = null;
        this.hostsServer = false;
    }

    /** Host entry point: renders one frame with the mouse far away; returns what was drawn. */
    public GuiGraphics renderFrame() {
        return renderFrame(-1, -1);
    }

    /** Host entry point: renders the HUD, then the open screen, with the mouse at (mouseX, mouseY). */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }

    /** Host entry point: a click (button 0 left, 1 right) on the open screen. */
    public boolean click(double mouseX, double mouseY, int button) {
        return screen != null && screen.mouseClicked(mouseX, mouseY, button);
    }

    /** Host entry point: the mouse wheel (positive scrolls up). */
    public boolean scroll(double mouseX, double mouseY, double amount) {
        return screen != null && screen.mouseScrolled(mouseX, mouseY, 0.0, amount);
    }

    /** Host entry point: types the text into the open screen, one character at a time. */
    public void type(String text) {
        text.chars().forEach(c -> {
            if (screen != null) {
                screen.charTyped((char) c, 0);
            }
        });
    }

    /** Host entry point: presses a key (GLFW key code, e.g. 256 escape, 259 backspace). */
    public boolean pressKey(int keyCode) {
        return screen != null && screen.keyPressed(keyCode, 0, 0);
    }
}
