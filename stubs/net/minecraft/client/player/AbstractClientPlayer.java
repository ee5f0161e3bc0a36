// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.player;

/** A player on the client. */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    protected AbstractClientPlayer(net.minecraft.client.multiplayer.ClientLevel level, com.mojang.authlib.GameProfile profile) {
        super();
        this.level = level;
        standinSetProfile(profile);
    }
    /** Stand-in: the level the client shows it in (set when the player joins). */
    public void standinSetLevel(net.minecraft.client.multiplayer.ClientLevel level) { this.level = level; }
}
