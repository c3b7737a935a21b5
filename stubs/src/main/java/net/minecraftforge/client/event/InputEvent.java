// Stand-in for Forge's InputEvent, written from the mod's calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** Posted for each keyboard key press, repeat or release. */
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        /** The GLFW key code and action (1 press, 0 release, 2 repeat). */
        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }
}
