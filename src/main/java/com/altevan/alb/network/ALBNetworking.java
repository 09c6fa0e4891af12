/*
 * Registers the mod's two payloads on the "alb" channel at version "1": the server tells a client
 * to start the bag-opening animation, and the client reports its animation delay back. Both
 * handlers hand their work to enqueueWork, so it runs on the main game thread instead of the
 * network thread.
 */
package com.altevan.alb.network;

import com.altevan.alb.client.BagAnimationClientHandler;
import com.altevan.alb.item.PendingRewards;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registro de los payloads de red del mod, con versión de protocolo "1".
 */
public class ALBNetworking {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("alb").versioned("1");
        registrar.playToClient(
            OpenBagAnimationPayload.TYPE,
            OpenBagAnimationPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() -> BagAnimationClientHandler.handle(payload)));
        // The client's value is clamped to 0..MAX_DELAY_TICKS before it is stored under the
        // sender's UUID, so -5 becomes 0 and 500 becomes 200.
        registrar.playToServer(
            AnimationDelayPayload.TYPE,
            AnimationDelayPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() ->
                PendingRewards.setDelay(context.player().getUUID(),
                    Math.max(0, Math.min(payload.delayTicks(), AnimationDelayPayload.MAX_DELAY_TICKS)))));
    }
}
