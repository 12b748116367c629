// Stand-in for Fabric API's client login events.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_635;

public final class ClientLoginConnectionEvents {
    public static final Event<Init> INIT = new Event<>(listeners -> (handler, client) -> listeners.forEach(l -> l.onLoginStart(handler, client)));

    @FunctionalInterface
    public interface Init {
        void onLoginStart(class_635 handler, class_310 client);
    }
}
