package com.altevan.alb.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A button that draws an icon instead of text. Two visual treatments share the same
 * management of all the interaction effects:
 *
 * <ul>
 *   <li>{@link #framed framed}: the icon floats over a vanilla-style 20x20 frame.</li>
 *   <li>{@link #frameless frameless}: the icon stands alone over a 30x30 hitbox.</li>
 * </ul>
 *
 * Everything moves framerate-independently (delta-time, clamped against one big frame so
 * nothing jumps after a lag spike):
 *
 * <ul>
 *   <li><b>Hover</b>: both ease in and out continuously, the frameless a bit more pronounced;
 *       focus highlights like a hover.</li>
 *   <li><b>Spin</b> (used only by some frameless buttons):<ul>
 *       <li>on hover it rotates in the same direction, at a speed that grows with the hover
 *           intensity,</li>
 *       <li>when no longer hovered, it keeps turning until it reaches the next 45° step and
 *           stops there; one already resting on a step doesn't move until hovered.</li>
 *   </ul></li>
 * </ul>
 *
 * There's an extra, optional axis on top of both treatments: {@link #option option} buttons
 * come with a {@link BooleanSupplier selected predicate}. A selected one gets a 1px outline and
 * a full-opacity icon, while an unselected one shows a dimmed icon at rest that recovers full
 * opacity on hover. Selection only affects how the button is drawn — hover and clicks work the
 * same either way.
 */
public class ALBIconButton extends Button {
    /** The standard hitbox of a framed button. */
    public static final int SIZE = 20;

    /** The hitbox of a frameless button. */
    public static final int LARGE_SIZE = 30;

    /** How fast the hover effect eases in/out (per second). */
    private static final float HOVER_RESPONSE = 12.0f;

    /** How much the icon grows on full hover inside a framed button. */
    private static final float HOVER_SCALE = 0.18f;

    /** The same, for frameless buttons. */
    private static final float FRAMELESS_HOVER_SCALE = 0.28f;

    /** Spin speed in degrees per second at full hover. */
    private static final float SPIN_SPEED = 120.0f;

    /** Speed in degrees per second at which the spin settles on the next step after the hover ends. */
    private static final float SETTLE_SPEED = 150.0f;

    /** The angle steps the spin comes to rest on. */
    private static final float TOOTH_STEP = 45.0f;

    /** Upper bound for a frame's delta time, in seconds. */
    private static final float MAX_FRAME_SECONDS = 0.1f;

    /** Share of the button's width the icon fills at rest. */
    private static final float ICON_FILL = 0.8f;

    /** Icon opacity of a frameless button at rest. */
    private static final float FRAMELESS_RESTING_ALPHA = 0.75f;

    /** Icon opacity of an unselected option at rest. */
    private static final float UNSELECTED_ALPHA = 0.45f;

    /** The {@link #selected} outline color. */
    private static final int SELECTED_BORDER = 0xFFFFCC66;

    @Nullable
    private final ResourceLocation texture;
    @Nullable
    private final ItemStack itemIcon;
    private final boolean spinning;
    private final boolean framed;
    /** Null for ordinary buttons; present for the two-state ones. */
    @Nullable
    private final BooleanSupplier selected;

    private float hover;
    private float spin;
    /**
     * This starts at construction, so the first frame's delta is bounded and, like every frame,
     * capped at MAX_FRAME_SECONDS.
     */
    private long lastFrameMillis = Util.getMillis();

    private ALBIconButton(int x, int y, int size, @Nullable ResourceLocation texture, @Nullable ItemStack itemIcon,
                          boolean spinning, boolean framed, @Nullable BooleanSupplier selected,
                          Component narration, OnPress onPress) {
        super(x, y, size, size, narration, onPress, DEFAULT_NARRATION);
        this.texture = texture;
        this.itemIcon = itemIcon;
        this.spinning = spinning;
        this.framed = framed;
        this.selected = selected;
    }

    /** A framed 20x20px button that draws an item icon. */
    public static ALBIconButton framedItem(int x, int y, ItemStack icon, Component narration, OnPress onPress) {
        return new ALBIconButton(x, y, SIZE, null, icon, false, true, null, narration, onPress);
    }

    /**
     * A 30x30px frameless button: an icon standing a little larger than the others, and still
     * with room to grow when hovered. It is the only kind that may spin.
     */
    public static ALBIconButton frameless(int x, int y, ResourceLocation texture, boolean spinning, Component narration, OnPress onPress) {
        return new ALBIconButton(x, y, LARGE_SIZE, texture, null, spinning, false, null, narration, onPress);
    }

    /** A framed 20x20px button with a texture icon that shows whether it is selected. */
    public static ALBIconButton option(int x, int y, ResourceLocation texture, Component narration,
                                       BooleanSupplier selected, OnPress onPress) {
        return new ALBIconButton(x, y, SIZE, texture, null, false, true, selected, narration, onPress);
    }

    /** Like {@link #option}, but with an item icon. */
    public static ALBIconButton optionItem(int x, int y, ItemStack icon, Component narration,
                                           BooleanSupplier selected, OnPress onPress) {
        return new ALBIconButton(x, y, SIZE, null, icon, false, true, selected, narration, onPress);
    }

    /**
     * Draws the vanilla frame (framed buttons only) without its label, the selection outline,
     * and the icon, scaled, faded and spun according to the hover state.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis();
        // The delta is capped at 0.1 s, so after a stall the hover and spin advance at most one
        // tenth of a second's worth.
        float dt = Math.min((now - lastFrameMillis) / 1000.0f, MAX_FRAME_SECONDS);
        lastFrameMillis = now;

        // Focus counts as much as the mouse, so it takes part in the effect.
        boolean hovered = isHoveredOrFocused();
        float target = hovered ? 1.0f : 0.0f;
        // This is exponential smoothing: after t seconds the remaining gap shrinks by e^(-12t)
        // however the frames split it. At 60 fps (dt ≈ 0.0167), each frame closes about 18% of the
        // gap.
        float rate = 1.0f - (float) Math.exp(-HOVER_RESPONSE * dt);
        hover += (target - hover) * rate;
        // Smoothstep gives the linear hover an ease-in/ease-out curve. For example, 0.25 becomes
        // 0.156, 0.5 stays 0.5, and 1 stays 1.
        float ease = hover * hover * (3.0f - 2.0f * hover);

        advanceSpin(hovered, ease, dt);

        if (framed) {
            // Hold the message aside so super draws only the background frame.
            Component label = getMessage();
            // The label is blanked only for the super call and restored straight after. This way
            // getMessage() still returns it for narration.
            setMessage(Component.empty());
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            setMessage(label);
        }

        boolean chosen = selected != null && selected.getAsBoolean();
        if (chosen) {
            // A 1px outline drawn inside the button's bounds.
            int right = getX() + getWidth();
            int bottom = getY() + getHeight();
            graphics.fill(getX(), getY(), right, getY() + 1, SELECTED_BORDER);
            graphics.fill(getX(), bottom - 1, right, bottom, SELECTED_BORDER);
            graphics.fill(getX(), getY(), getX() + 1, bottom, SELECTED_BORDER);
            graphics.fill(right - 1, getY(), right, bottom, SELECTED_BORDER);
        }

        // Icons are 16x16; scale them to the icon size, growing on hover.
        float fill = getWidth() * ICON_FILL;
        float grow = framed ? HOVER_SCALE : FRAMELESS_HOVER_SCALE;
        // A framed button gives 20 * 0.8 = 16 px, so the scale is 1.0 at rest and 1.18 at full
        // hover. A frameless one gives 24 px, so the scale is 1.5 at rest and 1.92 at full hover.
        float scale = (fill / 16.0f) * (1.0f + grow * ease);

        // Unselected options and frameless icons are faded at rest and recover full opacity on hover.
        float alpha;
        if (selected == null) {
            // Alpha is applied only on the texture path below. Item icons always draw at full
            // opacity.
            alpha = framed ? 1.0f : Mth.lerp(ease, FRAMELESS_RESTING_ALPHA, 1.0f);
        } else {
            alpha = chosen ? 1.0f : Mth.lerp(ease, UNSELECTED_ALPHA, 1.0f);
        }

        graphics.pose().pushPose();
        // The transforms run in this order: move to the button centre, scale, rotate, then shift
        // by half the 16x16 icon. Together these grow and spin the icon about its own centre
        // instead of its corner.
        graphics.pose().translate(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f, 0.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        if (spinning) {
            graphics.pose().mulPose(Axis.ZP.rotationDegrees(spin));
        }
        graphics.pose().translate(-8.0f, -8.0f, 0.0f);
        if (texture != null) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            graphics.setColor(1.0f, 1.0f, 1.0f, alpha);
            graphics.blit(texture, 0, 0, 0.0f, 0.0f, 16, 16, 16, 16);
            // The colour is reset to opaque white so later draws in the same frame are not tinted.
            graphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.disableBlend();
        } else if (itemIcon != null) {
            graphics.renderFakeItem(itemIcon, 0, 0);
        }
        graphics.pose().popPose();
    }

    /**
     * While hovered, the icon spins faster the stronger the hover; otherwise the spin keeps
     * going until it reaches the next 45° step and stops there.
     */
    private void advanceSpin(boolean hovered, float ease, float dt) {
        if (!spinning) return;

        if (hovered) {
            // Speed scales with the eased hover, so the spin ramps up from rest. The modulo keeps
            // the angle within [0, 360).
            spin = (spin + SPIN_SPEED * ease * dt) % 360.0f;
            return;
        }

        // An exact comparison is sufficient. Resting angles only come from the snap below, and
        // every snap value is a whole multiple of 45.
        if (spin % TOOTH_STEP == 0.0f) return;

        // The next step is always ahead in the spin direction. For example, spin 100 gives
        // floor(2.22) + 1 = 3, so the target is 135.
        float next = (Mth.floor(spin / TOOTH_STEP) + 1) * TOOTH_STEP;
        spin += SETTLE_SPEED * dt;
        if (spin >= next) {
            // Snap onto the step.
            spin = next % 360.0f;
        }
    }
}
