// Stand-in for Cloth Config's config screen: lists each category's entries with their values;
// saveAll() hands every value to its save consumer, then runs the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigListEntry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    /** The entry whose shown name is the given text, or null. */
    public ConfigListEntry<?> getEntry(String fieldName) {
        for (ConfigCategory category : categories) {
            for (ConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName().getString().equals(fieldName)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** Saves every entry and runs the saving runnable; refuses (false) while an entry has an error. */
    public boolean saveAll() {
        if (categories.stream().anyMatch(c -> c.getEntries().stream().anyMatch(ConfigListEntry::hasError))) {
            return false;
        }
        categories.forEach(c -> c.getEntries().forEach(ConfigListEntry::save));
        if (savingRunnable != null) {
            savingRunnable.run();
        }
        return true;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Save & Quit"), b -> {
            if (saveAll()) {
                onClose();
            }
        }).bounds(width / 2 - 75, height - 26, 150, 20).build());
    }

    /**
     * Draws each category and entry only as a plain text line, with no widget to edit a value,
     * unlike Cloth Config, whose screen gives each entry an editable widget.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        int y = 24;
        for (ConfigCategory category : categories) {
            graphics.drawString(font, category.getCategoryKey(), 20, y, 0xFFFFFF, true);
            y += 11;
            for (ConfigListEntry<?> entry : category.getEntries()) {
                String line = entry.getFieldName().getString() + ": " + entry.getValueText();
                graphics.drawString(font, entry.hasError() ? line + " (invalid)" : line, 30, y,
                        entry.hasError() ? 0xFF5555 : 0xDDDDDD, true);
                y += 11;
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
