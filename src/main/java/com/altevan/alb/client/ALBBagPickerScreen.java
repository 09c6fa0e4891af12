package com.altevan.alb.client;

import com.altevan.alb.ALBMod;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.registry.BagRarity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * Main menu of the mod's dedicated settings GUI.
 *
 * Each bag rarity has a large animated bag icon (same textures as the items).
 * Clicking a bag opens {@link ALBListEditorScreen} for that rarity; an extra card
 * opens the global blacklist. A gear button below reveals a flyout with the
 * client and server settings.
 *
 * Idle animation: each icon bobs on a staggered sine wave; hovering crossfades
 * from the closed bag to the open bag texture.
 */
public class ALBBagPickerScreen extends Screen {

    /** Native size of the bag PNGs ({@code textures/item/*_bag.png}). */
    private static final int TEXTURE_SIZE   = 16;
    /** Bags are arranged in a fixed 3-wide grid. */
    private static final int COLUMNS        = 3;
    private static final int MARGIN         = 20;
    /** Icon clamp range. */
    private static final int MAX_ICON_SIZE  = 48;
    private static final int MIN_ICON_SIZE  = 24;
    /** Upper bound of the horizontal cell pitch. */
    private static final int MAX_COLUMN_PITCH = 104;
    private static final int LABEL_GAP      = 5;

    private static final ResourceLocation SETTINGS_ICON =
            ResourceLocation.fromNamespaceAndPath(ALBMod.MODID, "textures/gui/settings.png");

    /** Base speed (per second) of the smooth hover response — frame-rate independent. */
    private static final float HOVER_RESPONSE   = 11f;
    /** Speed of the one-time entry settle-in easing. */
    private static final float ENTRY_RESPONSE   = 7f;
    /** Peak hover scale on top of the icon's base scale. */
    private static final float HOVER_SCALE      = 0.20f;
    /** Peak size pop midway through the hover transition (rides the hover curve). */
    private static final float OPEN_POP         = 0.07f;
    /** How far (GUI pixels) the icon lifts off its baseline while hovered. */
    private static final float HOVER_LIFT       = 5f;
    /** Idle bob amplitude (GUI pixels) and angular speed (radians/sec). */
    private static final float IDLE_BOB         = 1.5f;
    private static final float IDLE_BOB_SPEED   = 1.7f;
    /** Vertical slide applied while opening, settling to zero. */
    private static final float ENTRY_SLIDE      = 10f;
    /** Resting alpha of the icon; it rises to 1.0 while hovered. */
    private static final float RESTING_ALPHA    = 0.72f;
    /** Frame-time clamp: long stalls don't pop the easing. */
    private static final float MAX_FRAME_SECONDS = 0.1f;
    /** Hover glow: nested translucent rings plus a light bar below the icon. */
    private static final int   GLOW_LAYERS      = 8;
    private static final float GLOW_STRENGTH    = 46f;

    /** Hidden settings launcher: gap between the gear button and each flyout button. */
    private static final int   FLYOUT_GAP       = 10;
    /** Flyout button height and minimum width (buttons widen to fit their label). */
    private static final int   FLYOUT_HEIGHT    = 20;
    private static final int   FLYOUT_MIN_WIDTH = 104;
    /** Open/close response per second — a touch snappier than the bag hover. */
    private static final float FLYOUT_RESPONSE  = 14f;
    /** Flyout buttons only accept clicks once visually past this openness. */
    private static final float FLYOUT_CLICK_THRESHOLD = 0.6f;

    /** One clickable bag + its label. {@code hover} eases toward the cursor. */
    private static final class Slot {
        private final int x;
        private final int y;
        private final int width;
        private final ResourceLocation closedTexture;
        private final ResourceLocation openTexture;
        private final Component        label;
        /** Rarity glow color — label and hover glow share it. */
        private final int              glowColor;
        private final Runnable         onClick;
        /** Per-icon phase offset so the bags don't bob in unison. */
        private final float            bobPhase;
        private float hover;

        private Slot(int x, int y, int width,
                     ResourceLocation closedTexture, ResourceLocation openTexture,
                     Component label, int glowColor, float bobPhase, Runnable onClick) {
            this.x              = x;
            this.y              = y;
            this.width          = width;
            this.closedTexture  = closedTexture;
            this.openTexture    = openTexture;
            this.label          = label;
            this.glowColor      = glowColor;
            this.bobPhase       = bobPhase;
            this.onClick        = onClick;
        }

        boolean isHovered(double mouseX, double mouseY) {
            // The hit box is a square of side width, which matches the icon size.
            return mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + width;
        }

        /** Ease {@link #hover} toward the cursor state, frame-rate independently. */
        void advance(boolean hovered, float dt) {
            // hover moves toward 1 while the cursor is over the icon and toward 0 otherwise, and
            // it never leaves [0, 1].
            hover = ALBBagPickerScreen.approach(hover, hovered ? 1f : 0f, dt, HOVER_RESPONSE);
        }

        /** Smoothstep of the raw hover value. */
        float eased() {
            // The smoothstep keeps the endpoints and midpoint fixed but flattens the ends: 0.25
            // becomes about 0.16.
            return hover * hover * (3f - 2f * hover);
        }
    }

    private final Screen       parent;
    private final List<Slot>   slots = new ArrayList<>();
    private long lastFrameMillis;
    /** Entry settle: 0 → 1 over the first moments the screen is up. */
    private float entry;

    /** Fit to the panel area at init() time (see layout notes there). */
    private int iconSize   = MAX_ICON_SIZE;
    /** Horizontal pitch per column — shrinks so a 3-grid fits narrow windows. */
    private int columnPitch = MAX_COLUMN_PITCH;

    // Hidden settings launcher. Flyout geometry is laid out fresh each init()
    // and read by the render/click handlers; flyout eases 0 (hidden behind the
    // gear) → 1 (both buttons out to either side).
    private float flyout;
    /** Click-to-pin latch for the flyout. */
    private boolean flyoutPinned;
    private int gearX, gearY;
    private int clientButtonX, clientButtonWidth;
    private int serverButtonX, serverButtonWidth;

    public ALBBagPickerScreen(Screen parent) {
        super(Component.translatable("alb.picker.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init reruns whenever the screen is resized. Clearing here keeps the slots from being
        // added twice.
        slots.clear();
        entry = 0f;
        lastFrameMillis = Util.getMillis();

        // ── Layout ─────────────────────────────────────────────────────────────
        // Fixed COLUMNS × 3 grid between the title (y=18) and the bottom rows
        // (Back at h-26, settings gear at h-60).
        final int titleBottom = 42;
        final int bottomLimit = this.height - 64;
        // The 72 px floor keeps the row math from going negative on very short windows. The rows
        // can then still overflow it, because three rows of at least 44 px need 132 px.
        final int availableHeight = Math.max(72,
                bottomLimit - titleBottom);

        // Example: height 300 leaves 194 px, giving rows of 64 and icons of 42. Height 480 gives
        // 124 per row, clamped to 74, and icons of 52, clamped to 48.
        final int rowSpacing   = Mth.clamp(availableHeight / 3, 44, 74);
        this.iconSize = Mth.clamp(rowSpacing - 22,
                MIN_ICON_SIZE, MAX_ICON_SIZE);
        // Example: width 320 gives (320 - 40) / 3 = 93 px per column, and width 427 gives 129,
        // which is capped at 104.
        this.columnPitch = Math.min(MAX_COLUMN_PITCH, (this.width - MARGIN * 2) / COLUMNS);

        // ── Bag grid, centered in the panel area above the bottom rows. ──
        final int totalWidth    = COLUMNS * this.columnPitch;
        final int startX        = (this.width - totalWidth) / 2;
        // Rarity grid with the global card centered on the bottom row.
        final int top = titleBottom
                + Math.max(0, (availableHeight - 3 * rowSpacing) / 2);

        BagRarity[] rarities = BagRarity.values();
        for (int i = 0; i < rarities.length; i++) {
            final BagRarity rarity = rarities[i];
            final int col = i % COLUMNS;
            final int row = i / COLUMNS;
            final int x   = startX + col * this.columnPitch
                    + (this.columnPitch - iconSize) / 2;
            final int y   = top    + row * rowSpacing;
            // The phase starts at 0.7 rather than 0, so the first rarity does not bob in step with
            // the global card, which uses phase 0.
            slots.add(new Slot(x, y, iconSize, bagTexture(rarity, false), bagTexture(rarity, true),
                    Component.translatable("alb.rarity." + rarity.id()).withStyle(rarity.ribbonColor()),
                    rarity.glowColor(), (i + 1) * 0.7f,
                    () -> minecraft.setScreen(new ALBListEditorScreen(this, rarity))));
        }
        // Global blacklist card — reuses the legendary bag textures, with a white glow.
        slots.add(new Slot((this.width - iconSize) / 2, top + 2 * rowSpacing, iconSize,
                bagTexture(BagRarity.LEGENDARY, false), bagTexture(BagRarity.LEGENDARY, true),
                Component.translatable("config.alb.section.blacklist.global"), 0xFFFFFF, 0f,
                () -> minecraft.setScreen(new ALBListEditorScreen(this, null))));

        // ── Bottom row ─────────────────────────────────────────────────────────
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), btn -> onClose())
                .bounds(this.width / 2 - 100, this.height - 26, 200, 20).build());

        // ── Hidden settings launcher (bottom-center). ─────────────────────────
        gearX = (this.width - ALBIconButton.LARGE_SIZE) / 2;
        gearY = this.height - 60;
        // Resizing also resets the flyout, closing it and dropping the pin.
        flyout = 0f;
        flyoutPinned = false;
        clientButtonWidth = flyoutWidth("alb.picker.clientSettings");
        serverButtonWidth = flyoutWidth("alb.picker.serverSettings");
        // Keep the gear centered; the flyout buttons rest on either side of it.
        clientButtonX = gearX - FLYOUT_GAP - clientButtonWidth;
        serverButtonX = gearX + ALBIconButton.LARGE_SIZE + FLYOUT_GAP;

        addRenderableWidget(ALBIconButton.frameless(gearX, gearY, SETTINGS_ICON, true,
                Component.translatable("alb.picker.allSettings"),
                btn -> flyoutPinned = !flyoutPinned));
    }

    private static ResourceLocation bagTexture(BagRarity rarity, boolean open) {
        String suffix = open ? "_bag_open.png" : "_bag.png";
        return ResourceLocation.fromNamespaceAndPath(ALBMod.MODID,
                "textures/item/" + rarity.id() + suffix);
    }

    /** Frame-rate-independent exponential approach toward {@code target}. */
    private static float approach(float value, float target, float dt, float rate) {
        // The lerp factor is 1 - e^(-rate*dt), so two half-length frames move as far as one full
        // frame. With rate 11 and dt 1/60 the value moves about 17% of the remaining distance; at
        // the 0.1 s clamp it moves about 67%.
        return Mth.lerp(1f - (float) Math.exp(-rate * dt), value, target);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        final long now = Util.getMillis();
        // Clamping dt at 0.1 s limits how far any easing jumps after a stall. Resetting
        // lastFrameMillis in init keeps the first frame's dt small.
        final float dt = Math.min((now - lastFrameMillis) / 1000f, MAX_FRAME_SECONDS);
        lastFrameMillis = now;
        entry = approach(entry, 1f, dt, ENTRY_RESPONSE);

        super.render(graphics, mouseX, mouseY, partialTick); // draws widgets

        // The slide is quadratic in the remaining entry: 10 px at entry 0, 2.5 px at entry 0.5,
        // and 0 when settled.
        final float slide = ENTRY_SLIDE * (1f - entry) * (1f - entry); // eased slide-in from below
        final float seconds = now / 1000f;

        graphics.drawCenteredString(font, title, this.width / 2, 18 + (int) slide, 0xFFFFFF);

        for (Slot slot : slots) {
            // Ease toward the hover target; the eased value then drives every motion.
            slot.advance(slot.isHovered(mouseX, mouseY), dt);
            final float ease = slot.eased();

            // Idle bob keeps the icons alive; it fades out as hover takes over, so
            // the combined motion never double-travels.
            final float bob = Mth.sin(seconds * IDLE_BOB_SPEED + slot.bobPhase) * IDLE_BOB * (1f - ease);
            // Hover and idle rise share one baseline (HOVER_LIFT meaning "peak raise").
            final float offsetY = slide + bob - HOVER_LIFT * ease;

            drawGlow(graphics, slot, ease, offsetY);
            drawBag(graphics, slot, ease, offsetY);

            // Label in the rarity's own color — centered to the icon and constrained
            // to the column so adjacent labels can't collide.
            String label = truncate(slot.label, columnPitch - 6);
            graphics.drawCenteredString(font, label,
                    slot.x + iconSize / 2,
                    slot.y + iconSize + LABEL_GAP + (int) (slide + 2f * (1f - ease)),
                    labelColor(slot));
        }

        renderFlyout(graphics, mouseX, mouseY, dt);
    }

    /** Eases the hidden settings flyout toward its open/closed state and draws its buttons. */
    private void renderFlyout(GuiGraphics graphics, int mouseX, int mouseY, float dt) {
        boolean overButton = overFlyout(mouseX, mouseY, clientButtonX, clientButtonWidth)
                || overFlyout(mouseX, mouseY, serverButtonX, serverButtonWidth);
        // Once the flyout is past 0.05, the button rectangles keep it open while the cursor
        // crosses the gap from the gear. Those rectangles sit at the buttons' resting spots, so
        // when the flyout is closed, hovering there does not open it.
        boolean open = flyoutPinned || overGear(mouseX, mouseY)
                || (flyout > 0.05f && overButton); // keep open crossing the gap
        flyout = approach(flyout, open ? 1f : 0f, dt, FLYOUT_RESPONSE);
        // Below 0.01 the flyout draws nothing, and its tooltip is skipped as well.
        if (flyout <= 0.01f) {
            return; // fully hidden behind the gear — don't draw a hint
        }

        boolean serverEnabled = serverSettingsEnabled();
        drawFlyout(graphics, clientButtonX, clientButtonWidth,
                Component.translatable("alb.picker.clientSettings"), true,
                overFlyout(mouseX, mouseY, clientButtonX, clientButtonWidth));
        drawFlyout(graphics, serverButtonX, serverButtonWidth,
                Component.translatable("alb.picker.serverSettings"), serverEnabled,
                overFlyout(mouseX, mouseY, serverButtonX, serverButtonWidth));
        if (!serverEnabled
                && overFlyout(mouseX, mouseY, serverButtonX, serverButtonWidth)) {
            graphics.renderTooltip(font, Component.translatable("alb.config.serverUnavailable")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        }
    }

    /** Fully opaque ARGB label color from the rarity's glow color. */
    private static int labelColor(Slot slot) {
        // The top byte is forced to 0xFF, so labels are fully opaque whatever the stored glow
        // color's top byte holds.
        return 0xFF000000 | slot.glowColor;
    }

    /** Truncates a label to fit the given width, appending an ellipsis. */
    private String truncate(Component text, int maxWidth) {
        String s = text.getString();
        // A non-positive width returns the whole string untruncated.
        if (maxWidth <= 0 || font.width(s) <= maxWidth) return s;
        // Clamping at zero covers widths narrower than the ellipsis, in which case only "..." is
        // drawn.
        return font.plainSubstrByWidth(s, Math.max(0, maxWidth - font.width("..."))) + "...";
    }

    // ── Hidden settings launcher ───────────────────────────────────────────────

    /** Flyout button width: label width plus padding, never below the minimum. */
    private int flyoutWidth(String labelKey) {
        // Example: a 60 px label gives 104 (the minimum), and a 100 px label gives 118.
        return Math.max(FLYOUT_MIN_WIDTH, font.width(Component.translatable(labelKey)) + 18);
    }

    /** Vertically centered on the gear so the flyout reads as hiding behind it. */
    private int flyoutY() {
        return gearY + 5;
    }

    private boolean overGear(double mouseX, double mouseY) {
        return mouseX >= gearX && mouseX < gearX + ALBIconButton.LARGE_SIZE
            && mouseY >= gearY && mouseY < gearY + ALBIconButton.LARGE_SIZE;
    }

    private boolean overFlyout(double mouseX, double mouseY, int buttonX, int buttonWidth) {
        int y = flyoutY();
        return mouseX >= buttonX && mouseX < buttonX + buttonWidth
            && mouseY >= y && mouseY < y + FLYOUT_HEIGHT;
    }

    private static boolean serverSettingsEnabled() {
        return ALBModConfig.serverConfigAvailable();
    }

    /** One sliding flyout button: pops out from behind the gear, fades, and dims when unavailable. */
    private void drawFlyout(GuiGraphics graphics, int targetX, int buttonWidth, Component label,
                            boolean enabled, boolean hovered) {
        float openness = flyout;
        int gearCenterX = gearX + ALBIconButton.LARGE_SIZE / 2;
        // Start fully behind the gear's center; ease past the target for a touch
        // of pop before settling into place.
        int collapsedX = gearCenterX - buttonWidth / 2;
        // easeOutBack overshoots before settling. At openness 0.8 it returns about 1.047, so the
        // button slides about 5% past its target; at 1 it lands exactly.
        int x = Math.round(Mth.lerp(easeOutBack(openness), collapsedX, targetX));
        int y = flyoutY();

        int alpha = (int) (224 * openness);
        // An alpha of 4 or less (openness under about 0.022) skips the button entirely, including
        // its border and text.
        if (alpha <= 4) return;
        int edge = (int) (255 * openness);
        int accent = enabled ? 0xFFCC66 : 0x888888; // border tint: gold / gray
        int border = (hovered && enabled) ? accent : 0x555555;
        graphics.fill(x, y, x + buttonWidth, y + FLYOUT_HEIGHT, (alpha << 24) | 0x101010);
        graphics.fill(x, y, x + buttonWidth, y + 1, (edge << 24) | border);
        graphics.fill(x, y + FLYOUT_HEIGHT - 1, x + buttonWidth, y + FLYOUT_HEIGHT, (edge << 24) | border);

        int textColor = enabled ? ((hovered ? accent : 0xDDDDDD) | (edge << 24))
                : (0x777777 | (edge << 24));
        graphics.drawCenteredString(font, truncate(label, buttonWidth - 8), x + buttonWidth / 2,
                y + 6, textColor);
    }

    /** Standard easeOutBack: overshoots slightly past 1 before settling. */
    private static float easeOutBack(float t) {
        float u = Mth.clamp(t, 0f, 1f);
        final float c1 = 1.70158f;
        final float c3 = c1 + 1f;
        float w = u - 1f;
        return 1f + c3 * w * w * w + c1 * w * w;
    }

    /**
     * Soft aura behind a lifting icon: nested translucent rings in the rarity's glow
     * color plus a light bar below, all scaled by the eased hover amount. The
     * outer rings are fainter so the stack blends into a halo rather than
     * reading as boxes.
     */
    private void drawGlow(GuiGraphics graphics, Slot slot, float ease, float offsetY) {
        // At an ease of 0.01 or less, no ring or bar is drawn.
        if (ease <= 0.01f) return;
        int top = slot.y + (int) offsetY;
        int rgb = slot.glowColor & 0xFFFFFF;
        int spread = Math.max(8, iconSize / 3);
        // Rings are painted from the outermost inward, so the stronger inner rings land on top.
        // Overlapping translucent fills build up toward the icon. With iconSize 48, the spread is
        // 16: ring 8 reaches 17 px at alpha 5, and ring 1 reaches 3 px at alpha 46.
        for (int ring = GLOW_LAYERS; ring >= 1; ring--) {
            float keep = 1f - (ring - 1) / (float) GLOW_LAYERS;
            int reach = 1 + spread * ring / GLOW_LAYERS;
            int alpha = (int) (GLOW_STRENGTH * ease * keep);
            if (alpha <= 0) continue;
            graphics.fill(slot.x - reach, top - reach,
                    slot.x + iconSize + reach, top + iconSize + reach, (alpha << 24) | rgb);
        }
        // Light cast under the icon.
        int barWidth = (int) (iconSize * ease);
        // The bar only appears once it is at least 2 px wide.
        if (barWidth > 1) {
            int barX = slot.x + (iconSize - barWidth) / 2;
            int barY = top + iconSize + 2;
            graphics.fill(barX, barY, barX + barWidth, barY + 1, ((int) (208 * ease) << 24) | rgb);
        }
    }

    /**
     * Draws the 16x16 bag scaled to the slot. Hovering crossfades from the
     * resting closed bag to the open bag, plus a scale and a brief size pop
     * that rides the hover curve.
     */
    private void drawBag(GuiGraphics graphics, Slot slot, float ease, float offsetY) {
        // The pop is zero at rest and at full hover and peaks at ease 0.5. With iconSize 48, the
        // base scale is 3, the pop's peak adds 0.21 at the midpoint, and full hover ends at 3.6.
        float pop   = Mth.sin(ease * (float) Math.PI) * OPEN_POP;
        float scale = (iconSize / (float) TEXTURE_SIZE) * (1f + HOVER_SCALE * ease + pop);
        float cx    = slot.x + iconSize / 2f;
        float cy    = slot.y + iconSize / 2f + offsetY;
        // Rest dims slightly; hover brings it to full opacity.
        float alpha = entry * Mth.lerp(ease, RESTING_ALPHA, 1f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0f);
        pose.scale(scale, scale, 1f);
        // Shifting back by half the texture puts the 16×16 quad's center on (cx, cy), so scaling
        // grows the bag around its middle.
        pose.translate(-TEXTURE_SIZE / 2f, -TEXTURE_SIZE / 2f, 0f);
        // The two weights sum to alpha, so the crossfade never brightens or dims the bag as a
        // whole.
        blitFaded(graphics, slot.closedTexture, alpha * (1f - ease));
        blitFaded(graphics, slot.openTexture, alpha * ease);
        pose.popPose();
        // The shader color persists between draws. Resetting it keeps the last fade from tinting
        // labels and widgets drawn afterwards.
        graphics.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Blits the bag at the current pose, skipping when the crossfade leaves no weight. */
    private static void blitFaded(GuiGraphics graphics, ResourceLocation texture, float alpha) {
        // A near-zero weight skips the blit, so at rest and at full hover only one texture is
        // drawn.
        if (alpha <= 0.004f) return;
        // GuiGraphics.blit(tex, x, y, u, v, w, h, texW, texH) renders the texture with
        // full UV coverage mapped onto the w×h quad.
        graphics.setColor(1f, 1f, 1f, alpha);
        graphics.blit(texture, 0, 0, 0f, 0f, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Flyout buttons only take clicks once visually open (past the threshold).
        if (flyout >= FLYOUT_CLICK_THRESHOLD) {
            if (overFlyout(mouseX, mouseY, clientButtonX, clientButtonWidth)) {
                openSettings(ALBSettingsScreen.Group.CLIENT);
                return true;
            }
            if (overFlyout(mouseX, mouseY, serverButtonX, serverButtonWidth)) {
                if (serverSettingsEnabled()) {
                    openSettings(ALBSettingsScreen.Group.SERVER);
                }
                // The click is consumed so it cannot fall through to a bag or a widget underneath.
                return true; // swallow the click even when unavailable
            }
        }
        // Bags are tested before super, so a click on a bag never also reaches a widget.
        for (Slot slot : slots) {
            if (slot.isHovered(mouseX, mouseY)) {
                minecraft.getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                slot.onClick.run();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Opens the mod settings screen on {@code group}, remembering this GUI as its parent. */
    private void openSettings(ALBSettingsScreen.Group group) {
        minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        minecraft.setScreen(new ALBSettingsScreen(this, group));
    }

    /** Returns to whatever opened this screen. */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
