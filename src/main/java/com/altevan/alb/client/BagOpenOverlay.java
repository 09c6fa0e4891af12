package com.altevan.alb.client;

import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-only HUD overlay that plays the "you just opened a bag" effects.
 * Four styles (the {@code _bag} / {@code _bag_open} textures are drawn
 * at 16×16 and scaled):
 *
 * <ul>
 *   <li> {@link BagOpenAnimation#CASE_ROLL CASE_ROLL} — a horizontal strip of
 *       item cells scrolls left and decelerates under the centred indicator;
 *       the cell at {@code CASE_WINNER_INDEX} is the reward. Stacks vertically
 *       with other roll/card effects.</li>
 *   <li> {@link BagOpenAnimation#SPIN_REVEAL SPIN_REVEAL} — a ring of item
 *       tiles spins around the centre and decelerates, the losers fade away
 *       and the winner flies to the centre with a rarity glow.</li>
 *   <li> {@link BagOpenAnimation#POPUP POPUP} — the bag rises in and shakes
 *       with growing strain, then opens (cross-fading into the open bag
 *       texture) and fades away.</li>
 *   <li> {@link BagOpenAnimation#REWARD_CARD REWARD_CARD} — a compact card in
 *       the corner: rarity color bar, item icon, rarity name and item name.</li>
 * </ul>
 *
 * <p>Stacking: roll/card effects queue top-to-bottom in spawn order and
 * spring toward their target slots, so new rolls push older ones smoothly
 * instead of popping. Pop-ups and spin reveals are exclusive per style;
 * stacked effects are capped by the configured maximum, dropping the oldest.</p>
 */
public final class BagOpenOverlay {

    private static final int TEXTURE_SIZE = 16;

    // --- Classic pop-up tuning -------------------------------------------
    private static final long POPUP_RISE_MS = 460;
    private static final long POPUP_SHAKE_MS = 620;
    private static final long POPUP_OPEN_MS = 340;
    private static final long POPUP_FADE_MS = 260;
    /**
     * 460 + 620 + 340 + 260 = 1680 ms in total.
     */
    private static final long POPUP_DURATION = POPUP_RISE_MS + POPUP_SHAKE_MS + POPUP_OPEN_MS + POPUP_FADE_MS;
    private static final float POPUP_RISE = 42.0F;
    private static final float POPUP_DRIFT = 10.0F;
    private static final float POPUP_START_SIZE = 26.0F;
    private static final float POPUP_END_SIZE = 40.0F;
    private static final int POPUP_BOTTOM_MARGIN = 58;
    private static final float POPUP_SHAKE_PIXELS = 2.6F;
    private static final float POPUP_SHAKE_DEGREES = 8.0F;
    private static final float POPUP_SQUASH = 0.10F;
    private static final float POPUP_BURST = 0.30F;

    // --- Reward card tuning ----------------------------------------------
    private static final long CARD_SLIDE_IN = 220;
    private static final long CARD_HOLD = 1300;
    private static final long CARD_SLIDE_OUT = 260;
    private static final long CARD_DURATION = CARD_SLIDE_IN + CARD_HOLD + CARD_SLIDE_OUT;
    private static final int CARD_WIDTH = 158;
    private static final int CARD_HEIGHT = 30;
    private static final int CARD_MARGIN = 8;

    // --- Case roll tuning ------------------------------------------------
    private static final long CASE_ROLL_MS = 2700;
    private static final long CASE_SETTLE_MS = 260;
    private static final long CASE_HOLD_MS = 1400;
    /**
     * 4100 ms in total. The 260 ms settle and the 320 ms exit fade both fall inside the hold.
     */
    private static final long CASE_DURATION = CASE_ROLL_MS + CASE_HOLD_MS;
    private static final int CASE_CELL = 24;
    private static final int CASE_HEIGHT = 34;
    private static final int CASE_STRIP_LENGTH = 46;
    /**
     * Leaves 6 filler cells after the winner. That fills the right half of the widest 11-cell
     * panel (5 cells beside the centre) when the strip stops.
     */
    private static final int CASE_WINNER_INDEX = 40;
    private static final int CASE_MAX_CELLS_ON_SCREEN = 11;
    private static final long CASE_TICK_GAP_MS = 45;
    private static final float CASE_TICK_VOLUME = 0.14F;
    private static final long CASE_EXIT_MS = 320;

    // --- Spin reveal tuning ----------------------------------------------
    private static final long SPIN_MS = 1500;
    private static final long SPIN_ELIMINATE_MS = 1100;
    private static final long SPIN_REVEAL_MS = 1000;
    /**
     * 3600 ms in total; the last 320 ms are the exit fade.
     */
    private static final long SPIN_DURATION = SPIN_MS + SPIN_ELIMINATE_MS + SPIN_REVEAL_MS;
    private static final int SPIN_RING_COUNT = 8;
    private static final float SPIN_RING_RADIUS = 54.0F;
    private static final float SPIN_TURNS = 3.0F;
    private static final float SPIN_IDLE_DEGREES = 40.0F;
    private static final float SPIN_FADE_SHARE = 0.35F;
    private static final float SPIN_LOSER_DRIFT = 14.0F;
    private static final float SPIN_WINNER_SCALE = 2.4F;
    private static final int SPIN_GLOW_LAYERS = 7;
    private static final float SPIN_GLOW_STRENGTH = 40.0F;
    private static final int SPIN_GLOW_REACH = 26;
    private static final long SPIN_EXIT_MS = 320;

    /** Vertical gap between stacked roll/card effects, in pixels. */
    private static final int STACK_GAP = 6;
    private static final float SPRING_STIFFNESS = 200.0F;
    private static final float SPRING_DAMPING = 17.0F;
    /** Entry push (px) queued effects spawn below their target slot. */
    private static final float SPRING_ENTRY_OFFSET = 14.0F;
    /** Cap on the per-frame delta, so long frame gaps cannot fling the slots. */
    private static final float MAX_FRAME_SECONDS = 0.1F;

    private static final List<Effect> EFFECTS = new ArrayList<>();
    private static List<Item> fillerPool;
    private static long lastFrameMillis = Util.getMillis();

    private static final class Effect {
        private final BagOpenAnimation mode;
        private final BagRarity rarity;
        /** The rewarded stack. */
        private final ItemStack reward;
        private final long start;
        private final long duration;
        /** Filler strip (case roll, cell CASE_WINNER_INDEX = reward) or ring (spin reveal, index 0 = reward). */
        private final List<ItemStack> items;
        /** Static ± pixel offset of the case roll's landing spot. */
        private final float landingJitter;
        /** Random start angle of the spin wheel. */
        private final float ringPhase;

        // Stack spring (roll/card effects only).
        private float y;
        private float velocity;
        private boolean placed;

        // Case roll tick tracking.
        private int lastTickCell = Integer.MIN_VALUE;
        private long lastTickMillis;

        private Effect(BagOpenAnimation mode, BagRarity rarity, ItemStack reward, long duration,
                       List<ItemStack> items, float landingJitter, float ringPhase) {
            this.mode = mode;
            this.rarity = rarity;
            this.reward = reward;
            this.start = Util.getMillis();
            this.duration = duration;
            this.items = items;
            this.landingJitter = landingJitter;
            this.ringPhase = ringPhase;
        }

        /**
         * Only case rolls and reward cards take stack slots and spring.
         */
        boolean stacks() {
            return mode == BagOpenAnimation.CASE_ROLL || mode == BagOpenAnimation.REWARD_CARD;
        }

        int height() {
            return mode == BagOpenAnimation.CASE_ROLL ? CASE_HEIGHT : CARD_HEIGHT;
        }

        long elapsed() {
            return Util.getMillis() - start;
        }

        boolean expired() {
            long elapsed = elapsed();
            // A negative elapsed time, from the clock stepping back, also counts as expired, so an
            // effect never sticks at a frame before its start.
            return elapsed < 0 || elapsed >= duration;
        }

        /** Damped spring glide of the slot toward its target. */
        void springTo(float target, float dt) {
            if (!placed) {
                // On its first frame a slot appears SPRING_ENTRY_OFFSET below its target, at rest,
                // and the spring lifts it into place on later frames.
                y = target + SPRING_ENTRY_OFFSET;
                velocity = 0.0F;
                placed = true;
                return;
            }
            // Unit-mass spring. Critical damping for a stiffness of 200 would be 2·√200 ≈ 28.3, so
            // a damping of 17 leaves it underdamped and the slot overshoots slightly before it
            // rests.
            float acceleration = -SPRING_STIFFNESS * (y - target) - SPRING_DAMPING * velocity;
            velocity += acceleration * dt;
            y += velocity * dt;
        }
    }

    private BagOpenOverlay() {
    }

    /** How long after {@link #push} the effect's reward should unfold. */
    public static long rewardDelayMillis(BagOpenAnimation animation) {
        return switch (animation) {
            // The bag rises, shakes, then opens.
            case POPUP -> POPUP_RISE_MS + POPUP_SHAKE_MS + POPUP_OPEN_MS;
            // Long deceleration, then the settle under the indicator.
            case CASE_ROLL -> CASE_ROLL_MS + CASE_SETTLE_MS;
            // Spin-up, eliminations, then the winner flies to the front.
            case SPIN_REVEAL -> SPIN_MS + 200 + SPIN_ELIMINATE_MS + 300;
            // Cards slide in immediately.
            default -> 0L;
        };
    }

    public static void push(BagOpenAnimation animation, BagRarity rarity, ItemStack rewardStack) {
        // A null reward becomes the empty stack, so the later copy, count and name calls always
        // have a stack.
        ItemStack reward = rewardStack == null ? ItemStack.EMPTY : rewardStack;
        // Uses the level's random while in a world, otherwise a fresh source.
        RandomSource random = Minecraft.getInstance().level != null
                ? Minecraft.getInstance().level.random : RandomSource.create();
        // Any style without its own case plays as a pop-up.
        Effect effect = switch (animation) {
            default -> new Effect(BagOpenAnimation.POPUP, rarity, reward, POPUP_DURATION, List.of(), 0.0F, 0.0F);
            case CASE_ROLL -> new Effect(animation, rarity, reward, CASE_DURATION, buildStrip(reward, random),
                    (random.nextFloat() - 0.5F) * (CASE_CELL * 0.45F), 0.0F);
            case SPIN_REVEAL -> new Effect(animation, rarity, reward, SPIN_DURATION, buildRing(reward, random),
                    0.0F, random.nextFloat() * 360.0F);
            case REWARD_CARD -> new Effect(animation, rarity, reward, CARD_DURATION, List.of(), 0.0F, 0.0F);
        };
        if (!effect.stacks()) {
            // Pop-ups and wheels are exclusive per animation style.
            EFFECTS.removeIf(existing -> !existing.stacks() && existing.mode == effect.mode);
            EFFECTS.add(effect);
            return;
        }
        EFFECTS.add(effect);
        // At least one stacked effect is always kept, even for a zero or negative setting. Removal
        // starts at the front of the list, which holds the oldest because effects are appended in
        // spawn order.
        int max = Math.max(1, ALBModConfig.MAX_STACKED_ANIMATIONS.get());
        while (countStacked() > max) {
            removeOldestStacked();
        }
    }

    private static int countStacked() {
        int count = 0;
        for (Effect effect : EFFECTS) {
            if (effect.stacks()) {
                count++;
            }
        }
        return count;
    }

    private static void removeOldestStacked() {
        for (Iterator<Effect> iterator = EFFECTS.iterator(); iterator.hasNext(); ) {
            if (iterator.next().stacks()) {
                iterator.remove();
                return;
            }
        }
    }

    public static void render(RenderGuiEvent.Post event) {
        long now = Util.getMillis();
        // Measured before the empty check so the stored time stays current while idle; otherwise
        // the first frame after a quiet spell would see a huge delta. The cap still limits any
        // single step to 0.1 s.
        float dt = Math.min((now - lastFrameMillis) / 1000.0F, MAX_FRAME_SECONDS);
        lastFrameMillis = now;
        if (EFFECTS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            // Left the world: drop effects so they never reappear mid-menu.
            EFFECTS.clear();
            return;
        }

        // Expired effects are pruned even while the HUD is hidden, so they keep timing out rather
        // than resuming later.
        EFFECTS.removeIf(Effect::expired);
        if (EFFECTS.isEmpty() || minecraft.options.hideGui) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        // Stacked slots start a third of the way down the screen. Each stacked effect claims its
        // height plus the gap: 40 px for a roll, 36 px for a card. Pop-ups and wheels do not
        // advance the slot.
        float slotTop = graphics.guiHeight() / 3.0F;
        for (Effect effect : EFFECTS) {
            if (effect.stacks()) {
                effect.springTo(slotTop, dt);
                slotTop += effect.height() + STACK_GAP;
            }
            switch (effect.mode) {
                case POPUP -> renderPopup(graphics, effect);
                case REWARD_CARD -> renderRewardCard(graphics, minecraft, effect);
                case CASE_ROLL -> renderCaseRoll(graphics, minecraft, effect);
                case SPIN_REVEAL -> renderSpinReveal(graphics, minecraft, effect);
            }
        }
    }

    private static void renderPopup(GuiGraphics graphics, Effect effect) {
        long elapsed = effect.elapsed();
        float rise;
        float strain = 0.0F;
        float open = 0.0F;
        float alpha = 1.0F;
        float drift = 0.0F;

        if (elapsed < POPUP_RISE_MS) {
            // Bag rising up from the bottom of the screen.
            rise = easeOut(elapsed / (float) POPUP_RISE_MS);
            // Fades in over the first 120 ms of the rise.
            alpha = Math.min(1.0F, elapsed / 120.0F);
        } else if (elapsed < POPUP_RISE_MS + POPUP_SHAKE_MS) {
            // Bag shaking back and forth, slowly increasing the strain.
            rise = 1.0F;
            strain = (elapsed - POPUP_RISE_MS) / (float) POPUP_SHAKE_MS;
        } else if (elapsed < POPUP_RISE_MS + POPUP_SHAKE_MS + POPUP_OPEN_MS) {
            // Bag opening with a short burst.
            rise = 1.0F;
            open = (elapsed - POPUP_RISE_MS - POPUP_SHAKE_MS) / (float) POPUP_OPEN_MS;
        } else {
            // Bag fading out and floating away upwards.
            rise = 1.0F;
            open = 1.0F;
            float mix = Mth.clamp(
                    (elapsed - POPUP_RISE_MS - POPUP_SHAKE_MS - POPUP_OPEN_MS) / (float) POPUP_FADE_MS, 0.0F, 1.0F);
            alpha = 1.0F - smoothstep(mix);
            drift = POPUP_DRIFT * easeOut(mix);
        }
        // Below about one 8-bit alpha step nothing visible would be drawn.
        if (alpha <= 0.004F) {
            return;
        }

        // Shake, tilt and squash use different rates, with periods of about 114, 131 and 121 ms,
        // so the motion never repeats in lockstep. All three scale with strain, which is 0 outside
        // the shake phase.
        float shake = Mth.sin(elapsed * 0.055F) * POPUP_SHAKE_PIXELS * strain;
        float tilt = Mth.sin(elapsed * 0.048F) * POPUP_SHAKE_DEGREES * strain;
        // The bag squashes as the strain builds, then the open bag blooms.
        float squash = 1.0F - POPUP_SQUASH * strain * Mth.abs(Mth.sin(elapsed * 0.026F));
        // sin(open·π) peaks at open = 0.5, so the bag swells to 1.3× mid-open and is back to its
        // size when the open phase ends.
        float burst = POPUP_BURST * Mth.sin(open * (float) Math.PI);
        float size = Mth.lerp(rise, POPUP_START_SIZE, POPUP_END_SIZE) * (1.0F + burst);
        float scale = size / TEXTURE_SIZE;
        float centerX = graphics.guiWidth() / 2.0F + shake;
        float centerY = graphics.guiHeight() - POPUP_BOTTOM_MARGIN - POPUP_RISE * rise - drift;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(tilt));
        graphics.pose().scale(scale, scale * squash, 1.0F);
        // Rotation and scale act around the bag's centre because the 16×16 quad is shifted back by
        // half its size after them.
        graphics.pose().translate(-TEXTURE_SIZE / 2.0F, -TEXTURE_SIZE / 2.0F, 0.0F);
        // Cross-fade between the closed bag and the open bag mid-burst.
        blitFaded(graphics, bagTexture(effect.rarity, false), alpha * (1.0F - open));
        blitFaded(graphics, bagTexture(effect.rarity, true), alpha * open);
        graphics.pose().popPose();
        // The tint set by blitFaded stays on the graphics state, so it is reset before anything
        // else draws.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    private static ResourceLocation bagTexture(BagRarity rarity, boolean open) {
        return ResourceLocation.fromNamespaceAndPath("alb",
                "textures/item/" + rarity.id() + (open ? "_bag_open.png" : "_bag.png"));
    }

    /** Draws the bag texture at 16×16 with the given opacity (in the scaled space). */
    private static void blitFaded(GuiGraphics graphics, ResourceLocation texture, float alpha) {
        if (alpha <= 0.004F) {
            return;
        }
        graphics.setColor(1.0F, 1.0F, 1.0F, alpha);
        graphics.blit(texture, 0, 0, 0.0F, 0.0F, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
    }

    private static void renderRewardCard(GuiGraphics graphics, Minecraft minecraft, Effect effect) {
        long elapsed = effect.elapsed();
        float slide;
        if (elapsed < CARD_SLIDE_IN) {
            slide = easeOut(elapsed / (float) CARD_SLIDE_IN);
        } else if (elapsed < CARD_SLIDE_IN + CARD_HOLD) {
            slide = 1.0F;
        } else {
            slide = 1.0F - easeOut(
                    (elapsed - CARD_SLIDE_IN - CARD_HOLD) / (float) CARD_SLIDE_OUT);
        }

        int right = graphics.guiWidth() - CARD_MARGIN;
        // At slide 0 the left edge sits at the screen width, fully off screen. At slide 1 the
        // card's right edge is CARD_MARGIN from the screen edge.
        int x = right - CARD_WIDTH + (int) ((1.0F - slide) * (CARD_WIDTH + CARD_MARGIN));
        int y = Math.round(effect.y);

        int accent = 0xFF000000 | effect.rarity.glowColor();
        graphics.fill(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, 0xC0101010);
        graphics.fill(x, y, x + 2, y + CARD_HEIGHT, accent);                            // rarity bar
        graphics.fill(x, y, x + CARD_WIDTH, y + 1, (accent & 0x00FFFFFF) | 0x66000000); // top edge line
        graphics.fill(x, y + CARD_HEIGHT - 1, x + CARD_WIDTH, y + CARD_HEIGHT,
                (accent & 0x00FFFFFF) | 0x66000000); // bottom edge line

        graphics.renderFakeItem(effect.reward, x + 7, y + 7);
        // Decorations are drawn only to show a count above one.
        if (effect.reward.getCount() > 1) {
            graphics.renderItemDecorations(minecraft.font, effect.reward, x + 7, y + 7);
        }

        graphics.drawString(minecraft.font, effect.rarity.getTranslatedName(),
                x + 29, y + 6, accent, false);
        graphics.drawString(minecraft.font,
                trim(minecraft, effect.reward.getHoverName().getString(), CARD_WIDTH - 34),
                x + 29, y + 17, 0xFFDDDDDD, false);
    }

    private static void renderCaseRoll(GuiGraphics graphics, Minecraft minecraft, Effect effect) {
        if (effect.items.isEmpty()) {
            return;
        }
        long elapsed = effect.elapsed();
        float rollProgress = Mth.clamp(elapsed / (float) CASE_ROLL_MS, 0.0F, 1.0F);

        // Strip scroll position: decelerating fling, then a gentle settle
        // that eases to a halt right under the centre indicator.
        float overshot = CASE_WINNER_INDEX * CASE_CELL + effect.landingJitter;
        float centred = CASE_WINNER_INDEX * (float) CASE_CELL;
        float travelled;
        if (rollProgress < 1.0F) {
            travelled = overshot * easeOutQuint(rollProgress);
        } else {
            float settle = easeOut((elapsed - CASE_ROLL_MS) / (float) CASE_SETTLE_MS);
            travelled = Mth.lerp(settle, overshot, centred);
        }

        // Between 3 and 11 cells fit the width minus 60 px. A 427 px wide GUI gives 15, capped to
        // 11; a 100 px one gives 1, raised to 3.
        int cells = Math.min(CASE_MAX_CELLS_ON_SCREEN, Math.max(3, (graphics.guiWidth() - 60) / CASE_CELL));
        int panelWidth = cells * CASE_CELL;
        int panelX = (graphics.guiWidth() - panelWidth) / 2;
        int centerX = graphics.guiWidth() / 2;
        float alive = 1.0F - smoothstep(exitProgress(effect, CASE_EXIT_MS));
        // During the exit fade the panel collapses toward its vertical middle, and it stops
        // drawing below 2 px.
        int height = Math.round(CASE_HEIGHT * alive);
        if (height <= 1) {
            return;
        }
        int panelY = Math.round(effect.y) + (CASE_HEIGHT - height) / 2;
        int accent = fade(0xFF000000 | effect.rarity.glowColor(), alive);

        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + height, fade(0xC8101010, alive));
        graphics.enableScissor(panelX, panelY, panelX + panelWidth, panelY + height);
        for (int i = 0; i < effect.items.size(); i++) {
            // Cell i is centred under the indicator when travelled equals i × 24.
            int cellX = (int) (centerX - CASE_CELL / 2.0F - travelled + i * CASE_CELL);
            if (cellX + CASE_CELL < panelX || cellX > panelX + panelWidth) {
                continue;
            }
            // The 16 px icon is centred in the 24 px cell with a 4 px inset.
            graphics.renderFakeItem(effect.items.get(i), cellX + (CASE_CELL - 16) / 2, panelY + 7);
        }
        graphics.disableScissor();

        // Centre indicator line through the strip, plus faint top and bottom edges.
        graphics.fill(centerX - 1, panelY - 3, centerX + 1, panelY + height + 3, accent);
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, (accent & 0x00FFFFFF) | 0x66000000);
        graphics.fill(panelX, panelY + height - 1, panelX + panelWidth, panelY + height,
                (accent & 0x00FFFFFF) | 0x66000000);

        if (rollProgress < 1.0F) {
            playTicks(minecraft, effect, travelled);
        } else if (alive > 0.35F) {
            String name = trim(minecraft, effect.reward.getHoverName().getString(), panelWidth - 8);
            graphics.drawCenteredString(minecraft.font, name, centerX, panelY + height - 9, accent);
        }
    }

    /**
     * The spin wheel: tiles fly around the centre on a decelerating spin,
     * the losers fade away one by one, and the winner (index 0) settles in
     * the centre under a rarity glow, its name appearing below. Losers
     * shrink and drift outward as they vanish.
     */
    private static void renderSpinReveal(GuiGraphics graphics, Minecraft minecraft, Effect effect) {
        if (effect.items.isEmpty()) {
            return;
        }
        long elapsed = effect.elapsed();
        int count = effect.items.size();
        float centerX = graphics.guiWidth() / 2.0F;
        float centerY = graphics.guiHeight() * 0.42F;

        // Spin: a long decelerating wind-up plus a slow idle drift.
        float rotation;
        float spinProgress = Mth.clamp(elapsed / (float) SPIN_MS, 0.0F, 1.0F);
        rotation = 360.0F * SPIN_TURNS * easeOutQuint(spinProgress);
        long sinceSpin = Math.max(0, elapsed - SPIN_MS);
        // After the wind-up the wheel keeps drifting 40° over the remaining 2100 ms.
        rotation += SPIN_IDLE_DEGREES * (sinceSpin / (float) (SPIN_ELIMINATE_MS + SPIN_REVEAL_MS));

        // Eliminations: losers (ring indices count-1..1) vanish one after
        // another as the elimination phase runs.
        float eliminate = Mth.clamp(sinceSpin / (float) SPIN_ELIMINATE_MS, 0.0F, 1.0F);

        // Winner approach: flies from its position on the wheel to the centre.
        long sinceEliminate = Math.max(0, elapsed - SPIN_MS - SPIN_ELIMINATE_MS);
        float reveal = Mth.clamp(sinceEliminate / (float) SPIN_REVEAL_MS, 0.0F, 1.0F);

        int losers = count - 1;
        for (int i = count - 1; i >= 1; i--) {
            // Staggers when each loser starts fading: index 1 starts at 0 and the highest index
            // starts last. With 8 ring tiles (7 losers), index 7 starts at 6/6 × 0.65 = 0.65 of
            // the elimination, and its 0.35-wide fade ends exactly at 1.0. With a single loser the
            // share is 0.
            float share = losers <= 1 ? 0.0F : (i - 1) / (float) (losers - 1) * (1.0F - SPIN_FADE_SHARE);
            float fade = Mth.clamp((eliminate - share) / SPIN_FADE_SHARE, 0.0F, 1.0F);
            if (fade >= 1.0F) {
                continue;
            }
            // Tiles sit 360 / 8 = 45° apart. Index 0 takes the ring's base angle, which the winner
            // uses below.
            float angle = effect.ringPhase + rotation + i * (360.0F / count);
            float radius = SPIN_RING_RADIUS + SPIN_LOSER_DRIFT * fade;
            float x = centerX + Mth.cos(angle * ((float) Math.PI / 180.0F)) * radius;
            float y = centerY + Mth.sin(angle * ((float) Math.PI / 180.0F)) * radius;
            // A fading loser shrinks to 0.4 of its size as it fades out.
            drawRingItem(graphics, effect.items.get(i), x, y, 1.0F - 0.6F * fade, 1.0F - fade);
        }

        // Winner: orbit position (index 0 sits at the wheel's start angle),
        // easing to dead centre, scaling up and glowing.
        float winnerAngle = effect.ringPhase + rotation;
        float wx = centerX + Mth.cos(winnerAngle * ((float) Math.PI / 180.0F)) * SPIN_RING_RADIUS;
        float wy = centerY + Mth.sin(winnerAngle * ((float) Math.PI / 180.0F)) * SPIN_RING_RADIUS;
        float pull = easeOut(reveal);
        float px = Mth.lerp(pull, wx, centerX);
        float py = Mth.lerp(pull, wy, centerY);
        float scale = Mth.lerp(pull, 1.0F, SPIN_WINNER_SCALE);

        float alive = 1.0F - smoothstep(exitProgress(effect, SPIN_EXIT_MS));
        // The exit fade shrinks the winner as well as fading it.
        scale *= alive;
        if (reveal > 0.0F) {
            drawGlow(graphics, px, py, effect.rarity.glowColor(), pull * alive);
        }
        drawRingItem(graphics, effect.reward, px, py, scale, alive);

        // The reward's name fades in under the centred winner.
        if (reveal > 0.25F) {
            int accent = 0xFF000000 | effect.rarity.glowColor();
            // The name fades in between reveal 0.25 and 0.65, that is, 250 to 650 ms into the
            // reveal phase.
            float nameAlpha = Mth.clamp((reveal - 0.25F) / 0.4F, 0.0F, 1.0F) * alive;
            // The font draws an alpha below 4 as opaque, so the fade starts there.
            int nameColor = (Math.max(4, (int) (255.0F * nameAlpha)) << 24) | (accent & 0x00FFFFFF);
            String name = trim(minecraft, effect.reward.getHoverName().getString(),
                    graphics.guiWidth() - 40);
            graphics.drawCenteredString(minecraft.font, name, Math.round(centerX),
                    Math.round(centerY + SPIN_RING_RADIUS * 0.7F), nameColor);
        }
    }

    /**
     * One item tile of the spin wheel: rendered as a fake item (no slot
     * background, so only the item glyph) with scale and alpha for the
     * eliminate/reveal transitions.
     */
    private static void drawRingItem(GuiGraphics graphics, ItemStack stack, float x, float y,
                                     float scale, float alpha) {
        if (alpha <= 0.02F || scale <= 0.02F) {
            return;
        }
        // Alpha also shrinks the tile: at alpha 0 it would be 0.6 of the given scale.
        float baked = scale * Mth.lerp(alpha, 0.6F, 1.0F); // fade also shrinks
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(baked, baked, 1.0F);
        graphics.pose().translate(-8.0F, -8.0F, 0.0F);
        graphics.renderFakeItem(stack, 0, 0);
        graphics.pose().popPose();
    }

    /**
     * Soft glow behind the revealed winner: concentric squares dimming
     * toward the edges, in the rarity color.
     */
    private static void drawGlow(GuiGraphics graphics, float x, float y, int rgb, float strength) {
        int cx = Math.round(x);
        int cy = Math.round(y);
        for (int layer = SPIN_GLOW_LAYERS; layer >= 1; --layer) {
            // The largest layers are drawn first and are the faintest. With strength 1, layer 7
            // reaches 30 px at alpha 5 and layer 1 reaches 7 px at alpha 40. Overlaps build up a
            // brighter centre.
            float falloff = 1.0F - (layer - 1) / (float) SPIN_GLOW_LAYERS;
            int reach = 4 + (SPIN_GLOW_REACH * layer) / SPIN_GLOW_LAYERS;
            int alpha = (int) (SPIN_GLOW_STRENGTH * strength * falloff);
            if (alpha <= 0) {
                continue;
            }
            graphics.fill(cx - reach, cy - reach, cx + reach, cy + reach, (alpha << 24) | (rgb & 0x00FFFFFF));
        }
    }

    /** Plays a throttled UI click for each cell the case roll crosses. */
    private static void playTicks(Minecraft minecraft, Effect effect, float travelled) {
        if (!ALBModConfig.CASE_ROLL_TICK_SOUNDS.get()) {
            return;
        }
        int cell = Mth.floor(travelled / CASE_CELL);
        long now = Util.getMillis();
        // One click per newly crossed cell, at most every 45 ms, so the fast early scroll does not
        // pile up clicks. Because lastTickCell starts at MIN_VALUE, the first frame always ticks.
        if (cell != effect.lastTickCell && now - effect.lastTickMillis >= CASE_TICK_GAP_MS) {
            effect.lastTickCell = cell;
            effect.lastTickMillis = now;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.UI_BUTTON_CLICK.value(), 1.7F, CASE_TICK_VOLUME));
        }
    }

    private static List<ItemStack> buildStrip(ItemStack reward, RandomSource random) {
        List<Item> pool = fillerPool();
        List<ItemStack> strip = new ArrayList<>(CASE_STRIP_LENGTH);
        for (int i = 0; i < CASE_STRIP_LENGTH; i++) {
            // The strip holds its own copy of the reward stack.
            strip.add(i == CASE_WINNER_INDEX ? reward.copy()
                    : new ItemStack(pool.get(random.nextInt(pool.size()))));
        }
        return strip;
    }

    /** Ring layout: index 0 is the winner (the reward), the rest are fillers. */
    private static List<ItemStack> buildRing(ItemStack reward, RandomSource random) {
        List<Item> pool = fillerPool();
        List<ItemStack> ring = new ArrayList<>(SPIN_RING_COUNT);
        ring.add(reward.copy());
        for (int i = 1; i < SPIN_RING_COUNT; i++) {
            ring.add(new ItemStack(pool.get(random.nextInt(pool.size()))));
        }
        return ring;
    }

    private static List<Item> fillerPool() {
        if (fillerPool == null) {
            List<Item> items = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (item != Items.AIR) {
                    items.add(item);
                }
            }
            // Built on first use and cached for the session. Air is skipped because it has no
            // icon. The stick fallback keeps the pool non-empty so nextInt always gets a positive
            // bound.
            fillerPool = items.isEmpty() ? List.of(Items.STICK) : items;
        }
        return fillerPool;
    }

    private static String trim(Minecraft minecraft, String text, int maxWidth) {
        if (minecraft.font.width(text) <= maxWidth) {
            return text;
        }
        // Room for the ellipsis is reserved; a width narrower than the ellipsis leaves only "...".
        return minecraft.font.plainSubstrByWidth(text, Math.max(0, maxWidth - minecraft.font.width("..."))) + "...";
    }

    /** 0..1 progress of the fade-out window at the effect's tail. */
    private static float exitProgress(Effect effect, long fadeMillis) {
        // The fade window is the last fadeMillis of the duration, for example 4100 − 320 = 3780 ms
        // for a case roll.
        long fadeStart = effect.duration - fadeMillis;
        long elapsed = effect.elapsed();
        if (elapsed < fadeStart) {
            return 0.0F;
        }
        return Mth.clamp((elapsed - fadeStart) / (float) fadeMillis, 0.0F, 1.0F);
    }

    private static int fade(int argb, float factor) {
        // Scales the existing alpha: 0xC8 (200) at factor 0.5 becomes 100.
        int alpha = (int) (((argb >>> 24) & 0xFF) * Mth.clamp(factor, 0.0F, 1.0F));
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    private static float easeOut(float t) {
        t = Mth.clamp(t, 0.0F, 1.0F);
        // Cubic ease-out: easeOut(0.5) = 0.875.
        return 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
    }

    private static float easeOutQuint(float t) {
        t = 1.0F - Mth.clamp(t, 0.0F, 1.0F);
        // Quintic ease-out: 0.5 gives 0.96875, so most of the distance is covered early and the
        // end is slow.
        return 1.0F - t * t * t * t * t;
    }

    private static float smoothstep(float t) {
        // There is no clamp here; callers pass values already limited to 0..1.
        return t * t * (3.0F - 2.0F * t);
    }
}
