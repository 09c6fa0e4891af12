package com.altevan.alb.client;

import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.network.AnimationDelayPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-only entry point: registers the custom config screen and client-side hooks.
 */
@Mod(value = "alb", dist = Dist.CLIENT)
public class ALBModClient {

    private static final int TICKS_PER_SECOND = 20;

    public ALBModClient(ModContainer container) {
        // The Mods-screen "Config" button opens the visual bag picker.
        container.registerExtensionPoint(IConfigScreenFactory.class,
            (modContainer, parent) -> new ALBBagPickerScreen(parent));
        NeoForge.EVENT_BUS.addListener(ALBPauseButton::onScreenInit);
        NeoForge.EVENT_BUS.addListener(BagOpenOverlay::render);
        NeoForge.EVENT_BUS.addListener(ALBModClient::onLoggingIn);
    }

    /**
     * True when the config UI can edit server settings, i.e. when the client hosts an
     * integrated server.
     */
    public static boolean canEditServerSettings() {
        return Minecraft.getInstance().hasSingleplayerServer();
    }

    /**
     * Pushes the client's animation delay to the server on every login.
     */
    private static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        syncAnimationDelay();
    }

    /**
     * Computes how long the configured {@code open_animation} takes to show rewards
     * and tells the server - see {@link BagOpenOverlay#rewardDelayMillis}.
     */
    public static void syncAnimationDelay() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a connection there is no server to receive the payload. onLoggingIn calls this
        // again on every login.
        if (minecraft.getConnection() == null) {
            return; // Nothing to delay until we're actually connected to a server.
        }
        long delayMillis = BagOpenOverlay.rewardDelayMillis(ALBModConfig.OPEN_ANIMATION.get());
        // Milliseconds become ticks, rounded down; multiplying in long before the cast avoids
        // overflow. For example, 1250 ms becomes 25 ticks, and 1260 ms also becomes 25.
        int delayTicks = (int) (delayMillis * TICKS_PER_SECOND / 1000);
        PacketDistributor.sendToServer(new AnimationDelayPayload(delayTicks));
    }
}
