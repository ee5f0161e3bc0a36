/*
 * Replaces the client's skill tree with the server's. The whole map of skills by id travels as one
 * Gson JSON string of up to 256*1024 characters. On the client, the map is stored with
 * ClientSkillCache.updateTree, and a SkillsScreen held in f_91080_ is refreshed.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientSkillCache;
import com.welrolor.editmode.client.SkillsScreen;
import com.welrolor.editmode.skill.Skill;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSkillsPacket {
    public final Map<String,Skill> tree;

    public SyncSkillsPacket(Map<String,Skill> tree) { this.tree = tree; }

    public static void encode(SyncSkillsPacket msg, FriendlyByteBuf buf){
        String json = GSON.toJson(msg.tree);
        buf.m_130072_(json, 256*1024);
    }
    public static SyncSkillsPacket decode(FriendlyByteBuf buf){
        String json = buf.m_130136_(256*1024);
        // The LinkedHashMap type keeps the skills in the order they were sent. A "null" JSON
        // string yields null, which is replaced by an empty map.
        Type type = new TypeToken<LinkedHashMap<String,Skill>>(){}.getType();
        Map<String,Skill> map = GSON.fromJson(json, type);
        if (map == null) map = new LinkedHashMap<>();
        return new SyncSkillsPacket(map);
    }

    public static void handle(SyncSkillsPacket msg, Supplier<NetworkEvent.Context> ctx){
        var c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The tree is updated before refresh runs, so the screen reads the new tree.
            ClientSkillCache.updateTree(msg.tree);

            Minecraft mc = Minecraft.m_91087_();
            Screen screen = mc.f_91080_;
            if (screen instanceof SkillsScreen s) s.refresh();
        }));
        c.setPacketHandled(true);
    }

    /**
     * Although declared last, it is initialised at class load, before any encode or decode call.
     */
    private static final Gson GSON = new Gson();
}
