// Stand-in for NeoForge 21.1's ClientPlayerNetworkEvent: LoggingIn is posted when the client's
// player has joined a world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
