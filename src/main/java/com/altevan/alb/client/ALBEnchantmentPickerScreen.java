/*
 * Lists every enchantment from the current level's registry, sorted by display name, with a search
 * box that filters the list and a clipped, scrollable row area beneath it. Row 0 is always the
 * "any" entry, and every other row index maps to shown.get(index - 1). render and mouseClicked
 * share this mapping, with scroll as the index of the first visible row. A click passes the chosen
 * id, or null for "any", to onPick and returns to the parent screen; Cancel and onClose return
 * without calling it.
 */
package com.altevan.alb.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

/**
 * Nested picker that browses the loaded registry of every enchantment in the game, with a live
 * search. Picking one hands its id back; "any" hands back null, leaving the enchantment
 * unconstrained. No confirm button — a click applies at once.
 */
public class ALBEnchantmentPickerScreen extends Screen {
    private static final int ROW_HEIGHT = 18;
    private static final int MARGIN = 20;
    private static final int SEARCH_HEIGHT = 18;

    private final Screen parent;
    /**
     * Called at most once, right before switching back to parent.
     */
    private final Consumer<ResourceLocation> onPick;

    /** Every enchantment in the registry, cached for the screen's lifetime. */
    private final List<Holder.Reference<Enchantment>> all = new ArrayList<>();
    /** The enchantments matching the search; the "any" row is not part of this list. */
    private List<Holder.Reference<Enchantment>> shown = List.of();

    private EditBox search;
    /**
     * Index of the top visible row; reset to 0 when the search text changes and clamped by
     * mouseScrolled.
     */
    private int scroll;
    private int listTop;
    private int listBottom;
    private int listLeft;
    private int listRight;

    public ALBEnchantmentPickerScreen(Screen parent, Consumer<ResourceLocation> onPick) {
        super(Component.translatable("alb.enchant.title"));
        this.parent = parent;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so the registry is read only once; if the read came
        // back empty because no level existed yet, the next init retries it.
        if (all.isEmpty()) {
            all.addAll(loadEnchantments());
        }

        listLeft = MARGIN;
        listRight = width - MARGIN;
        listTop = 64;
        listBottom = height - 40;

        // Keeps the typed query across a resize. The responder is attached only after setValue, so
        // restoring the text does not reset scroll, and the refresh() at the end of init applies
        // it.
        String previous = search != null ? search.getValue() : "";
        search = new EditBox(font, listLeft + 1, 40, listRight - listLeft - 2, SEARCH_HEIGHT,
                Component.translatable("alb.itempicker.search"));
        search.setHint(Component.translatable("alb.itempicker.search"));
        search.setMaxLength(64);
        search.setValue(previous);
        search.setResponder(query -> {
            scroll = 0;
            refresh();
        });
        addRenderableWidget(search);
        setInitialFocus(search);

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20)
                .build());

        refresh();
    }

    /** Reads every enchantment from the enchantment registry, sorted by their display name. */
    private List<Holder.Reference<Enchantment>> loadEnchantments() {
        if (minecraft == null || minecraft.level == null) {
            return List.of();
        }
        RegistryAccess access = minecraft.level.registryAccess();
        List<Holder.Reference<Enchantment>> result = new ArrayList<>(
                access.registryOrThrow(Registries.ENCHANTMENT).holders().toList());
        result.sort((a, b) -> name(a).compareToIgnoreCase(name(b)));
        return result;
    }

    private static String name(Holder.Reference<Enchantment> holder) {
        return holder.value().description().getString();
    }

    /** Recomputes {@link #shown} from the search box, matching display name or id. */
    private void refresh() {
        // Folding case with Locale.ROOT keeps matching independent of the player's locale.
        // Whitespace-only input counts as empty and shows every enchantment.
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            shown = all;
            return;
        }
        List<Holder.Reference<Enchantment>> matches = new ArrayList<>();
        for (Holder.Reference<Enchantment> holder : all) {
            // The id side is not lowercased because resource location ids are already lowercase.
            // So "minecraft:sh" matches by id and "Sharp" matches by name.
            if (name(holder).toLowerCase(Locale.ROOT).contains(query)
                    || holder.key().location().toString().contains(query)) {
                matches.add(holder);
            }
        }
        shown = matches;
    }

    /** {@code shown} plus the leading "any" row. */
    private int rowCount() {
        return shown.size() + 1;
    }

    private int visibleRows() {
        // A 240px tall window gives listTop 64 and listBottom 200, so 136 / 18 = 7 whole rows; the
        // floor of one keeps tiny windows working.
        return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        g.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);

        g.fill(listLeft, listTop, listRight, listBottom, 0x66000000);
        // Clips row highlights and text, including long right-aligned ids, to the list box.
        g.enableScissor(listLeft, listTop, listRight, listBottom);
        for (int row = 0; row < visibleRows(); row++) {
            int index = row + scroll;
            if (index >= rowCount()) break;
            int y = listTop + row * ROW_HEIGHT;
            boolean hovered = mouseX >= listLeft && mouseX < listRight
                    && mouseY >= y && mouseY < y + ROW_HEIGHT;
            if (hovered) {
                g.fill(listLeft, y, listRight, y + ROW_HEIGHT, 0x33FFFFFF);
            }
            if (index == 0) {
                g.drawString(font, Component.translatable("alb.enchant.any"), listLeft + 8, y + 5,
                        hovered ? 0xFFFFCC66 : 0xFFDDDDDD, false);
            } else {
                Holder.Reference<Enchantment> holder = shown.get(index - 1);
                g.drawString(font, name(holder), listLeft + 8, y + 5, hovered ? 0xFFFFCC66 : 0xFFDDDDDD, false);
                // The id, dimmed and right-aligned.
                String id = holder.key().location().toString();
                g.drawString(font, id, listRight - 8 - font.width(id), y + 5, 0xFF666666, false);
            }
        }
        g.disableScissor();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the direction is used, so each notch moves one row whatever the magnitude.
        int wheel = (int) Math.signum(scrollY);
        if (wheel != 0 && mouseY >= listTop && mouseY < listBottom) {
            int max = Math.max(0, rowCount() - visibleRows());
            // Wheel up gives +1 and lowers scroll. With 40 matches, rowCount is 41, and with 7
            // visible rows scroll stays within 0..34.
            scroll = Math.max(0, Math.min(scroll - wheel, max));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mouseX >= listLeft && mouseX < listRight && mouseY >= listTop && mouseY < listBottom) {
            // mouseY 100 with listTop 64 gives 36 / 18 = 2; with scroll 3 the index is 5, which
            // picks shown.get(4). A click below the last row fails the range check and falls
            // through to super.
            int index = (int) ((mouseY - listTop) / ROW_HEIGHT) + scroll;
            if (index >= 0 && index < rowCount()) {
                choose(index == 0 ? null : shown.get(index - 1).key().location());
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void choose(@Nullable ResourceLocation enchantment) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        // The callback runs before the parent is shown again, so the parent already holds the new
        // value when it is displayed.
        onPick.accept(enchantment);
        minecraft.setScreen(parent);
    }

    @Override
    public void onClose() {
        // Escape and the Cancel button both end here without calling onPick, so the caller's
        // current value stays unchanged.
        minecraft.setScreen(parent);
    }
}
