// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat screen, opened by the chat key in game: the HUD stays drawn under it and the cursor is free. */
public class ChatScreen extends Screen {
    public ChatScreen() { super(Component.m_237113_("Chat")); }
}
