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
    /** changeGameModeForPlayer(type): false if unchanged */
    public boolean m_143473_(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        f_9245_.m_150110_().f_35937_ = type == GameType.CREATIVE;
        f_9245_.m_150110_().f_35936_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }
}
