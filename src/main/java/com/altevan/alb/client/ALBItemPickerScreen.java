/*
 * Builds a set of item tabs once (an All tab, the non-empty creative category tabs and one tab per
 * registry namespace), lays out a tab sidebar and an icon grid from the screen size, and keeps
 * `shown` as either the selected tab's items or the search matches drawn from the All tab. Each
 * render measures a clamped frame time, draws the sidebar, then the grid with the hovered cell
 * drawn last and scaled by an eased factor, then the tooltip. A sidebar click switches tab and
 * clears the search. A grid click adds the item's id to the caller's `alreadyListed` set and
 * passes it to `onPick` only when it was not already there. Closing returns to the parent screen.
 */
package com.altevan.alb.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

/**
 * Visual item picker: a scrollable grid of item icons grouped into tabs (All / Creative
 * tabs / Mods), with a search box. Hovering a cell zooms the item with an eased scale, and a
 * click adds that item to the list being edited (then stays open so several items can be added
 * in a row).
 */
public class ALBItemPickerScreen extends Screen {

    /**
     * Grid cell size in pixels; icons are drawn at a one-pixel inset inside each cell.
     */
    private static final int CELL = 18;
    private static final int TAB_WIDTH = 124;
    private static final int TAB_HEIGHT = 20;
    private static final int GUTTER = 8;
    private static final int SEARCH_HEIGHT = 18;

    /** How much a hovered item's icon grows, so it reads as selectable. */
    private static final float HOVER_ZOOM = 0.45F;
    /** Rate per second for the hover zoom (higher = snappier). */
    private static final float HOVER_RESPONSE = 13.0F;
    /** Frame time is clamped so a hitch doesn't make the first zoom frame jump. */
    private static final float MAX_FRAME_SECONDS = 0.1F;

    private static final int COLOR_CREATIVE_TAB = 0xFFCCCCCC;
    private static final int COLOR_MOD_TAB = 0xFF9FB4D0;
    private static final int COLOR_SELECTED_TAB = 0xFFFFCC66;

    /** {@code minecraft:air} is a registry entry but not a real pickable item. */
    private static final ResourceLocation AIR_ID = ResourceLocation.withDefaultNamespace("air");

    private final Screen parent;
    private final Component listLabel;
    /**
     * Caller's set, which this screen both reads and writes: cells whose id is in it get a green
     * tint, and `mouseClicked` adds picked ids so a second click on the same item does not fire
     * `onPick` again.
     */
    private final Set<ResourceLocation> alreadyListed;
    private final Consumer<ResourceLocation> onPick;

    /**
     * Filled once by `init`; index 0 is always the All tab, which `refreshShown` searches whatever
     * tab is selected.
     */
    private final List<PickerTab> tabs = new ArrayList<>();
    /**
     * What the grid draws and what grid clicks index into; `refreshShown` replaces it.
     */
    private List<ItemStack> shown = List.of();

    private EditBox search;
    /**
     * Index into `tabs`; changed only by sidebar clicks.
     */
    private int selectedTab;
    /**
     * Grid scroll in whole rows, kept between 0 and `maxGridScroll()` by the scroll handler.
     */
    private int gridScroll;
    private int tabScroll;

    private int contentLeft;
    private int contentRight;
    private int contentTop;
    private int contentBottom;
    private int gridLeft;
    private int gridTop;
    private int columns;
    private int visibleRows;
    private int visibleTabs;

    /** Index of the item currently being ease-zoomed, or -1 when none is hovered. */
    private int hoveredIndex = -1;
    /** 0..1 amount of zoom applied to {@link #hoveredIndex}; eases toward the hover state. */
    private float hoverEase;
    /**
     * Set at construction, so the first frame's delta is the time since then, capped by
     * `MAX_FRAME_SECONDS`.
     */
    private long lastFrameMillis = Util.getMillis();
    private float frameDelta;

    /**
     * `fromMod` is true only for the per-namespace tabs and picks the sidebar text colour.
     */
    private record PickerTab(Component title, ItemStack icon, List<ItemStack> items, boolean fromMod) {
    }

    public ALBItemPickerScreen(Screen parent, Component listLabel, Set<ResourceLocation> alreadyListed,
                               Consumer<ResourceLocation> onPick) {
        super(Component.translatable("alb.itempicker.title", listLabel));
        this.parent = parent;
        this.listLabel = listLabel;
        this.alreadyListed = alreadyListed;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        // `init` runs again on every resize; the guard stops the tabs from being rebuilt, while
        // the layout and widgets below are redone.
        if (tabs.isEmpty()) {
            tabs.addAll(buildTabs());
        }

        // Example for a 427x240 screen: contentRight 407, contentBottom 194, gridLeft 152, gridTop
        // 64, columns (407-152-6)/18 = 13, visibleRows 130/18 = 7, visibleTabs 154/20 = 7.
        contentLeft = 20;
        contentRight = width - 20;
        contentTop = 40;
        contentBottom = height - 46;

        gridLeft = contentLeft + TAB_WIDTH + GUTTER;
        gridTop = contentTop + SEARCH_HEIGHT + 6;
        // The 6 pixels left over hold the scrollbar, drawn 2 pixels right of the grid and 3 wide.
        columns = Math.max(1, (contentRight - gridLeft - 6) / CELL);
        visibleRows = Math.max(1, (contentBottom - gridTop) / CELL);
        visibleTabs = Math.max(1, (contentBottom - contentTop) / TAB_HEIGHT);

        // The edit box is created anew on each `init`, so the typed query is carried over from the
        // old one.
        String previousQuery = search != null ? search.getValue() : "";
        search = new EditBox(font, gridLeft + 1, contentTop, contentRight - gridLeft - 2, SEARCH_HEIGHT,
                Component.translatable("alb.itempicker.search"));
        search.setHint(Component.translatable("alb.itempicker.search"));
        search.setMaxLength(64);
        search.setValue(previousQuery);
        // Any edit jumps back to the first row, because the old scroll may exceed the new list's
        // range.
        search.setResponder(query -> {
            gridScroll = 0;
            refreshShown();
        });
        addRenderableWidget(search);
        setInitialFocus(search);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20)
                .build());

        // Run once here so `shown` matches the tab and any restored query before the first frame.
        refreshShown();
    }

    private static List<PickerTab> buildTabs() {
        List<PickerTab> result = new ArrayList<>();
        List<ResourceLocation> ids = new ArrayList<>(BuiltInRegistries.ITEM.keySet());
        // Puts the minecraft namespace first, then other namespaces alphabetically, then paths;
        // for example `zmod:a`, `minecraft:stone`, `amod:b` become `minecraft:stone`, `amod:b`,
        // `zmod:a`.
        ids.sort(Comparator
                .comparingInt((ResourceLocation id) -> id.getNamespace().equals("minecraft") ? 0 : 1)
                .thenComparing(ResourceLocation::getNamespace)
                .thenComparing(ResourceLocation::getPath));

        List<ItemStack> everything = new ArrayList<>(ids.size());
        // Insertion order follows the sorted ids, so the namespace tabs come out in the same
        // order; every list gets at least one stack, which keeps `items.get(0)` below from
        // failing.
        Map<String, List<ItemStack>> byMod = new LinkedHashMap<>();
        for (ResourceLocation id : ids) {
            // Air is skipped before it can reach the All tab or a namespace tab.
            if (id.equals(AIR_ID)) {
                continue;
            }
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
            everything.add(stack);
            byMod.computeIfAbsent(id.getNamespace(), ns -> new ArrayList<>()).add(stack);
        }

        result.add(new PickerTab(Component.translatable("alb.itempicker.tab.all"),
                new ItemStack(Items.CHEST), everything, false));
        result.addAll(creativeTabs());
        for (Map.Entry<String, List<ItemStack>> entry : byMod.entrySet()) {
            List<ItemStack> items = entry.getValue();
            // The first item of each namespace serves as that tab's icon.
            result.add(new PickerTab(modName(entry.getKey()), items.get(0), items, true));
        }
        return result;
    }

    /** Mirrors the creative tabs; empty if they can't be read. */
    private static List<PickerTab> creativeTabs() {
        // Keeps only category tabs that are not the search tab and have display items, sorted with
        // minecraft-namespace tabs first and then by namespace; the sort is stable, so tabs
        // sharing a namespace keep their `tabs()` order.
        List<PickerTab> result = new ArrayList<>();
        try {
            CreativeModeTab searchTab = CreativeModeTabs.searchTab();
            List<CreativeModeTab> usable = new ArrayList<>();
            for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
                if (tab != searchTab && tab.getType() == CreativeModeTab.Type.CATEGORY
                        && !tab.getDisplayItems().isEmpty()) {
                    usable.add(tab);
                }
            }
            usable.sort(Comparator
                    .comparingInt((CreativeModeTab tab) -> tabNamespace(tab).equals("minecraft") ? 0 : 1)
                    .thenComparing(ALBItemPickerScreen::tabNamespace));
            for (CreativeModeTab tab : usable) {
                // Per tab: each item appears once even if the tab lists several stacks of it, and
                // the fresh stacks drop the displayed stacks' data.
                Set<Item> seen = new HashSet<>();
                List<ItemStack> items = new ArrayList<>();
                for (ItemStack stack : tab.getDisplayItems()) {
                    if (seen.add(stack.getItem())) {
                        items.add(new ItemStack(stack.getItem()));
                    }
                }
                if (!items.isEmpty()) {
                    result.add(new PickerTab(tab.getDisplayName(), tab.getIconItem(), items, false));
                }
            }
        } catch (Throwable outsideOfAWorld) {
            // Creative tabs unavailable: show none of them.
            result.clear();
        }
        return result;
    }

    private static String tabNamespace(CreativeModeTab tab) {
        // A tab with no registry key is grouped with the minecraft tabs.
        ResourceLocation key = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
        return key != null ? key.getNamespace() : "minecraft";
    }

    /**
     * Uses the loaded mod's display name for the namespace, falling back to the raw namespace when
     * no mod matches or the mod list cannot be read.
     */
    private static Component modName(String namespace) {
        try {
            var container = ModList.get().getModContainerById(namespace);
            if (container.isPresent()) {
                return Component.literal(container.get().getModInfo().getDisplayName());
            }
        } catch (Throwable noModList) {
            // Without mod info, fall back to the namespace.
        }
        return Component.literal(namespace);
    }

    private void refreshShown() {
        // The query is trimmed and lower-cased, so "Stone " matches both `minecraft:cobblestone`
        // by id and any item whose display name contains "stone".
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            // A blank query shows the selected tab as-is; a non-blank query ignores the selected
            // tab and filters the All tab.
            shown = tabs.get(selectedTab).items();
            return;
        }
        List<ItemStack> matches = new ArrayList<>();
        for (ItemStack stack : tabs.get(0).items()) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id.toString().contains(query)
                    || stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query)) {
                matches.add(stack);
            }
        }
        shown = matches;
    }

    private int maxGridScroll() {
        // Ceiling division: 100 items in 13 columns is 8 rows, and with 7 visible rows the grid
        // can scroll by 1; an empty list gives 0.
        int rows = (shown.size() + columns - 1) / columns;
        return Math.max(0, rows - visibleRows);
    }

    private int maxTabScroll() {
        return Math.max(0, tabs.size() - visibleTabs);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis();
        // Measured here so `renderGrid` eases the hover by real elapsed time; the cap keeps a
        // stall from finishing the zoom in a single frame.
        frameDelta = Math.min((now - lastFrameMillis) / 1000.0F, MAX_FRAME_SECONDS);
        lastFrameMillis = now;

        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);

        renderTabs(graphics, mouseX, mouseY);
        renderGrid(graphics, mouseX, mouseY);
    }

    /** Exponential-ease step toward {@code to} for a frame of {@code dt} seconds. */
    private static float approach(float value, float to, float dt, float response) {
        // The blend factor 1 - e^(-response*dt) makes the ease independent of frame rate; at 13
        // per second a 0.1 s frame covers about 73% of the gap, and a 60 fps frame about 19%.
        return Mth.lerp(1.0F - (float) Math.exp(-response * dt), value, to);
    }

    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.fill(contentLeft, contentTop, contentLeft + TAB_WIDTH, contentBottom, 0x66000000);
        for (int row = 0; row < visibleTabs; row++) {
            int index = row + tabScroll;
            // Stops at the end of the tab list when it is shorter than the visible rows.
            if (index >= tabs.size()) {
                break;
            }
            PickerTab tab = tabs.get(index);
            int y = contentTop + row * TAB_HEIGHT;
            boolean selected = index == selectedTab;
            boolean hovered = mouseX >= contentLeft && mouseX < contentLeft + TAB_WIDTH
                    && mouseY >= y && mouseY < y + TAB_HEIGHT;

            if (selected) {
                graphics.fill(contentLeft, y, contentLeft + TAB_WIDTH, y + TAB_HEIGHT, 0x55FFFFFF);
                graphics.fill(contentLeft, y, contentLeft + 2, y + TAB_HEIGHT, COLOR_SELECTED_TAB);
            } else if (hovered) {
                graphics.fill(contentLeft, y, contentLeft + TAB_WIDTH, y + TAB_HEIGHT, 0x33FFFFFF);
            }

            graphics.renderFakeItem(tab.icon(), contentLeft + 4, y + 2);
            String name = tab.title().getString();
            int maxTextWidth = TAB_WIDTH - 30;
            // Names wider than the text area are cut to fit together with a trailing "..."; the 30
            // pixels held back cover the icon and the text's left offset.
            if (font.width(name) > maxTextWidth) {
                name = font.plainSubstrByWidth(name, maxTextWidth - font.width("...")) + "...";
            }
            int color = selected ? COLOR_SELECTED_TAB : (tab.fromMod() ? COLOR_MOD_TAB : COLOR_CREATIVE_TAB);
            graphics.drawString(font, name, contentLeft + 24, y + 6, color, false);
        }
        // The only sign that more tabs exist below; the sidebar has no scrollbar.
        if (maxTabScroll() > 0) {
            graphics.drawString(font, "...", contentLeft + TAB_WIDTH - 12, contentBottom - 9, 0xFF888888, false);
        }
    }

    private void renderGrid(GuiGraphics graphics, int mouseX, int mouseY) {
        int gridRight = gridLeft + columns * CELL;
        graphics.fill(gridLeft, gridTop, gridRight, contentBottom, 0x66000000);

        // Remember the hovered cell and draw everything else first.
        ItemStack tooltipStack = null;
        boolean tooltipListed = false;
        int hoveredThisFrame = -1;
        int hoveredCellX = 0;
        int hoveredCellY = 0;

        // Clips icons and the zoomed icon to the grid, so a partly visible last row is cut at
        // `contentBottom`.
        graphics.enableScissor(gridLeft, gridTop, gridRight, contentBottom);
        for (int row = 0; row < visibleRows; row++) {
            for (int column = 0; column < columns; column++) {
                // The break leaves only this row; later rows start at higher indices and break at
                // once.
                int index = (row + gridScroll) * columns + column;
                if (index >= shown.size()) {
                    break;
                }
                ItemStack stack = shown.get(index);
                int x = gridLeft + column * CELL;
                int y = gridTop + row * CELL;
                boolean hovered = mouseX >= x && mouseX < x + CELL
                        && mouseY >= Math.max(y, gridTop) && mouseY < Math.min(y + CELL, contentBottom);
                boolean listed = alreadyListed.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));

                if (listed) {
                    graphics.fill(x, y, x + CELL, y + CELL, 0x5533CC55);
                }
                if (hovered) {
                    graphics.fill(x, y, x + CELL, y + CELL, 0x55FFFFFF);
                    tooltipStack = stack;
                    tooltipListed = listed;
                    hoveredThisFrame = index;
                    hoveredCellX = x;
                    hoveredCellY = y;
                } else {
                    // Hovered cells are skipped here and drawn later by `drawZoomedItem`, so the
                    // enlarged icon is not covered by cells drawn after it.
                    graphics.renderFakeItem(stack, x + 1, y + 1);
                }
            }
        }

        // Draw the zoomed icon last, still scissored to the grid, so it sits on top of its neighbours.
        if (tooltipStack != null) {
            drawZoomedItem(graphics, tooltipStack, hoveredCellX, hoveredCellY);
        }
        graphics.disableScissor();

        // Restart the zoom when the hovered cell changes, otherwise ease toward the hover state.
        if (hoveredThisFrame != hoveredIndex) {
            // A new cell, or leaving the grid, restarts the ease at 0, so each newly hovered icon
            // grows from its normal size.
            hoveredIndex = hoveredThisFrame;
            hoverEase = 0.0F;
        } else {
            hoverEase = approach(hoverEase, hoveredThisFrame >= 0 ? 1.0F : 0.0F, frameDelta, HOVER_RESPONSE);
        }

        renderScrollbar(graphics, gridRight);
        graphics.drawString(font, Component.translatable("alb.itempicker.count", shown.size()),
                gridLeft, contentBottom + 5, 0xFF999999, false);

        // Drawn after the scissor is disabled and after the scrollbar and count, so the tooltip
        // can leave the grid and sits above everything.
        if (tooltipStack != null) {
            List<Component> lines = new ArrayList<>();
            lines.add(tooltipStack.getHoverName());
            lines.add(Component.literal(BuiltInRegistries.ITEM.getKey(tooltipStack.getItem()).toString())
                    .withStyle(ChatFormatting.DARK_GRAY));
            lines.add(tooltipListed
                    ? Component.translatable("alb.itempicker.alreadyAdded").withStyle(ChatFormatting.GREEN)
                    : Component.translatable("alb.itempicker.clickToAdd", listLabel).withStyle(ChatFormatting.YELLOW));
            graphics.renderTooltip(font, lines, Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * Draws the hovered item scaled about the centre of its cell, with the scale eased by
     * {@link #hoverEase} along a smoothstep curve so the grow both starts and settles softly.
     */
    private void drawZoomedItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        // Smoothstep of the ease: 0.5 maps to 0.5, giving scale 1.225, while 1.0 gives the full
        // 1.45.
        float eased = hoverEase * hoverEase * (3.0F - 2.0F * hoverEase);
        float scale = 1.0F + HOVER_ZOOM * eased;

        graphics.pose().pushPose();
        // Translating to the cell centre, scaling, then translating back grows the icon about its
        // centre; drawing at (1, 1) keeps the same inset as the unzoomed icons.
        graphics.pose().translate(x + CELL / 2.0F, y + CELL / 2.0F, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.pose().translate(-CELL / 2.0F, -CELL / 2.0F, 0.0F);
        graphics.renderFakeItem(stack, 1, 1);
        graphics.pose().popPose();
    }

    private void renderScrollbar(GuiGraphics graphics, int gridRight) {
        int max = maxGridScroll();
        // Returns when nothing scrolls, which also keeps the division by `max` below safe.
        if (max <= 0) {
            return;
        }
        int trackHeight = contentBottom - gridTop;
        int barX = gridRight + 2;
        graphics.fill(barX, gridTop, barX + 3, gridTop + trackHeight, 0x44FFFFFF);

        // Bar length is the visible share of all rows, at least 12 pixels; with a 130-pixel track,
        // 7 visible rows and max 1 it is 130*7/8 = 113, and at scroll 1 it sits 17 pixels down.
        int barHeight = Math.max(12, trackHeight * visibleRows / (max + visibleRows));
        int barY = gridTop + (trackHeight - barHeight) * gridScroll / max;
        graphics.fill(barX, barY, barX + 3, barY + barHeight, 0xFFCCCCCC);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the wheel direction counts, so each notch moves one tab or one row; scrolling up,
        // which is positive, moves toward the top.
        int step = (int) Math.signum(scrollY);
        // The sidebar test checks only x, so the wheel scrolls tabs anywhere in that column's
        // width.
        if (step != 0 && mouseX >= contentLeft && mouseX < contentLeft + TAB_WIDTH) {
            tabScroll = clamp(tabScroll - step, 0, maxTabScroll());
            return true;
        }
        // No right bound here, so the scrollbar strip right of the grid also scrolls the grid.
        if (step != 0 && mouseX >= gridLeft && mouseY >= gridTop && mouseY < contentBottom) {
            gridScroll = clamp(gridScroll - step, 0, maxGridScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tab sidebar: select a tab and drop the search filter so the grid follows the sidebar.
        if (mouseX >= contentLeft && mouseX < contentLeft + TAB_WIDTH
                && mouseY >= contentTop && mouseY < contentBottom) {
            // Example: mouseY 85 with contentTop 40 gives row 45/20 = 2, plus `tabScroll`; rows
            // below the last tab fail the bounds check and fall through.
            int index = (int) ((mouseY - contentTop) / TAB_HEIGHT) + tabScroll;
            if (index >= 0 && index < tabs.size()) {
                selectedTab = index;
                gridScroll = 0;
                // The search is cleared and `shown` rebuilt directly, so the grid shows the chosen
                // tab instead of search matches.
                search.setValue("");
                refreshShown();
                click(1.0F);
                return true;
            }
        }
        int gridRight = gridLeft + columns * CELL;
        if (mouseX >= gridLeft && mouseX < gridRight && mouseY >= gridTop && mouseY < contentBottom) {
            int column = (int) ((mouseX - gridLeft) / CELL);
            int row = (int) ((mouseY - gridTop) / CELL);
            // The index check rejects empty cells in the last, partly filled row.
            int index = (row + gridScroll) * columns + column;
            if (index >= 0 && index < shown.size()) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(shown.get(index).getItem());
                // `add` returns false for an id already in the set, which skips `onPick` and plays
                // a lower click; the screen stays open in both cases.
                if (alreadyListed.add(id)) {
                    onPick.accept(id);
                    click(1.2F);
                } else {
                    click(0.7F); // Already in the list - a lower-pitched confirmation.
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Pitch tells the outcome: 1.2 for an added item, 1.0 for a tab switch, 0.7 for an item
     * already listed.
     */
    private void click(float pitch) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, pitch));
    }

    /**
     * Applies `min` last, so a value lands in [min, max] whenever max is at least min, as the
     * scroll limits always are.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
