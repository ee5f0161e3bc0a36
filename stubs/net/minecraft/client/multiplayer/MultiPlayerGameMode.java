// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.multiplayer;

/** The client's game mode: the local server player's. */
public class MultiPlayerGameMode {
    /** getPlayerMode() */
    public net.minecraft.world.level.GameType m_105295_() {
        net.minecraft.server.level.ServerPlayer p = standin.Host.serverPlayer;
        return p == null ? net.minecraft.world.level.GameType.SURVIVAL : p.f_8941_.m_9290_();
    }
}
