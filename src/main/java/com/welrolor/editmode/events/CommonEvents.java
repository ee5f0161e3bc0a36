/*
 * Runs the server-wide lifecycle of the editmode systems. On start it registers the server with
 * EditMode, loads each manager from the world save, respawns NPCs and resets sound runtime state.
 * On stop it saves a set of managers, clears the sound runtime and unregisters the server. On
 * login it pushes all client-side state to the joining player in a fixed order inside one try
 * block. On logout it drops that player's sound, autoplay, particle and zone state.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.camera.CameraManager;
import com.welrolor.editmode.entity.NpcManager;
import com.welrolor.editmode.event.EventManager;
import com.welrolor.editmode.model.ModelManager;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SyncNpcsPacket;
import com.welrolor.editmode.script.GlobalVariables;
import com.welrolor.editmode.server.ServerParticleTextureManager;
import com.welrolor.editmode.server.ServerTextureManager;
import com.welrolor.editmode.skill.SkillManager;
import com.welrolor.editmode.skill.window.SkillWindowManager;
import com.welrolor.editmode.team.TeamManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class CommonEvents {

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        
        // 获取 editmode 文件夹路径（世界存档下）
        java.nio.file.Path editmodeDir = server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_).resolve("editmode");
        
        // The server is registered before every load call below and cleared only at the end of
        // onServerStopping, so it stays set for the whole span between the two.
        EditMode.setCurrentServer(server);
        GlobalVariables.load(server);
        ServerTextureManager.scanAndLoad(server);
        ServerParticleTextureManager.scanAndLoad(server);
        EventManager.load(server);
        CameraManager.load(server);
        SkillManager.load(server);
        TeamManager.load(server);
        SkillWindowManager.load(server);
        ModelManager.load(server);
        com.welrolor.editmode.zone.ZoneManager.load(server);
        com.welrolor.editmode.particle.ParticleManager.load(server);
        com.welrolor.editmode.window.WindowManager.load(server);
        com.welrolor.editmode.inventory.InventoryManager.load(server);
        com.welrolor.editmode.inventory.InventoryPlayerState.load(server);
        NpcManager.load(server);
        // respawnAll follows NpcManager.load in the same handler, so it works from the registry
        // just loaded.
        NpcManager.respawnAll(server);

        // 加载声音系统（服务端只读元数据 + 点位）
        com.welrolor.editmode.sound.SoundManager.load(editmodeDir);
        // Only the sound managers are given editmodeDir, the editmode folder inside the world
        // save; every other load call here receives the server itself.
        com.welrolor.editmode.sound.SoundPointManager.load(editmodeDir);
        // The autoplay tracker and server sound state are cleared on start as well as on stop, so
        // no entry recorded before this start carries over.
        com.welrolor.editmode.sound.SoundAutoPlayTracker.clear();
        com.welrolor.editmode.server.ServerSoundManager.clear();
        // The logged counts are the sizes of the sound and point lists just loaded.
        EditMode.LOGGER.info("[EditMode] Server started. Sounds: {}, Points: {}",
            com.welrolor.editmode.sound.SoundManager.getAllList().size(),
            com.welrolor.editmode.sound.SoundPointManager.getAllList().size());
    }
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        // The saves run while EditMode still holds the current server, which is only cleared at
        // the very end.
        GlobalVariables.save(server);
        EventManager.save(server);
        CameraManager.save(server);
        SkillManager.save(server);
        TeamManager.save(server);
        SkillWindowManager.save(server);
        NpcManager.save(server);
        // 声音系统：保存数据并清理运行时状态
        com.welrolor.editmode.sound.SoundManager.save();
        com.welrolor.editmode.sound.SoundPointManager.save();
        com.welrolor.editmode.sound.SoundAutoPlayTracker.clear();
        com.welrolor.editmode.server.ServerSoundManager.clear();
        // Cleared last, mirroring onServerStarting where it is set first.
        EditMode.setCurrentServer(null);
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities pass, so everything below runs on the server side.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The JOIN line and the step lines surround each send, so when the catch below logs an
        // error, the last step line printed shows how far the join got.
        com.welrolor.editmode.EditMode.LOGGER.info("=== JOIN: {} ===", sp.m_7755_().getString());
        try {
            NetworkHandler.sendAllTexturesTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 1: textures");
            NetworkHandler.sendAllTexturesTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 1 done");
            NetworkHandler.sendAllParticleTexturesTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 2: particle textures");
            NetworkHandler.sendAllParticleTexturesTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 2 done");
            NetworkHandler.broadcastGameRules(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 3: gamerules");
            NetworkHandler.broadcastGameRules(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 3 done");
            NetworkHandler.broadcastScripts(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 4: scripts");
            NetworkHandler.broadcastScripts(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 4 done");
            NetworkHandler.broadcastZones(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 5: zones");
            NetworkHandler.broadcastZones(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 5 done");
            NetworkHandler.broadcastHud(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 6: hud");
            NetworkHandler.broadcastHud(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 6 done");
            NetworkHandler.broadcastEvents(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 7: events");
            NetworkHandler.broadcastEvents(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 7 done");
            NetworkHandler.broadcastCameraPaths(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 8: camera");
            NetworkHandler.broadcastCameraPaths(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 8 done");
            NetworkHandler.broadcastSkills(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 9: skills");
            NetworkHandler.broadcastSkills(sp.f_8924_);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 9 done");
            NetworkHandler.sendMySkillsTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 10: my skills");
            NetworkHandler.sendMySkillsTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 10 done");
            // Sounds go before autoAssign, so the client knows the team's join sound when it plays.
            com.welrolor.editmode.server.ServerSoundManager.sendAllSoundsTo(sp);
            // autoAssign comes before sendTeamsTo, so the team data sent to the player already
            // reflects their assignment.
            TeamManager.autoAssign(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 11: teams assign");
            TeamManager.autoAssign(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 11 done");
            NetworkHandler.sendTeamsTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 12: teams");
            NetworkHandler.sendTeamsTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 12 done");
            NetworkHandler.sendWindowConfigTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 13: window config");
            NetworkHandler.sendWindowConfigTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 13 done");
            // broadcastInventory has no step line of its own, so a failure here appears in the log
            // right after "step 13 done".
            NetworkHandler.broadcastInventory(sp.f_8924_);
            com.welrolor.editmode.server.ServerModelManager.sendAllTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 14: models");
            com.welrolor.editmode.server.ServerModelManager.sendAllTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 14 done");
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 15: npcs");
            // NPCs are sent from NpcManager.all(), which holds the NPCs loaded at start minus any
            // removed since, for example by NpcEvents on death.
            SyncNpcsPacket.sendAllTo(sp, NpcManager.all());
            com.welrolor.editmode.EditMode.LOGGER.info(">>> step 15 done");
            // Sound points are sent last, after the sound data sent earlier by sendAllSoundsTo.
            com.welrolor.editmode.server.ServerSoundManager.sendAllPointsTo(sp);
            com.welrolor.editmode.EditMode.LOGGER.info("=== JOIN COMPLETE ===");
        } catch (Throwable t) {
            // The error is logged with its stack trace and then rethrown unchanged, so the event
            // bus still sees the failure. Nothing already sent to the player is undone.
            com.welrolor.editmode.EditMode.LOGGER.error("!!! JOIN FAILED at step", t);
            throw t;
        }
    }
    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Each manager gets the leaving player's m_20148_ value, the same value they are handed
        // elsewhere for that player. HUD state is cleared separately by HudEvents.
        com.welrolor.editmode.server.ServerSoundManager.forgetPlayer(sp.m_20148_());
        com.welrolor.editmode.sound.SoundAutoPlayTracker.forgetPlayer(sp.m_20148_());
        // 停止该玩家的粒子
        com.welrolor.editmode.particle.ParticleRuntimeManager.stopByPlayer(sp.m_20148_());
        com.welrolor.editmode.zone.ZoneTracker.onPlayerLeave(sp.m_20148_());
    }

}
