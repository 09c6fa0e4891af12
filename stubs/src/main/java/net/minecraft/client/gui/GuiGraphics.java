// Stand-in for Minecraft 1.21.1's GuiGraphics: draws no pixels; keeps the text, items and textures
// it is asked to draw, and warns when a loaded mod's texture is not among the classpath's assets.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModList;

public class GuiGraphics {
    private static final Map<String, Boolean> PRESENT = new ConcurrentHashMap<>();
    private static final Set<ResourceLocation> MISSING = Collections.synchronizedSet(new LinkedHashSet<>());

    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private final List<ResourceLocation> textures = new ArrayList<>();
    private int scissorDepth;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Every `alb` texture asked for that the classpath lacks, since start. */
    public static Set<ResourceLocation> missingTextures() {
        synchronized (MISSING) {
            return new LinkedHashSet<>(MISSING);
        }
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    /** The text drawn so far, in order. */
    public List<String> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** The item stacks drawn so far, in order. */
    public List<ItemStack> items() {
        return Collections.unmodifiableList(items);
    }

    /** The textures and sprites blitted so far, in order. */
    public List<ResourceLocation> textures() {
        return Collections.unmodifiableList(textures);
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissorDepth++;
    }

    public void disableScissor() {
        if (scissorDepth == 0) {
            throw new IllegalStateException("disableScissor without enableScissor");
        }
        scissorDepth--;
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text != null && !text.isEmpty()) {
            texts.add(text);
        }
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text), Optional.empty(), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int mouseX, int mouseY) {
        for (Component line : lines) {
            // The image argument is ignored here, while Minecraft draws the image inside the
            // tooltip.
            drawString(font, line.getString(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }

    /** The item's tooltip: its hover name, then its own lines. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        Item.TooltipContext context = minecraft.level != null
                ? Item.TooltipContext.of(minecraft.level) : Item.TooltipContext.EMPTY;
        // This always asks for NORMAL lines and passes no tooltip image. Minecraft asks for
        // ADVANCED lines when advanced tooltips are on, and it passes the stack's tooltip image.
        renderTooltip(font, stack.getTooltipLines(context, minecraft.player, TooltipFlag.NORMAL),
                Optional.empty(), mouseX, mouseY);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        textures.add(texture);
        checkTexture(texture, texture.getPath());
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        textures.add(sprite);
        checkTexture(sprite, "textures/gui/sprites/" + sprite.getPath() + ".png");
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the stack count is drawn here, while Minecraft also draws the damage bar and the
        // cooldown overlay.
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
        }
    }

    private static void checkTexture(ResourceLocation id, String path) {
        if (!ModList.get().modIds().contains(id.getNamespace())) {
            return; // vanilla assets are not on this classpath
        }
        String resource = "/assets/" + id.getNamespace() + "/" + path;
        boolean present = PRESENT.computeIfAbsent(resource, r -> GuiGraphics.class.getResource(r) != null);
        if (!present && MISSING.add(id)) {
            System.err.println("[GuiGraphics] Missing texture " + id + " (no " + resource + " on the classpath)");
        }
    }
}
