// Stand-in for Forge's IEventBus: listeners by event type, with cancelling.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);

    void register(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
