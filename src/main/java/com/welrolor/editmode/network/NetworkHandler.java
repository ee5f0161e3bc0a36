/*
 * Defines the mod's single network channel, registers every message type on it under a sequential
 * numeric id, and supplies helpers that push server-side data to clients. Until register() has
 * run, the channel knows none of these message types. Most broadcast helpers build one packet from
 * a manager's current data and send that same object to each player yielded by
 * server.m_6846_().m_11314_(). sendTeamsTo, sendMySkillsTo and sendPlayerInventoryTo instead build
 * a packet for each recipient, because what they carry depends on who receives it. The texture
 * helpers rescan server storage before sending one message per texture, and scripts leave through
 * SyncScriptsPacket.sendAll rather than a single send.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.camera.CameraManager;
import com.welrolor.editmode.client.GameRulesScreen;
import com.welrolor.editmode.event.EventManager;
import com.welrolor.editmode.hud.HudManager;
import com.welrolor.editmode.hud.HudTextureData;
import com.welrolor.editmode.inventory.InventoryManager;
import com.welrolor.editmode.inventory.InventoryRulesResolver;
import com.welrolor.editmode.particle.ParticleEffect;
import com.welrolor.editmode.particle.ParticleManager;
import com.welrolor.editmode.particle.ParticleTextureData;
import com.welrolor.editmode.script.ScriptManager;
import com.welrolor.editmode.server.ServerParticleTextureManager;
import com.welrolor.editmode.server.ServerTextureManager;
import com.welrolor.editmode.skill.PlayerSkills;
import com.welrolor.editmode.skill.SkillManager;
import com.welrolor.editmode.skill.window.SkillWindowManager;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;
import com.welrolor.editmode.util.GameRuleUtils;
import com.welrolor.editmode.zone.ZoneManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds only static members, so the channel and its registrations are shared by every caller on
 * the same side.
 */
public class NetworkHandler {
    /**
     * Version string exchanged with the remote side; both accept predicates below compare it with
     * PROTOCOL::equals, so a peer that reports any other string, even "05" or "5 ", is refused.
     */
    private static final String PROTOCOL = "5";
    /**
     * The channel is named editmode:main; the supplier reports PROTOCOL as this side's version,
     * the first predicate checks the version a client reports and the second checks the version a
     * server reports.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("editmode", "main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    /**
     * Binds each message class to an encoder, a decoder and a handler under a discriminator taken
     * from id. Incoming messages are matched to their class by that discriminator, so client and
     * server must run this exact sequence: moving, removing or inserting one line renumbers every
     * message after it and makes the two sides read each other's messages as the wrong type.
     */
    public static void register() {
        // Post-incremented at each call, so the first message gets 0, the second 1, and so on.
        int id = 0;

        // Textures travel one per message; sendAllTexturesTo below sends a SyncHudTexturePacket
        // for each loaded texture.
        INSTANCE.registerMessage(id++, SyncHudTexturePacket.class, SyncHudTexturePacket::encode, SyncHudTexturePacket::decode, SyncHudTexturePacket::handle);
        INSTANCE.registerMessage(id++, RequestHudTexturesPacket.class, RequestHudTexturesPacket::encode, RequestHudTexturesPacket::decode, RequestHudTexturesPacket::handle);

        // Scripts use two nested message types, Meta and Chunk, registered back to back;
        // broadcastScripts names neither and goes through SyncScriptsPacket.sendAll.
        INSTANCE.registerMessage(id++, SyncScriptsPacket.Meta.class, SyncScriptsPacket.Meta::encode, SyncScriptsPacket.Meta::decode, SyncScriptsPacket.Meta::handle);
        INSTANCE.registerMessage(id++, SyncScriptsPacket.Chunk.class, SyncScriptsPacket.Chunk::encode, SyncScriptsPacket.Chunk::decode, SyncScriptsPacket.Chunk::handle);
        INSTANCE.registerMessage(id++, RequestScriptsPacket.class, RequestScriptsPacket::encode, RequestScriptsPacket::decode, RequestScriptsPacket::handle);
        INSTANCE.registerMessage(id++, SaveScriptPacket.class, SaveScriptPacket::encode, SaveScriptPacket::decode, SaveScriptPacket::handle);
        INSTANCE.registerMessage(id++, RunScriptPacket.class, RunScriptPacket::encode, RunScriptPacket::decode, RunScriptPacket::handle);

        // GameRulePacket, SyncGameRulesPacket and RequestGameRulesPacket form the game-rule group;
        // broadcastGameRules below is what builds SyncGameRulesPacket on the server.
        INSTANCE.registerMessage(id++, GameRulePacket.class, GameRulePacket::encode, GameRulePacket::decode, GameRulePacket::handle);
        INSTANCE.registerMessage(id++, SyncGameRulesPacket.class, SyncGameRulesPacket::encode, SyncGameRulesPacket::decode, SyncGameRulesPacket::handle);
        INSTANCE.registerMessage(id++, RequestGameRulesPacket.class, RequestGameRulesPacket::encode, RequestGameRulesPacket::decode, RequestGameRulesPacket::handle);

        INSTANCE.registerMessage(id++, DeleteScriptPacket.class, DeleteScriptPacket::encode, DeleteScriptPacket::decode, DeleteScriptPacket::handle);

        INSTANCE.registerMessage(id++, SyncZonesPacket.class, SyncZonesPacket::encode, SyncZonesPacket::decode, SyncZonesPacket::handle);
        INSTANCE.registerMessage(id++, RequestZonesPacket.class, RequestZonesPacket::encode, RequestZonesPacket::decode, RequestZonesPacket::handle);
        INSTANCE.registerMessage(id++, SaveZonePacket.class, SaveZonePacket::encode, SaveZonePacket::decode, SaveZonePacket::handle);
        INSTANCE.registerMessage(id++, DeleteZonePacket.class, DeleteZonePacket::encode, DeleteZonePacket::decode, DeleteZonePacket::handle);
        INSTANCE.registerMessage(id++, BindZonePacket.class, BindZonePacket::encode, BindZonePacket::decode, BindZonePacket::handle);
        INSTANCE.registerMessage(id++, SyncSelectionPacket.class, SyncSelectionPacket::encode, SyncSelectionPacket::decode, SyncSelectionPacket::handle);

        INSTANCE.registerMessage(id++, SyncHudPacket.class, SyncHudPacket::encode, SyncHudPacket::decode, SyncHudPacket::handle);
        INSTANCE.registerMessage(id++, SyncHudValuesPacket.class, SyncHudValuesPacket::encode, SyncHudValuesPacket::decode, SyncHudValuesPacket::handle);
        INSTANCE.registerMessage(id++, RequestHudPacket.class, RequestHudPacket::encode, RequestHudPacket::decode, RequestHudPacket::handle);
        INSTANCE.registerMessage(id++, SaveHudElementPacket.class, SaveHudElementPacket::encode, SaveHudElementPacket::decode, SaveHudElementPacket::handle);
        INSTANCE.registerMessage(id++, DeleteHudElementPacket.class, DeleteHudElementPacket::encode, DeleteHudElementPacket::decode, DeleteHudElementPacket::handle);
        INSTANCE.registerMessage(id++, HudClickPacket.class, HudClickPacket::encode, HudClickPacket::decode, HudClickPacket::handle);

        INSTANCE.registerMessage(id++, SyncEventsPacket.class, SyncEventsPacket::encode, SyncEventsPacket::decode, SyncEventsPacket::handle);
        INSTANCE.registerMessage(id++, RequestEventsPacket.class, RequestEventsPacket::encode, RequestEventsPacket::decode, RequestEventsPacket::handle);
        INSTANCE.registerMessage(id++, SaveEventTriggerPacket.class, SaveEventTriggerPacket::encode, SaveEventTriggerPacket::decode, SaveEventTriggerPacket::handle);
        INSTANCE.registerMessage(id++, DeleteEventTriggerPacket.class, DeleteEventTriggerPacket::encode, DeleteEventTriggerPacket::decode, DeleteEventTriggerPacket::handle);
        INSTANCE.registerMessage(id++, SyncCameraPathsPacket.class, SyncCameraPathsPacket::encode, SyncCameraPathsPacket::decode, SyncCameraPathsPacket::handle);
        INSTANCE.registerMessage(id++, SyncCameraStatePacket.class, SyncCameraStatePacket::encode, SyncCameraStatePacket::decode, SyncCameraStatePacket::handle);
        INSTANCE.registerMessage(id++, RequestCameraPathsPacket.class, RequestCameraPathsPacket::encode, RequestCameraPathsPacket::decode, RequestCameraPathsPacket::handle);

        INSTANCE.registerMessage(id++, CameraPosPacket.class, CameraPosPacket::encode, CameraPosPacket::decode, CameraPosPacket::handle);
        INSTANCE.registerMessage(id++, SyncSkillsPacket.class, SyncSkillsPacket::encode, SyncSkillsPacket::decode, SyncSkillsPacket::handle);
        INSTANCE.registerMessage(id++, SyncMySkillsPacket.class, SyncMySkillsPacket::encode, SyncMySkillsPacket::decode, SyncMySkillsPacket::handle);
        INSTANCE.registerMessage(id++, UnlockSkillPacket.class, UnlockSkillPacket::encode, UnlockSkillPacket::decode, UnlockSkillPacket::handle);
        INSTANCE.registerMessage(id++, RequestSkillsPacket.class, RequestSkillsPacket::encode, RequestSkillsPacket::decode, RequestSkillsPacket::handle);
        INSTANCE.registerMessage(id++, SaveSkillPacket.class, SaveSkillPacket::encode, SaveSkillPacket::decode, SaveSkillPacket::handle);
        INSTANCE.registerMessage(id++, DeleteSkillPacket.class, DeleteSkillPacket::encode, DeleteSkillPacket::decode, DeleteSkillPacket::handle);

        INSTANCE.registerMessage(id++, SyncTeamsPacket.class, SyncTeamsPacket::encode, SyncTeamsPacket::decode, SyncTeamsPacket::handle);
        INSTANCE.registerMessage(id++, RequestTeamsPacket.class, RequestTeamsPacket::encode, RequestTeamsPacket::decode, RequestTeamsPacket::handle);
        INSTANCE.registerMessage(id++, SaveTeamPacket.class, SaveTeamPacket::encode, SaveTeamPacket::decode, SaveTeamPacket::handle);
        INSTANCE.registerMessage(id++, DeleteTeamPacket.class, DeleteTeamPacket::encode, DeleteTeamPacket::decode, DeleteTeamPacket::handle);
        INSTANCE.registerMessage(id++, JoinTeamPacket.class, JoinTeamPacket::encode, JoinTeamPacket::decode, JoinTeamPacket::handle);
        INSTANCE.registerMessage(id++, SyncHudVisibilityPacket.class, SyncHudVisibilityPacket::encode, SyncHudVisibilityPacket::decode, SyncHudVisibilityPacket::handle);
        INSTANCE.registerMessage(id++, SyncWindowConfigPacket.class, SyncWindowConfigPacket::encode, SyncWindowConfigPacket::decode, SyncWindowConfigPacket::handle);
        INSTANCE.registerMessage(id++, SaveWindowConfigPacket.class, SaveWindowConfigPacket::encode, SaveWindowConfigPacket::decode, SaveWindowConfigPacket::handle);
        INSTANCE.registerMessage(id++, RequestWindowConfigPacket.class, RequestWindowConfigPacket::encode, RequestWindowConfigPacket::decode, RequestWindowConfigPacket::handle);
        INSTANCE.registerMessage(id++, SaveCameraPathPacket.class, SaveCameraPathPacket::encode, SaveCameraPathPacket::decode, SaveCameraPathPacket::handle);

        INSTANCE.registerMessage(id++, RequestModelsPacket.class, RequestModelsPacket::encode, RequestModelsPacket::decode, RequestModelsPacket::handle);
        // Models follow the same nested Meta and Chunk layout as scripts, each part with its own
        // discriminator.
        INSTANCE.registerMessage(id++, SyncModelsPacket.Meta.class, SyncModelsPacket.Meta::encode, SyncModelsPacket.Meta::decode, SyncModelsPacket.Meta::handle);
        INSTANCE.registerMessage(id++, SyncModelsPacket.Chunk.class, SyncModelsPacket.Chunk::encode, SyncModelsPacket.Chunk::decode, SyncModelsPacket.Chunk::handle);
        INSTANCE.registerMessage(id++, SyncNpcsPacket.class, SyncNpcsPacket::encode, SyncNpcsPacket::decode, SyncNpcsPacket::handle);
        INSTANCE.registerMessage(id++, RouteSelectionPacket.class, RouteSelectionPacket::encode, RouteSelectionPacket::decode, RouteSelectionPacket::handle);

        INSTANCE.registerMessage(id++, OpenSoundUiPacket.class, OpenSoundUiPacket::encode, OpenSoundUiPacket::decode, OpenSoundUiPacket::handle);
        INSTANCE.registerMessage(id++, SyncSoundsPacket.class, SyncSoundsPacket::encode, SyncSoundsPacket::decode, SyncSoundsPacket::handle);
        INSTANCE.registerMessage(id++, RequestSoundsPacket.class, RequestSoundsPacket::encode, RequestSoundsPacket::decode, RequestSoundsPacket::handle);
        INSTANCE.registerMessage(id++, SaveSoundPacket.class, SaveSoundPacket::encode, SaveSoundPacket::decode, SaveSoundPacket::handle);
        INSTANCE.registerMessage(id++, DeleteSoundPacket.class, DeleteSoundPacket::encode, DeleteSoundPacket::decode, DeleteSoundPacket::handle);
        INSTANCE.registerMessage(id++, SyncSoundFilePacket.class, SyncSoundFilePacket::encode, SyncSoundFilePacket::decode, SyncSoundFilePacket::handle);
        INSTANCE.registerMessage(id++, RequestSoundFilePacket.class, RequestSoundFilePacket::encode, RequestSoundFilePacket::decode, RequestSoundFilePacket::handle);

        INSTANCE.registerMessage(id++, PlaySoundPacket.class, PlaySoundPacket::encode, PlaySoundPacket::decode, PlaySoundPacket::handle);
        INSTANCE.registerMessage(id++, StopSoundPacket.class, StopSoundPacket::encode, StopSoundPacket::decode, StopSoundPacket::handle);

        INSTANCE.registerMessage(id++, SyncSoundPointsPacket.class, SyncSoundPointsPacket::encode, SyncSoundPointsPacket::decode, SyncSoundPointsPacket::handle);
        INSTANCE.registerMessage(id++, RequestSoundPointsPacket.class, RequestSoundPointsPacket::encode, RequestSoundPointsPacket::decode, RequestSoundPointsPacket::handle);
        INSTANCE.registerMessage(id++, SaveSoundPointPacket.class, SaveSoundPointPacket::encode, SaveSoundPointPacket::decode, SaveSoundPointPacket::handle);
        INSTANCE.registerMessage(id++, DeleteSoundPointPacket.class, DeleteSoundPointPacket::encode, DeleteSoundPointPacket::decode, DeleteSoundPointPacket::handle);
        INSTANCE.registerMessage(id++, UpdateSoundVolumePacket.class, UpdateSoundVolumePacket::encode, UpdateSoundVolumePacket::decode, UpdateSoundVolumePacket::handle);

        INSTANCE.registerMessage(id++, SyncParticlesPacket.class, SyncParticlesPacket::encode, SyncParticlesPacket::decode, SyncParticlesPacket::handle);
        INSTANCE.registerMessage(id++, RequestParticlesPacket.class, RequestParticlesPacket::encode, RequestParticlesPacket::decode, RequestParticlesPacket::handle);
        INSTANCE.registerMessage(id++, SaveParticlePacket.class, SaveParticlePacket::encode, SaveParticlePacket::decode, SaveParticlePacket::handle);
        INSTANCE.registerMessage(id++, DeleteParticlePacket.class, DeleteParticlePacket::encode, DeleteParticlePacket::decode, DeleteParticlePacket::handle);
        INSTANCE.registerMessage(id++, TestParticlePacket.class, TestParticlePacket::encode, TestParticlePacket::decode, TestParticlePacket::handle);
        INSTANCE.registerMessage(id++, StopParticlePacket.class, StopParticlePacket::encode, StopParticlePacket::decode, StopParticlePacket::handle);
        // Particle textures mirror the HUD texture pair, one message per texture, as
        // sendAllParticleTexturesTo shows.
        INSTANCE.registerMessage(id++, SyncParticleTexturePacket.class, SyncParticleTexturePacket::encode, SyncParticleTexturePacket::decode, SyncParticleTexturePacket::handle);
        INSTANCE.registerMessage(id++, RequestParticleTexturesPacket.class, RequestParticleTexturesPacket::encode, RequestParticleTexturesPacket::decode, RequestParticleTexturesPacket::handle);

        INSTANCE.registerMessage(id++, OpenParticlesUiPacket.class, OpenParticlesUiPacket::encode, OpenParticlesUiPacket::decode, OpenParticlesUiPacket::handle);

        INSTANCE.registerMessage(id++, ValidateScriptPacket.class, ValidateScriptPacket::encode, ValidateScriptPacket::decode, ValidateScriptPacket::handle);
        INSTANCE.registerMessage(id++, ValidateScriptResponsePacket.class, ValidateScriptResponsePacket::encode, ValidateScriptResponsePacket::decode, ValidateScriptResponsePacket::handle);

        INSTANCE.registerMessage(id++, OpenWindowPacket.class, OpenWindowPacket::encode, OpenWindowPacket::decode, OpenWindowPacket::handle);
        INSTANCE.registerMessage(id++, WindowBlockedPacket.class, WindowBlockedPacket::encode, WindowBlockedPacket::decode, WindowBlockedPacket::handle);
        INSTANCE.registerMessage(id++, ShopBuyResultPacket.class, ShopBuyResultPacket::encode, ShopBuyResultPacket::decode, ShopBuyResultPacket::handle);
        INSTANCE.registerMessage(id++, SyncPurchaseCountsPacket.class, SyncPurchaseCountsPacket::encode, SyncPurchaseCountsPacket::decode, SyncPurchaseCountsPacket::handle);
        INSTANCE.registerMessage(id++, SyncCustomWindowsPacket.class, SyncCustomWindowsPacket::encode, SyncCustomWindowsPacket::decode, SyncCustomWindowsPacket::handle);
        INSTANCE.registerMessage(id++, RequestOpenWindowPacket.class, RequestOpenWindowPacket::encode, RequestOpenWindowPacket::decode, RequestOpenWindowPacket::handle);
        INSTANCE.registerMessage(id++, SaveCustomWindowPacket.class, SaveCustomWindowPacket::encode, SaveCustomWindowPacket::decode, SaveCustomWindowPacket::handle);
        INSTANCE.registerMessage(id++, DeleteCustomWindowPacket.class, DeleteCustomWindowPacket::encode, DeleteCustomWindowPacket::decode, DeleteCustomWindowPacket::handle);
        INSTANCE.registerMessage(id++, WindowButtonClickPacket.class, WindowButtonClickPacket::encode, WindowButtonClickPacket::decode, WindowButtonClickPacket::handle);
        INSTANCE.registerMessage(id++, ShopBuyPacket.class, ShopBuyPacket::encode, ShopBuyPacket::decode, ShopBuyPacket::handle);

        // The inventory packets encode through an instance method and decode through a
        // FriendlyByteBuf constructor.
        INSTANCE.registerMessage(id++, SyncInventoryPacket.class, SyncInventoryPacket::encode, SyncInventoryPacket::new, SyncInventoryPacket::handle);
        INSTANCE.registerMessage(id++, SyncPlayerInventoryPacket.class, SyncPlayerInventoryPacket::encode, SyncPlayerInventoryPacket::new, SyncPlayerInventoryPacket::handle);
        INSTANCE.registerMessage(id++, SaveInventoryPacket.class, SaveInventoryPacket::encode, SaveInventoryPacket::new, SaveInventoryPacket::handle);

        INSTANCE.registerMessage(id++, OpenSoundPointsUiPacket.class, OpenSoundPointsUiPacket::encode, OpenSoundPointsUiPacket::decode, OpenSoundPointsUiPacket::handle);
        INSTANCE.registerMessage(id++, RequestCustomWindowsPacket.class, RequestCustomWindowsPacket::encode, RequestCustomWindowsPacket::decode, RequestCustomWindowsPacket::handle);
        INSTANCE.registerMessage(id++, RequestInventoryPacket.class, RequestInventoryPacket::encode, RequestInventoryPacket::decode, RequestInventoryPacket::handle);

        // After the last registration id equals the number of registered messages, since it was
        // incremented once after each call.
        EditMode.LOGGER.info("[NetworkHandler] Registered {} packets total", id);
    }

    /**
     * Sends each player the current value of the boolean rules named in GameRulesScreen.RULES.
     */
    public static void broadcastGameRules(MinecraftServer server) {
        // A HashMap, so the order of rules inside the packet is not fixed.
        Map<String, Boolean> snapshot = new HashMap<>();
        var rules = server.m_129900_();
        for (String name : GameRulesScreen.RULES) {
            var v = GameRuleUtils.findByName(rules, name);
            // A name that findByName cannot resolve, or that resolves to a non-boolean rule, fails
            // this check and is left out; with RULES holding three names of which one is an
            // integer rule, the snapshot size is 2.
            if (v instanceof GameRules.BooleanValue bv) {
                snapshot.put(name, bv.m_46223_());
            }
        }
        EditMode.LOGGER.info("[Edit-Mode] I'm sending out a snapshot, size={}", snapshot.size());
        // Built once and reused for each player, so all players get the same snapshot taken before
        // the loop.
        SyncGameRulesPacket packet = new SyncGameRulesPacket(snapshot);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * ScriptManager.loadAll runs once per broadcast, and the same resulting map is handed to
     * SyncScriptsPacket.sendAll for each player.
     */
    public static void broadcastScripts(MinecraftServer server) {
        Map<String, String> all = ScriptManager.loadAll(server);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            SyncScriptsPacket.sendAll(() -> p, all);
        }
    }

    public static void broadcastZones(MinecraftServer server) {
        // The LinkedHashMap copy is made once before the loop, so each player receives the entries
        // ZoneManager.all() held at that moment, in that map's iteration order.
        SyncZonesPacket packet = new SyncZonesPacket(new LinkedHashMap<>(ZoneManager.all()));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    public static void broadcastParticles(MinecraftServer server) {
        LinkedHashMap<String, ParticleEffect> map = new LinkedHashMap<>();
        // Entries are keyed by their id field; if two effects share an id the later one replaces
        // the earlier value but keeps the earlier position, so effects a, b, a2 with a2.id equal
        // to a.id give the map {a: a2, b: b}.
        for (var e : ParticleManager.getAll()) map.put(e.id, e);
        SyncParticlesPacket packet = new SyncParticlesPacket(map);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * Builds the particle map the same way as broadcastParticles, for one player, so a change to
     * how entries are keyed has to be made in both.
     */
    public static void sendParticlesTo(ServerPlayer p) {
        LinkedHashMap<String, ParticleEffect> map = new LinkedHashMap<>();
        for (var e : ParticleManager.getAll()) map.put(e.id, e);
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), new SyncParticlesPacket(map));
    }

    /**
     * Rescans particle textures on the server and sends each one to this player as its own
     * message.
     */
    public static void sendAllParticleTexturesTo(ServerPlayer player) {
        var server = player.f_8924_;
        // Runs before every send, so textures added to storage since the last scan are included.
        ServerParticleTextureManager.scanAndLoad(server);

        // One message per texture; with no textures nothing is sent and the log line below reports
        // 0.
        for (ParticleTextureData tex : ServerParticleTextureManager.all().values()) {
            SyncParticleTexturePacket.sendTo(() -> player, tex);
        }

        // The count is read from all() again after the loop rather than counted while sending.
        EditMode.LOGGER.info("Sent {} particle textures to the player {}",
            ServerParticleTextureManager.all().size(),
            player.m_7755_().getString());
    }

    /**
     * Calls sendAllParticleTexturesTo per player, so with three players
     * ServerParticleTextureManager.scanAndLoad runs three times.
     */
    public static void broadcastAllParticleTextures(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            sendAllParticleTexturesTo(p);
        }
    }

    /**
     * Sends the HUD layout from HudManager.all() as one shared packet; HUD textures go separately
     * through sendAllTexturesTo.
     */
    public static void broadcastHud(MinecraftServer server) {
        SyncHudPacket packet = new SyncHudPacket(new LinkedHashMap<>(HudManager.all()));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * Rescans HUD textures through ServerTextureManager.scanAndLoad, then sends each texture to
     * this player as its own SyncHudTexturePacket.
     */
    public static void sendAllTexturesTo(ServerPlayer player) {
        var server = player.f_8924_;
        ServerTextureManager.scanAndLoad(server);

        // With no loaded textures the loop sends nothing, and the log below reports 0.
        for (HudTextureData tex : ServerTextureManager.all().values()) {
            SyncHudTexturePacket.sendTo(() -> player, tex);
        }

        EditMode.LOGGER.info("Sent {} textures to the player {}",
            ServerTextureManager.all().size(),
            player.m_7755_().getString());
    }

    /**
     * Each player triggers its own rescan, since sendAllTexturesTo calls scanAndLoad every time.
     */
    public static void broadcastAllTextures(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            sendAllTexturesTo(p);
        }
    }

    /**
     * Copies EventManager.all() once into a LinkedHashMap and sends that one packet to each
     * player.
     */
    public static void broadcastEvents(MinecraftServer server) {
        SyncEventsPacket packet = new SyncEventsPacket(new LinkedHashMap<>(EventManager.all()));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * Same pattern as broadcastEvents, with the map taken from CameraManager.all().
     */
    public static void broadcastCameraPaths(MinecraftServer server) {
        SyncCameraPathsPacket packet = new SyncCameraPathsPacket(
            new LinkedHashMap<>(CameraManager.all()));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * Sends the skill definitions from SkillManager.tree(); per-player progress goes through
     * sendMySkillsTo instead.
     */
    public static void broadcastSkills(MinecraftServer server) {
        SyncSkillsPacket packet = new SyncSkillsPacket(
            new LinkedHashMap<>(SkillManager.tree()));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * Sends one player their own skill state, so it is never broadcast.
     */
    public static void sendMySkillsTo(ServerPlayer player) {
        PlayerSkills ps = SkillManager.progress(player);
        // Carries a copy of the unlocked map together with the points
        // SkillManager.getAvailablePoints computes for this player and the shared
        // SkillManager.pointsSource value.
        SyncMySkillsPacket packet = new SyncMySkillsPacket(
            new LinkedHashMap<>(ps.unlocked),
            SkillManager.getAvailablePoints(player),
            SkillManager.pointsSource);
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Loops through sendTeamsTo rather than sharing one packet, because each packet also carries
     * the recipient's own team id.
     */
    public static void broadcastTeams(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            sendTeamsTo(p);
        }
    }

    public static void sendTeamsTo(ServerPlayer p) {
        // A fresh copy of all teams is made for each recipient.
        LinkedHashMap<String, Team> map = new LinkedHashMap<>(TeamManager.all());
        Team myTeam = TeamManager.getTeamOf(p);
        // A player without a team gets an empty string as their team id rather than null.
        String myId = myTeam == null ? "" : myTeam.id;
        SyncTeamsPacket packet = new SyncTeamsPacket(map, myId);
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }

    /**
     * The value returned by SkillWindowManager.get() is wrapped in one packet that is sent to each
     * player.
     */
    public static void broadcastWindowConfig(MinecraftServer server) {
        SyncWindowConfigPacket packet = new SyncWindowConfigPacket(SkillWindowManager.get());
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /**
     * A change to the global rules also changes every player's effective rules, so each player
     * gets both.
     */
    public static void broadcastInventory(MinecraftServer server) {
        // Built once and shared by all players, since the global rules are the same for everyone.
        SyncInventoryPacket packet = new SyncInventoryPacket(InventoryManager.getGlobal());
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
            // Sent after the global packet in the same loop iteration; each player's effective
            // rules are resolved separately, so this packet differs per player.
            sendPlayerInventoryTo(p);
        }
    }

    /**
     * Sends one player the rules InventoryRulesResolver.effectiveFor returns for them;
     * broadcastInventory also calls this for each player.
     */
    public static void sendPlayerInventoryTo(ServerPlayer p) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), new SyncPlayerInventoryPacket(InventoryRulesResolver.effectiveFor(p)));
    }

    /**
     * Client-side helper that sends a message to the server over INSTANCE.
     */
    public static void sendToServer(Object msg) {
        INSTANCE.sendToServer(msg);
    }

    /**
     * Sends a message to one player through the PLAYER target, the same route the helpers above
     * use.
     */
    public static void sendToPlayer(ServerPlayer player, Object msg) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Sends one message to every connected player through PacketDistributor.ALL, without going
     * through the per-player loop the broadcast helpers use.
     */
    public static void broadcastAll(Object msg) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * Single-player form of broadcastWindowConfig, wrapping the same SkillWindowManager.get()
     * value in a new packet.
     */
    public static void sendWindowConfigTo(ServerPlayer p) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), new SyncWindowConfigPacket(SkillWindowManager.get()));
    }
}
