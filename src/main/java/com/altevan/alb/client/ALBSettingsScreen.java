package com.altevan.alb.client;

import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.BagTier;
import com.altevan.alb.registry.LootPoolMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Custom settings UI shared by the client and server config groups.
 *
 * <p>A section-tab rail on the left and the selected section's label/control rows on the right
 * (scrollable when they don't fit), every control right-aligned. The list scrolls by moving its
 * controls every frame; rows outside the content area are hidden and inactive.
 *
 * <p>Edits are queued in {@link #pendingEdits} and applied to their config values when an option
 * is picked, the section changes or the screen closes; closing the screen also saves the config.
 */
public class ALBSettingsScreen extends Screen {

    private static final int TAB_WIDTH = 128;
    private static final int TAB_HEIGHT = 22;
    private static final int GUTTER = 8;
    private static final int ROW_HEIGHT = 26;
    private static final int CONTROL_WIDTH = 150;
    private static final int OPTION_GAP = 6;
    private static final int ICON_SIZE = 16;
    private static final int MARGIN = 20;

    private static final int COLOR_LABEL = 0xFFDDDDDD;
    private static final int COLOR_LABEL_LOCKED = 0xFF888888;
    private static final int COLOR_SELECTED = 0xFFFFCC66;
    private static final int COLOR_IDLE = 0xFFCCCCCC;

    /** Which config group a screen edits. */
    public enum Group {
        CLIENT("alb.picker.clientSettings"),
        SERVER("alb.picker.serverSettings");

        private final String titleKey;

        Group(final String titleKey) {
            this.titleKey = titleKey;
        }

        Component title() {
            return Component.translatable(this.titleKey);
        }
    }

    /**
     * Sidebar sections, in order. Each belongs to one {@link Group}; a group's screen shows only
     * its own sections, in this order.
     */
    private enum Section {
        ANIMATION("config.alb.section.animation", Group.CLIENT),
        PERFORMANCE("config.alb.section.performance", Group.CLIENT),
        TIERS("config.alb.section.tiers", Group.SERVER),
        WEIGHTS("config.alb.section.weights", Group.SERVER),
        LOOT_POOL("config.alb.section.blacklist", Group.SERVER),
        SAFETY("config.alb.section.safety", Group.SERVER),
        SOUNDS("config.alb.section.sounds", Group.SERVER);

        private final String translationKey;
        private final Group group;

        Section(final String translationKey, final Group group) {
            this.translationKey = translationKey;
            this.group = group;
        }

        Component title() {
            return Component.translatable(this.translationKey);
        }

        /** Icon shown on the section's sidebar tab. */
        ItemStack icon() {
            return switch (this) {
                case ANIMATION -> new ItemStack(Items.TOTEM_OF_UNDYING);
                case PERFORMANCE -> new ItemStack(Items.REDSTONE_TORCH);
                case TIERS -> new ItemStack(ModItems.bag(BagRarity.LEGENDARY).get());
                case WEIGHTS -> new ItemStack(Items.COMPARATOR);
                case LOOT_POOL -> new ItemStack(Items.CHEST);
                case SAFETY -> new ItemStack(Items.SHIELD);
                case SOUNDS -> new ItemStack(Items.NOTE_BLOCK);
            };
        }
    }

    /** One laid-out row: caption icon, label, and the control(s) drawn right-aligned. */
    private record Row(ItemStack icon, Component label, List<AbstractWidget> controls) {
    }

    private final Screen parent;
    private final Group group;
    private final List<Section> sections = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    /** Config writes queued by the controls, run by {@link #applyPendingEdits()}. */
    private final List<Runnable> pendingEdits = new ArrayList<>();

    private Section selected;
    private boolean editable = true;
    /** False when the server config isn't available; no rows are built then. */
    private boolean available = true;
    private boolean rebuildQueued;

    // Content panel geometry: side tab rail (x from MARGIN), then the controls column — icon,
    // label and the right-aligned control all live in [contentLeft, contentRight).
    private int contentLeft;
    private int contentRight;
    private int contentTop;
    private int contentBottom;
    /** Pixels the rows are shifted up behind the top edge; widget coordinates are recomputed
     *  from this every frame so the list scrolls without rebuilding its controls. */
    private int scroll;

    public ALBSettingsScreen(final Screen parent, final Group group) {
        super(group.title());
        this.parent = parent;
        this.group = group;
        // Sections keep their enum declaration order in the rail.
        for (final Section section : Section.values()) {
            if (section.group == group) {
                this.sections.add(section);
            }
        }
        // Every Group has at least one Section in the enum. A group without one would fail here on
        // an empty list.
        this.selected = this.sections.get(0);
    }

    @Override
    protected void init() {
        this.rows.clear();
        // init also runs from rebuildWidgets (section switch, animation pick), so queued writes
        // land before the new controls read their values from the config.
        applyPendingEdits(); // a resize rebuilds the rows: keep what was typed
        this.rebuildQueued = false;
        // Scroll must be reset before the rows are built, because rowY subtracts it from every
        // initial position.
        this.scroll = 0;

        // Example with a 480-wide screen: the rail spans x 20 to 148, and the content spans 156 to
        // 460.
        this.contentLeft = MARGIN + TAB_WIDTH + GUTTER;
        this.contentRight = this.width - MARGIN;
        this.contentTop = 40;
        this.contentBottom = this.height - 40;

        // Server settings need a readable server config, and editing them needs permission.
        this.available = this.group == Group.CLIENT || ALBModConfig.serverConfigAvailable();
        // Editing requires availability. An unavailable server config is therefore also read-only
        // and gets the "server unavailable" notice instead of "server only".
        this.editable = this.available
                && (this.group == Group.CLIENT || ALBModClient.canEditServerSettings());

        if (this.available) {
            buildSection();
        }
        // This covers only the first frame. layoutRows sets active from editable again every
        // frame.
        if (!this.editable) {
            for (final Row row : this.rows) {
                for (final AbstractWidget control : row.controls()) {
                    control.active = false;
                }
            }
        }

        // The Done button is not a Row, so scrolling never moves or hides it.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), btn -> onClose())
                .bounds(this.width / 2 - 100, this.height - 28, 200, 20)
                .build());
    }

    // ---------------------------------------------------------------------
    // Section content
    // ---------------------------------------------------------------------

    private void buildSection() {
        switch (this.selected) {
            case ANIMATION -> {
                final BagOpenAnimation animation = ALBModConfig.OPEN_ANIMATION.get();
                addAnimationRow();
                // Which rows follow depends on the animation stored when the section is built.
                // This is why picking an animation asks for a rebuild.
                if (animation == BagOpenAnimation.CASE_ROLL || animation == BagOpenAnimation.REWARD_CARD) {
                    addSliderRow(new ItemStack(Items.CHEST_MINECART), "config.alb.maxStackedAnimations",
                            "config.alb.maxStackedAnimations.tooltip", 1, 8, "",
                            ALBModConfig.MAX_STACKED_ANIMATIONS);
                }
                if (animation == BagOpenAnimation.CASE_ROLL) {
                    addBooleanRow(new ItemStack(Items.NOTE_BLOCK), "config.alb.caseRollTickSounds", null,
                            ALBModConfig.CASE_ROLL_TICK_SOUNDS);
                }
            }
            case PERFORMANCE -> addSliderRow(new ItemStack(Items.REDSTONE_TORCH), "config.alb.particleScale",
                    "config.alb.particleScale.tooltip", 0, 200, "%", ALBModConfig.PARTICLE_SCALE_PERCENT);
            case TIERS -> {
                addTierRow(new ItemStack(Items.WOODEN_PICKAXE), "config.alb.task", ALBModConfig.TASK_TIER);
                addTierRow(new ItemStack(Items.IRON_PICKAXE), "config.alb.goal", ALBModConfig.GOAL_TIER);
                addTierRow(new ItemStack(Items.NETHERITE_PICKAXE), "config.alb.challenge",
                        ALBModConfig.CHALLENGE_TIER);
            }
            case WEIGHTS -> {
                addIntRow(new ItemStack(Items.BOOKSHELF), "config.alb.defaultModWeight",
                        ALBModConfig.DEFAULT_MOD_WEIGHT);
                addIntRow(new ItemStack(Items.PAPER), "config.alb.defaultItemWeight",
                        ALBModConfig.DEFAULT_ITEM_WEIGHT);
            }
            case LOOT_POOL -> {
                addLootPoolRow();
                addBooleanRow(new ItemStack(Items.BARRIER), "config.alb.blacklistBagsThemselves", null,
                        ALBModConfig.BLACKLIST_BAGS_THEMSELVES);
            }
            case SAFETY -> {
                addBooleanRow(new ItemStack(Items.WRITTEN_BOOK), "config.alb.preventAdvancementLoot",
                        "config.alb.preventAdvancementLoot.tooltip", ALBModConfig.PREVENT_ADVANCEMENT_LOOT);
                addBooleanRow(new ItemStack(Items.NAME_TAG), "config.alb.ownerBindingEnabled",
                        "config.alb.ownerBindingEnabled.tooltip", ALBModConfig.OWNER_BINDING_ENABLED);
                addSliderRow(new ItemStack(Items.CLOCK), "config.alb.downgradeChance",
                        "config.alb.downgradeChance.tooltip", 0, 100, "%", ALBModConfig.DOWNGRADE_CHANCE_PERCENT);
                addSliderRow(new ItemStack(Items.CHORUS_FRUIT), "config.alb.bagCooldown",
                        "config.alb.bagCooldown.tooltip", 0, 200, "t", ALBModConfig.BAG_COOLDOWN_TICKS);
            }
            case SOUNDS -> {
                for (final BagRarity rarity : BagRarity.values()) {
                    addSoundRow(rarity);
                }
                addStringRow(new ItemStack(Items.WITHER_ROSE), "config.alb.downgradeSound",
                        "config.alb.downgradeSound.tooltip", ALBModConfig.DOWNGRADE_SOUND);
            }
        }
    }

    /**
     * Common tail of an option-picker row: build the row entry and register the icon buttons as
     * renderables. These all render right-aligned through {@link #layoutRows}.
     */
    private void finishOptionRow(final ItemStack rowIcon, final String labelKey,
                                 final List<AbstractWidget> options) {
        this.rows.add(new Row(rowIcon, Component.translatable(labelKey), options));
        for (final AbstractWidget option : options) {
            this.addRenderableWidget(option);
        }
    }

    /**
     * Press action shared by every option-picker row: queue the enum write and apply the pending
     * edits at once. Rows whose content depends on the stored value (the animation row) are
     * rebuilt on the next frame.
     */
    private <T extends Enum<T>> Button.OnPress press(final ModConfigSpec.EnumValue<T> configValue, final T value,
                                                     final boolean rebuild) {
        return btn -> {
            // Applying at once, not on close, makes the selected predicates read the new value on
            // the next frame. It also flushes any other queued edits. When the screen isn't
            // editable, the write is dropped instead.
            this.pendingEdits.add(() -> configValue.set(value));
            applyPendingEdits();
            if (rebuild) {
                // The rebuild is deferred to render so the widget list is not replaced while this
                // button's click is still being handled.
                this.rebuildQueued = true;
            }
        };
    }

    /** A tier row: one button per tier, each showing that tier's bag item and its name. */
    private void addTierRow(final ItemStack rowIcon, final String labelKey,
                            final ModConfigSpec.EnumValue<BagTier> configValue) {
        final List<AbstractWidget> options = new ArrayList<>();
        for (final BagTier tier : BagTier.values()) {
            // The x given here is provisional. layoutRows repositions every control each frame
            // from controlsLeft.
            final ALBIconButton option = ALBIconButton.optionItem(
                    this.contentRight, rowY(this.rows.size()),
                    new ItemStack(ModItems.bag(tier.low()).get()), tier.getTranslatedName(),
                    () -> configValue.get() == tier, press(configValue, tier, false));
            option.setTooltip(Tooltip.create(tier.getTranslatedName()));
            options.add(option);
        }
        finishOptionRow(rowIcon, labelKey, options);
    }

    /** A row of animation icon buttons: the current choice reads as selected, and picking
     *  rebuilds the list because the rows below depend on which animation is active. */
    private void addAnimationRow() {
        final List<AbstractWidget> options = new ArrayList<>();
        for (final BagOpenAnimation animation : BagOpenAnimation.values()) {
            final ALBIconButton option = ALBIconButton.option(
                    this.contentRight, rowY(this.rows.size()), animationIcon(animation),
                    animation.getTranslatedName(),
                    () -> ALBModConfig.OPEN_ANIMATION.get() == animation,
                    press(ALBModConfig.OPEN_ANIMATION, animation, true));
            option.setTooltip(Tooltip.create(Component.translatable(
                    "alb.openanim." + animation.name().toLowerCase(Locale.ROOT) + ".tooltip")));
            options.add(option);
        }
        finishOptionRow(new ItemStack(Items.TOTEM_OF_UNDYING), "config.alb.openAnimation", options);
    }

    /** Preview icon texture for an open animation. */
    private static ResourceLocation animationIcon(final BagOpenAnimation animation) {
        final String name = switch (animation) {
            case TOTEM -> "totem";
            case POPUP -> "popup";
            case REWARD_CARD -> "card";
            case CASE_ROLL -> "case";
            case SPIN_REVEAL -> "spin";
            case GROUND_RING -> "ground";
            case PARTICLES_ONLY -> "particles";
        };
        return ResourceLocation.fromNamespaceAndPath("alb", "textures/gui/anim_" + name + ".png");
    }

    /** Loot-pool modes as a choice row, one icon button per mode. */
    private void addLootPoolRow() {
        final List<AbstractWidget> options = new ArrayList<>();
        for (final LootPoolMode mode : LootPoolMode.values()) {
            final ALBIconButton option = ALBIconButton.option(
                    this.contentRight, rowY(this.rows.size()), poolIcon(mode), mode.getTranslatedName(),
                    () -> ALBModConfig.LOOT_POOL_MODE.get() == mode,
                    press(ALBModConfig.LOOT_POOL_MODE, mode, false));
            option.setTooltip(Tooltip.create(Component.translatable(
                    "alb.lootmode." + mode.name().toLowerCase() + ".tooltip")));
            options.add(option);
        }
        finishOptionRow(new ItemStack(Items.CHEST), "config.alb.lootPoolMode", options);
    }

    /** Preview icon texture for a loot-pool mode. */
    private static ResourceLocation poolIcon(final LootPoolMode mode) {
        return ResourceLocation.fromNamespaceAndPath("alb",
                "textures/gui/pool_" + mode.name().toLowerCase() + ".png");
    }

    // ---------------------------------------------------------------------
    // Row layout
    // ---------------------------------------------------------------------

    /** Top of row {@code index} after scrolling; may lie outside the content area. */
    private int rowY(final int index) {
        // Example: contentTop 40, row 3, scroll 26 gives 40 + 78 - 26 = 92.
        return this.contentTop + index * ROW_HEIGHT - this.scroll;
    }

    /** Left edge of a single-width control. */
    private int controlX() {
        return this.contentRight - CONTROL_WIDTH;
    }

    /** Left edge of a row's right-aligned control group. */
    private int controlsLeft(final Row row) {
        final int count = row.controls().size();
        // A single control, or none, uses the fixed CONTROL_WIDTH slot. Only rows of several icon
        // buttons are sized from their count.
        if (count <= 1) {
            return controlX();
        }
        // Example with three buttons: contentRight - (3 * SIZE + 2 * 6). The gaps fall between
        // buttons only.
        return this.contentRight - (count * ALBIconButton.SIZE + (count - 1) * OPTION_GAP);
    }

    private int maxScroll() {
        // Example: 7 rows make 182 px of content. A 240-high screen leaves 160 px of content area,
        // so maxScroll is 22. It is 0 when everything fits.
        return Math.max(0, this.rows.size() * ROW_HEIGHT - (this.contentBottom - this.contentTop));
    }

    private void addBooleanRow(final ItemStack icon, final String labelKey, final String tooltipKey,
                               final ModConfigSpec.BooleanValue configValue) {
        final CycleButton<Boolean> button = CycleButton.onOffBuilder(configValue.get())
                .displayOnlyValue()
                .create(controlX(), rowY(this.rows.size()), CONTROL_WIDTH, 20,
                        Component.translatable(labelKey),
                        (widget, value) -> this.pendingEdits.add(() -> configValue.set(value)));
        finishRow(icon, labelKey, tooltipKey, button);
    }

    private void addSliderRow(final ItemStack icon, final String labelKey, final String tooltipKey,
                              final int min, final int max, final String suffix,
                              final ModConfigSpec.IntValue configValue) {
        final ExtendedSlider slider = new ExtendedSlider(controlX(), rowY(this.rows.size()), CONTROL_WIDTH, 20,
                Component.empty(), Component.literal(suffix), min, max, configValue.get(), true) {
            @Override
            protected void applyValue() {
                super.applyValue();
                // The lambda reads getValueInt() when the queue runs, not when the slider moved.
                // So every write queued during one drag stores the slider's value at apply time.
                // Dragging queues one write per change, and all of them run.
                ALBSettingsScreen.this.pendingEdits.add(() -> configValue.set(this.getValueInt()));
            }
        };
        finishRow(icon, labelKey, tooltipKey, slider);
    }

    private void addIntRow(final ItemStack icon, final String labelKey, final ModConfigSpec.IntValue configValue) {
        final EditBox box = new EditBox(this.font, controlX(), rowY(this.rows.size()) + 1,
                CONTROL_WIDTH, 18, Component.translatable(labelKey));
        box.setValue(Integer.toString(configValue.get()));
        // Five digits with the digit-only filter keep parseInt in range: at most 99999, which the
        // cap lowers to 10000. The filter accepts an empty string, so the box can be cleared. An
        // empty box writes nothing and keeps the stored value.
        box.setMaxLength(5);
        box.setFilter(ALBSettingsScreen::isDigitsOnly);
        // Each keystroke queues a write with that moment's text. They run in order, so the last
        // text wins.
        box.setResponder(text -> this.pendingEdits.add(() -> {
            if (!text.isEmpty()) {
                // Capped at 10000.
                configValue.set(Math.min(Integer.parseInt(text), 10000));
            }
        }));
        finishRow(icon, labelKey, null, box);
    }

    private void addStringRow(final ItemStack icon, final String labelKey, final String tooltipKey,
                              final ModConfigSpec.ConfigValue<String> configValue) {
        final EditBox box = new EditBox(this.font, controlX(), rowY(this.rows.size()) + 1,
                CONTROL_WIDTH, 18, Component.translatable(labelKey));
        // The limit is set before the value, because EditBox.setValue respects the current maximum
        // length.
        box.setMaxLength(128);
        box.setValue(configValue.get());
        box.setResponder(text -> this.pendingEdits.add(() -> configValue.set(text)));
        finishRow(icon, labelKey, tooltipKey, box);
    }

    /** An open-sound override for one rarity, captioned with its bag item in rarity colour. */
    private void addSoundRow(final BagRarity rarity) {
        final ModConfigSpec.ConfigValue<String> configValue = ALBModConfig.openSoundValues().get(rarity);
        final EditBox box = new EditBox(this.font, controlX(), rowY(this.rows.size()) + 1,
                CONTROL_WIDTH, 18, Component.translatable("config.alb." + rarity.id() + "OpenSound"));
        box.setMaxLength(128);
        box.setValue(configValue.get());
        box.setResponder(text -> this.pendingEdits.add(() -> configValue.set(text)));
        // The placeholder is gone once a value is present, so keep the default a hover away.
        box.setTooltip(Tooltip.create(Component.literal(rarity.defaultOpenSoundId())));
        // The row caption is the rarity name in its ribbon colour. The translated key serves only
        // as the box's own message.
        this.rows.add(new Row(new ItemStack(ModItems.bag(rarity).get()),
                rarity.getTranslatedName().copy().withStyle(rarity.ribbonColor()), List.of(box)));
        this.addRenderableWidget(box);
    }

    private void finishRow(final ItemStack icon, final String labelKey, final String tooltipKey,
                           final AbstractWidget control) {
        if (tooltipKey != null) {
            control.setTooltip(Tooltip.create(Component.translatable(tooltipKey)));
        }
        this.rows.add(new Row(icon, Component.translatable(labelKey), List.of(control)));
        this.addRenderableWidget(control);
    }

    private static boolean isDigitsOnly(final String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------
    // Edits + persistence
    // ---------------------------------------------------------------------

    /** Runs the queued config writes, or drops them when the screen isn't editable. */
    private void applyPendingEdits() {
        // Dropping the queue, rather than keeping it, means a read-only screen never writes a
        // value even if it later becomes editable.
        if (!this.editable) {
            this.pendingEdits.clear();
            return;
        }
        // Edits run in the order they were queued, so a later edit to the same value overwrites an
        // earlier one.
        for (final Runnable edit : this.pendingEdits) {
            edit.run();
        }
        this.pendingEdits.clear();
    }

    /**
     * Applies the remaining edits and saves the group's config; {@link #onClose()} is the only
     * caller.
     */
    private void commit() {
        applyPendingEdits();
        // Saving happens only once the client spec is loaded. The animation delay is synced after
        // the save so it sees the new values.
        if (this.group == Group.CLIENT && ALBModConfig.CLIENT_SPEC.isLoaded()) {
            ALBModConfig.CLIENT_SPEC.save();
            ALBModClient.syncAnimationDelay();
        }
        // A read-only server view never saves. After a save, the loot data is marked dirty because
        // it depends on these values.
        if (this.group == Group.SERVER && this.editable && ALBModConfig.SERVER_SPEC.isLoaded()) {
            ALBModConfig.SERVER_SPEC.save();
            // Loot depends on these settings, so mark it for rebuilding.
            LootManager.markDirty();
        }
    }

    // ---------------------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------------------

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Rebuilds queued by option presses run here, outside of click handling.
        if (this.rebuildQueued) {
            // The flag is cleared before rebuilding. init clears it too, so a press during the
            // rebuild still queues the next one.
            this.rebuildQueued = false;
            this.rebuildWidgets();
        }
        // Controls are placed for the current scroll before super.render draws them, so they never
        // lag a frame behind the labels.
        layoutRows();
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(this.font, this.title, this.width / 2, 16, 0xFFFFFF);

        renderSectionTabs(graphics, mouseX, mouseY);
        renderRowLabels(graphics);

        if (!this.available) {
            final Component notice = Component.translatable("alb.config.serverUnavailable")
                    .withStyle(ChatFormatting.GRAY);
            graphics.drawCenteredString(this.font, notice,
                    (this.contentLeft + this.contentRight) / 2, this.contentTop + 20, COLOR_LABEL_LOCKED);
        } else if (!this.editable) {
            final Component notice = Component.translatable("alb.config.serverOnly")
                    .withStyle(ChatFormatting.GRAY);
            graphics.drawCenteredString(this.font, notice,
                    (this.contentLeft + this.contentRight) / 2, this.height - 42, COLOR_LABEL_LOCKED);
        }
    }

    /**
     * Positions every row's controls for the current scroll. Scrolled-out controls are hidden and
     * inactive; EditBoxes sit one pixel lower to centre in the row.
     */
    private void layoutRows() {
        for (int i = 0; i < this.rows.size(); i++) {
            final List<AbstractWidget> controls = this.rows.get(i).controls();
            final int y = rowY(i);
            // Rows may poke 2 px past either edge and still count as visible. Example: contentTop
            // 40, so a row at y 38 shows but one at y 37 is hidden.
            final boolean onScreen = y >= this.contentTop - 2 && y + 20 <= this.contentBottom + 2;
            int x = controlsLeft(this.rows.get(i));
            for (final AbstractWidget control : controls) {
                control.visible = onScreen;
                // This reapplies the editable lock from init on every frame, so a read-only screen
                // stays inactive even after scrolling rows back into view.
                control.active = onScreen && this.editable;
                control.setX(x);
                // EditBoxes are 18 px high against the 20 px of other controls, so the extra pixel
                // centres them.
                control.setY(control instanceof EditBox ? y + 1 : y);
                x += control.getWidth() + OPTION_GAP;
            }
        }
    }

    private void renderRowLabels(final GuiGraphics graphics) {
        final int labelLeft = this.contentLeft + ICON_SIZE + GUTTER;
        final int color = this.editable ? COLOR_LABEL : COLOR_LABEL_LOCKED;
        graphics.enableScissor(this.contentLeft, this.contentTop, this.contentRight, this.contentBottom);
        for (int i = 0; i < this.rows.size(); i++) {
            final Row row = this.rows.get(i);
            // Keep the label clear of the row's controls.
            final int labelMaxWidth = controlsLeft(row) - GUTTER - labelLeft;
            final int y = rowY(i);
            // Rows wholly outside the area are skipped. Partly visible rows are drawn and clipped
            // by the scissor.
            if (y + ROW_HEIGHT < this.contentTop || y > this.contentBottom) {
                continue;
            }
            graphics.renderFakeItem(row.icon(), this.contentLeft, y + 2);
            graphics.drawString(this.font, truncate(row.label(), labelMaxWidth),
                    labelLeft, y + 6, color, false);
        }
        graphics.disableScissor();
    }

    private void renderSectionTabs(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final int x0 = MARGIN;
        final int x1 = MARGIN + TAB_WIDTH;
        final int top = this.contentTop - 4;
        graphics.fill(x0, top, x1, top + this.sections.size() * TAB_HEIGHT, 0x66000000);

        for (int i = 0; i < this.sections.size(); i++) {
            final Section section = this.sections.get(i);
            final int y0 = top + i * TAB_HEIGHT;
            final boolean isSelected = section == this.selected;
            final boolean hovered = mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y0 + TAB_HEIGHT;

            if (isSelected) {
                graphics.fill(x0, y0, x1, y0 + TAB_HEIGHT, 0x55FFFFFF);
                graphics.fill(x0, y0, x0 + 2, y0 + TAB_HEIGHT, COLOR_SELECTED);
            } else if (hovered) {
                graphics.fill(x0, y0, x1, y0 + TAB_HEIGHT, 0x33FFFFFF);
            }

            graphics.renderFakeItem(section.icon(), x0 + 5, y0 + 3);
            // This leaves 96 px for the title, after the 26 px taken by the icon and padding.
            graphics.drawString(this.font, truncate(section.title(), TAB_WIDTH - 32), x0 + 26, y0 + 7,
                    isSelected ? COLOR_SELECTED : COLOR_IDLE, false);
        }
    }

    /**
     * Trims {@code text} with an ellipsis to fit {@code width} pixels; a non-positive width leaves
     * the text untouched.
     */
    private String truncate(final Component text, final int width) {
        final String string = text.getString();
        if (width <= 0 || this.font.width(string) <= width) {
            return string;
        }
        final String ellipsis = "...";
        // The max keeps the substring width non-negative when the width is smaller than the
        // ellipsis itself.
        return this.font.plainSubstrByWidth(string, Math.max(0, width - this.font.width(ellipsis))) + ellipsis;
    }

    // ---------------------------------------------------------------------
    // Interaction
    // ---------------------------------------------------------------------

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        // Only the sign is used, so one notch moves exactly one row, however large the scroll
        // delta.
        final int step = (int) Math.signum(scrollY);
        if (step != 0 && mouseX >= this.contentLeft && mouseY >= this.contentTop && mouseY < this.contentBottom) {
            // Scrolling up lowers the offset. The clamp keeps it in [0, maxScroll]; for example,
            // at 0 a further upward step stays at 0.
            this.scroll = Math.max(0, Math.min(this.scroll - step * ROW_HEIGHT, maxScroll()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Sidebar sections are drawn outside widget bounds, so handle selection directly.
        final int top = this.contentTop - 4;
        if (mouseX >= MARGIN && mouseX < MARGIN + TAB_WIDTH
                && mouseY >= top && mouseY < top + this.sections.size() * TAB_HEIGHT) {
            // The bounds check above guarantees mouseY - top is non-negative, so the index starts
            // at 0.
            final int index = (int) ((mouseY - top) / TAB_HEIGHT);
            if (index >= 0 && index < this.sections.size() && this.sections.get(index) != this.selected) {
                applyPendingEdits(); // apply the current section's edits before switching
                this.selected = this.sections.get(index);
                this.rebuildWidgets();
            }
            // Any click on the rail is consumed, including a click on the already selected tab.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        commit();
        // commit runs before the parent screen returns, so the parent sees the saved config.
        this.minecraft.setScreen(this.parent);
    }
}
