// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.player;

/** The client's own player; the launcher keeps it in step with the server player. */
public class LocalPlayer extends AbstractClientPlayer {
    /** connection */
    public net.minecraft.client.multiplayer.ClientPacketListener f_108617_;
    public LocalPlayer(net.minecraft.client.multiplayer.ClientLevel level, com.mojang.authlib.GameProfile profile) { super(level, profile); }
    /** displayClientMessage(message, actionBar): chat or action bar, printed like the server player's messages */
    @Override public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) { standin.Host.out.accept(message == null ? "null" : message.getString()); }
}
