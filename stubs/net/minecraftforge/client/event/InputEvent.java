// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /** A raw keyboard key (GLFW key code and action: 1 press, 0 release, 2 repeat). */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }

    /** The attack (button 0), use (1) or pick-block (2) mapping fired; cancel stops the vanilla action. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isUseItem() { return button == 1; }
        public InteractionHand getHand() { return hand; }
        public void setSwingHand(boolean swingHand) { this.swingHand = swingHand; }
    }
}
