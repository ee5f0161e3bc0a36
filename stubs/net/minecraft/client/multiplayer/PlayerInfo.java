// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.multiplayer;

/** A player in the tab list. */
public class PlayerInfo {
    private final com.mojang.authlib.GameProfile profile;
    public PlayerInfo(com.mojang.authlib.GameProfile profile) { this.profile = profile; }
}
