// Stand-in for Forge's InputEvent.MouseScrollingEvent, posted for the wheel when no screen is
// open; cancelling it stops the vanilla hotbar scroll.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }
}
