package com.altevan.alb.client;

import com.altevan.alb.ALBMod;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.registry.BagRarity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds a small button to the in-game pause menu that opens the bag picker.
 *
 * <p>It scans the screen's own layout when the screen is initialised and drops the button
 * into the first free row beside the menu's button column - preferring the right side of the
 * column, then the left.
 */
public final class ALBPauseButton {

    /** Side length of the square button. */
    private static final int SIZE = 20;
    /** Horizontal gap between the button column and the added button. */
    private static final int GAP = 4;
    /**
     * A button at least this wide is treated as a column main button. Narrow widgets
     * would otherwise skew the detection.
     */
    private static final int MIN_COLUMN_BUTTON_WIDTH = 150;

    private ALBPauseButton() {
    }

    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        // Runs for every screen init, including resizes, but only pause screens get the button.
        if (!(screen instanceof PauseScreen)) {
            return;
        }

        List<AbstractWidget> widgets = collectWidgets(event.getListenersList());

        List<AbstractButton> buttons = new ArrayList<>();
        for (AbstractWidget widget : widgets) {
            if (widget instanceof AbstractButton button) {
                buttons.add(button);
            }
        }
        if (buttons.isEmpty()) {
            return;
        }

        // The layout's column spans the wide buttons; narrower ones don't define it.
        int columnLeft = Integer.MAX_VALUE;
        int columnRight = Integer.MIN_VALUE;
        for (AbstractButton button : buttons) {
            if (button.getWidth() < MIN_COLUMN_BUTTON_WIDTH) {
                continue;
            }
            columnLeft = Math.min(columnLeft, button.getX());
            columnRight = Math.max(columnRight, button.getX() + button.getWidth());
        }
        if (columnRight == Integer.MIN_VALUE) {
            // No wide button (very unusual layout) - fall back to every button's span.
            for (AbstractButton button : buttons) {
                columnLeft = Math.min(columnLeft, button.getX());
                columnRight = Math.max(columnRight, button.getX() + button.getWidth());
            }
        }

        // Candidate rows: every row a button already occupies, bottom-up, skipping the
        // bottom-most occupied row.
        List<Integer> rowTops = candidateRows(buttons);
        if (rowTops.isEmpty()) {
            return;
        }

        // Prefer beside the column's right edge, then beside its left edge.
        int x = columnRight + GAP;
        // Integer.MIN_VALUE marks "no slot". The right side is tried only when the button stays
        // fully on screen there; otherwise the left side is tried.
        int y = fits(screen, x) ? firstFreeRow(widgets, x, rowTops) : Integer.MIN_VALUE;
        if (y == Integer.MIN_VALUE) {
            // Left of the column, GAP pixels from its left edge.
            x = columnLeft - GAP - SIZE;
            y = fits(screen, x) ? firstFreeRow(widgets, x, rowTops) : Integer.MIN_VALUE;
        }
        if (y == Integer.MIN_VALUE) {
            ALBMod.LOGGER.debug("[ALB] No free slot beside the pause menu - skipping the config button.");
            return;
        }

        ALBIconButton button = ALBIconButton.framedItem(x, y,
                new ItemStack(ModItems.bag(BagRarity.LEGENDARY).get()),
                Component.translatable("alb.pauseButton.tooltip"),
                btn -> Minecraft.getInstance().setScreen(new ALBBagPickerScreen(screen)));
        button.setTooltip(Tooltip.create(Component.translatable("alb.pauseButton.tooltip")));
        // The button is added only to this screen instance and is rebuilt on each init.
        event.addListener(button);
    }

    private static boolean fits(Screen screen, int x) {
        return x >= 0 && x + SIZE <= screen.width;
    }

    /**
     * Occupied rows (their tops), bottom-up, minus the bottom-most row.
     */
    private static List<Integer> candidateRows(List<AbstractButton> buttons) {
        List<Integer> rowTops = new ArrayList<>();
        for (AbstractButton button : buttons) {
            // Rows are grouped by exact y, so buttons offset by even one pixel count as separate
            // rows.
            if (!rowTops.contains(button.getY())) {
                rowTops.add(button.getY());
            }
        }
        rowTops.sort(Comparator.<Integer>reverseOrder());
        // The bottom row is dropped only when there is more than one row; a single-row layout
        // keeps it as the only candidate.
        if (rowTops.size() > 1) {
            rowTops.remove(0);
        }
        return rowTops;
    }

    /**
     * The screen's visible top-level widgets.
     */
    private static List<AbstractWidget> collectWidgets(List<GuiEventListener> listeners) {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener listener : listeners) {
            // Hidden widgets are ignored, so the button may be placed where one of them sits.
            if (listener instanceof AbstractWidget widget && widget.visible) {
                widgets.add(widget);
            }
        }
        return widgets;
    }

    /** The first candidate row, bottom-up, whose slot at x collides with no widget. */
    private static int firstFreeRow(List<AbstractWidget> widgets, int x, List<Integer> rowTops) {
        for (int top : rowTops) {
            if (isFree(widgets, x, top)) {
                return top;
            }
        }
        return Integer.MIN_VALUE;
    }

    private static boolean isFree(List<AbstractWidget> widgets, int x, int y) {
        for (AbstractWidget widget : widgets) {
            // Rectangles that only touch edges do not count as overlapping, so the button may sit
            // flush against a widget.
            boolean overlaps = x < widget.getX() + widget.getWidth() && x + SIZE > widget.getX()
                    && y < widget.getY() + widget.getHeight() && y + SIZE > widget.getY();
            if (overlaps) {
                return false;
            }
        }
        return true;
    }
}
