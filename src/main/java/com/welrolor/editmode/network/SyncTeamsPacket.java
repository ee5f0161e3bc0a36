/*
 * Sends every team, plus the receiving player's team id, to the client as two strings: a JSON map
 * and a short id. On the client, handle first updates the team cache and the player's team id,
 * then refreshes TeamsScreen if it is the screen currently open. The constructor turns a null team
 * id into an empty string, so encode never writes a null.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientTeamCache;
import com.welrolor.editmode.team.Team;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Сервер → клиент: состояние команд + id команды текущего игрока. Принял — обновил кэш,
 * перерисовал открытый TeamsScreen.
 */
public class SyncTeamsPacket {

    public final Map<String, Team> teams;
    public final String myTeamId;

    public SyncTeamsPacket(Map<String, Team> teams, String myTeamId) {
        this.teams = teams;
        this.myTeamId = myTeamId == null ? "" : myTeamId;
    }

    private static final Gson GSON = new Gson();
    public static void encode(SyncTeamsPacket m, FriendlyByteBuf b) {
        // The JSON text is capped at 65536 and the id at 256. decode reads them in the same order
        // with the same caps.
        b.m_130072_(GSON.toJson(m.teams), 65536);
        b.m_130072_(m.myTeamId, 256);
    }
    public static SyncTeamsPacket decode(FriendlyByteBuf b) {
        // The TypeToken asks Gson for a LinkedHashMap, which keeps the teams in their JSON order.
        // A null result is replaced by an empty map, so the cache never receives null.
        Map<String, Team> map = GSON.fromJson(b.m_130136_(65536), new TypeToken<LinkedHashMap<String, Team>>(){}.getType());
        if (map == null) map = new LinkedHashMap<>();
        return new SyncTeamsPacket(map, b.m_130136_(256));
    }
    public static void handle(SyncTeamsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientTeamCache.update(m.teams);
            ClientTeamCache.setMyTeamId(m.myTeamId);
            // Если открыт TeamsScreen — перерисуем.
            Minecraft mc = Minecraft.m_91087_();
            net.minecraft.client.gui.screens.Screen screen = mc.f_91080_;
            // Runs after both cache updates, so refresh sees the new data. Any screen other than
            // TeamsScreen is left as it is.
            if (screen instanceof com.welrolor.editmode.client.TeamsScreen s) s.refresh();
        }));
        ctx.setPacketHandled(true);
    }
}
