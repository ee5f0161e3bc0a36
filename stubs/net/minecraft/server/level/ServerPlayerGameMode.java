// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** A player's game mode (survival until changed). */
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }
    /** getGameModeForPlayer() */
    public GameType m_9290_() { return gameType; }
}
