// Stand-in for Forge 1.20.1 (stubs/): only the members this mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** target is a Class: its static @SubscribeEvent methods are added, keyed by their parameter type. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Calls every listener whose event type matches, in registration order; returns false (nothing is cancelled). */
    boolean post(Event event);
}
