// Stand-in for Minecraft 1.21.1's Screen: holds widgets, draws the blurred background and then them,
// hands them mouse and key input (keys and typing go to the focused one) and posts NeoForge's
// ScreenEvent.Init.Post.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen implements Renderable {
    private static final int KEY_ESCAPE = 256;
    private static volatile boolean shiftDown;

    protected final Component title;
    protected final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** True while a shift key is held. */
    public static boolean hasShiftDown() {
        // Reads a flag that only setShiftDown changes, where Minecraft polls the keyboard through
        // GLFW.
        return shiftDown;
    }

    /** Host/test hook: holds or releases shift. */
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out at the given size (called when it is opened or resized). */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
        // Only Init.Post is posted here; NeoForge also posts a cancellable ScreenEvent.Init.Pre
        // before init.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, Collections.unmodifiableList(children),
                this::addEventWidget));
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            renderables.add(renderable);
        }
        children.add(listener);
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    public List<? extends GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < renderables.size(); i++) {
            renderables.get(i).render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        minecraft.gameRenderer.processBlurEffect(partialTick);
        // A flat fill replaces Minecraft's panorama and menu background textures.
        graphics.fill(0, 0, width, height, minecraft.level != null ? 0xC0101010 : 0xFF202020);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            // Unlike Minecraft, a left click taken here does not start dragging.
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Minecraft also moves focus with Tab and the arrow keys; this stub does not.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Called when another screen replaces this one. */
    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
