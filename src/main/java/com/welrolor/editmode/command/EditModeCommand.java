/*
 * Builds the /editmode command tree with Brigadier when Forge fires RegisterCommandsEvent, and
 * routes each subcommand to a static manager for scripts, sounds, sound points, HUD state, events,
 * camera paths, skills, teams, particles or zones. Many changing branches follow one order: look
 * up or create the object, change it in memory, save through its manager, then broadcast through
 * NetworkHandler so clients get the saved state. Listing branches print lines through the command
 * source, and the ui branches send an open packet to the caller. Target arguments share
 * targetSuggestions, and /editmode run ends in run, which binds script arguments before starting
 * ScriptExecutor.
 */
package com.welrolor.editmode.command;

import com.welrolor.editmode.camera.CameraDirector;
import com.welrolor.editmode.camera.CameraManager;
import com.welrolor.editmode.camera.CameraPath;
import com.welrolor.editmode.event.EventManager;
import com.welrolor.editmode.event.EventTrigger;
import com.welrolor.editmode.events.CameraWandEvents;
import com.welrolor.editmode.hud.HudGroupState;
import com.welrolor.editmode.hud.HudPlayerState;
import com.welrolor.editmode.item.ModItems;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.OpenParticlesUiPacket;
import com.welrolor.editmode.network.OpenSoundPointsUiPacket;
import com.welrolor.editmode.network.OpenSoundUiPacket;
import com.welrolor.editmode.network.SyncHudVisibilityPacket;
import com.welrolor.editmode.particle.ParticleEffect;
import com.welrolor.editmode.particle.ParticleManager;
import com.welrolor.editmode.particle.ParticleRuntimeManager;
import com.welrolor.editmode.particle.ParticleSelector;
import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptManager;
import com.welrolor.editmode.server.ServerParticleTextureManager;
import com.welrolor.editmode.server.ServerSoundManager;
import com.welrolor.editmode.skill.PlayerSkills;
import com.welrolor.editmode.skill.Skill;
import com.welrolor.editmode.skill.SkillManager;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.sound.SoundManager;
import com.welrolor.editmode.sound.SoundPlayer;
import com.welrolor.editmode.sound.SoundPoint;
import com.welrolor.editmode.sound.SoundPointManager;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;
import com.welrolor.editmode.zone.SelectionManager;
import com.welrolor.editmode.zone.Zone;
import com.welrolor.editmode.zone.ZoneManager;
import com.welrolor.editmode.zone.ZoneTracker;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "editmode")
public class EditModeCommand {

    /**
     * Runs for each RegisterCommandsEvent and registers a single root literal, so every branch
     * below is reached only as /editmode followed by a subcommand, and every branch shares the
     * root's requirement.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // Brigadier tests the requires predicate before any child node, so when m_6761_(2) is
        // false for a source, the whole tree is closed to it. In the run branch the args node is
        // optional. With only a name, run gets an empty argsString. A greedy string after the name
        // takes the rest of the line, spaces included. The npc, window, inv and give subtrees are
        // built by their own classes and attached whole.
        d.register(Commands.m_82127_("editmode")
                .requires(s -> s.m_6761_(2))

                // ═══ /editmode run ═══
                .then(Commands.m_82127_("run")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> run(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "name"), ""))
                                .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                                        .executes(ctx -> run(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"),
                                                StringArgumentType.getString(ctx, "args"))))))

                // ═══ /editmode npc ═══
                .then(NpcCommand.build())

                // ═══ /editmode window | inv | give ═══
                .then(WindowCommand.build())
                .then(InventorySubCommand.build())
                .then(InventoryGiveCommand.build())

                // ═══ /editmode sound ═══
                .then(Commands.m_82127_("sound")
                        .then(Commands.m_82127_("play")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((ctx, b) -> {
                                            // The sound id suggestions are read from
                                            // SoundManager.getAllList() each time suggestions are
                                            // requested, so sounds found by a later rescan show up
                                            // with no re-registration.
                                            for (SoundData sd : SoundManager.getAllList()) b.suggest(sd.id);
                                            return b.buildFuture();
                                        })
                                        .then(Commands.m_82129_("target", SelectorStringArgument.selector())
                                                .suggests(targetSuggestions())
                                                .executes(ctx -> {
                                                    // This is the short form of sound play: only the id
                                                    // and the selector string are read, and volume and
                                                    // pitch are left to the value passed below.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    String target = SelectorStringArgument.get(ctx, "target");
                                                    CommandSourceStack src = ctx.getSource();
                                                    // The id is checked against SoundManager before
                                                    // anything plays. An unknown id reports the
                                                    // not_found component through m_81352_ and returns
                                                    // 0, so SoundPlayer is never called for it.
                                                    if (!SoundManager.exists(id)) {
                                                        src.m_81352_(Component.m_237110_("editmode.sound.error.not_found", id));
                                                        return 0;
                                                    }
                                                    // With no typed values, -1f is passed for both
                                                    // volume and pitch. The longer branch passes the
                                                    // parsed numbers here instead. The last argument is
                                                    // the source's m_230896_() value.
                                                    SoundPlayer.playFromScript(id, target, -1f, -1f, src.m_230896_());
                                                    src.m_288197_(() -> Component.m_237110_("editmode.sound.cmd.played", id, target), false);
                                                    return 1;
                                                })
                                                .then(Commands.m_82129_("volume", DoubleArgumentType.doubleArg(0.0, 2.0))
                                                        .then(Commands.m_82129_("pitch", DoubleArgumentType.doubleArg(0.5, 2.0))
                                                                .executes(ctx -> {
                                                                    // Brigadier has already rejected a volume outside
                                                                    // 0.0 to 2.0 and a pitch outside 0.5 to 2.0 before
                                                                    // this lambda runs. So v and p arrive in range, for
                                                                    // example 1.5 and 0.75, and are only narrowed from
                                                                    // double to float.
                                                                    String id = StringArgumentType.getString(ctx, "id");
                                                                    String target = SelectorStringArgument.get(ctx, "target");
                                                                    float v = (float) DoubleArgumentType.getDouble(ctx, "volume");
                                                                    float p = (float) DoubleArgumentType.getDouble(ctx, "pitch");
                                                                    CommandSourceStack src = ctx.getSource();
                                                                    // The same existence check as the short form comes
                                                                    // before playing, so both forms fail alike with
                                                                    // result 0 on an unknown id.
                                                                    if (!SoundManager.exists(id)) {
                                                                        src.m_81352_(Component.m_237110_("editmode.sound.error.not_found", id));
                                                                        return 0;
                                                                    }
                                                                    SoundPlayer.playFromScript(id, target, v, p, src.m_230896_());
                                                                    src.m_288197_(() -> Component.m_237110_("editmode.sound.cmd.played", id, target), false);
                                                                    return 1;
                                                                }))))))
                        .then(Commands.m_82127_("stop")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("target", SelectorStringArgument.selector())
                                                .suggests(targetSuggestions())
                                                .executes(ctx -> {
                                                    // Unlike play, stop does not check the id against
                                                    // SoundManager. Any word is passed to
                                                    // stopFromScript, and the stopped message and result
                                                    // 1 follow in every case.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    String target = SelectorStringArgument.get(ctx, "target");
                                                    SoundPlayer.stopFromScript(id, target, ctx.getSource().m_230896_());
                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.sound.cmd.stopped", id, target), false);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // An empty list reports list_empty and returns 0. Otherwise a
                                    // header with the count comes first, then one line per sound
                                    // with its category, volume and range, and the count is the
                                    // command result.
                                    List<SoundData> all = SoundManager.getAllList();
                                    if (all.isEmpty()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237115_("editmode.sound.cmd.list_empty"), false);
                                        return 0;
                                    }
                                    ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.sound.cmd.list_header", all.size()), false);
                                    // sd is a new variable on each pass of the enhanced for loop,
                                    // so each supplier lambda captures its own entry and not the
                                    // last one.
                                    for (SoundData sd : all) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("  §7- §f" + sd.id
                                                + "  §7(" + sd.category + ", vol=" + sd.volume + ", range=" + sd.range + ")"), false);
                                    }
                                    return all.size();
                                }))
                        .then(Commands.m_82127_("reload")
                                .executes(ctx -> {
                                    // Order matters here. The rescan comes first so that both
                                    // broadcasts send the refreshed data, and the count in the
                                    // message is read from SoundManager after the rescan. Sound
                                    // points are broadcast again along with sounds.
                                    SoundManager.rescan();
                                    ServerSoundManager.broadcastSounds();
                                    ServerSoundManager.broadcastPoints();
                                    ctx.getSource().m_288197_(() -> Component.m_237110_(
                                            "editmode.sound.cmd.reloaded", SoundManager.getAllList().size()), true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("ui")
                                .executes(ctx -> {
                                    // The packet goes only to the source's m_81375_() player.
                                    // Nothing on the server changes, and the result is 1.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.sendToPlayer(sp, new OpenSoundUiPacket());
                                    return 1;
                                }))

                // ═══ /editmode sound points ═══
                .then(Commands.m_82127_("points")
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // Mirrors sound list: an empty list returns 0 with list_empty.
                                    // Otherwise the result is the number of points printed.
                                    List<SoundPoint> all = SoundPointManager.getAllList();
                                    if (all.isEmpty()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237115_("editmode.sound.points.cmd.list_empty"), false);
                                        return 0;
                                    }
                                    ctx.getSource().m_288197_(() -> Component.m_237110_(
                                            "editmode.sound.points.cmd.list_header", all.size()), false);
                                    for (SoundPoint p : all) {
                                        // A point whose soundIds is null or empty shows the dash.
                                        // Otherwise the ids are joined by commas with no spaces,
                                        // so ids a and b print as "a,b".
                                        String sounds = (p.soundIds == null || p.soundIds.isEmpty())
                                                ? "—" : String.join(",", p.soundIds);
                                        // The coordinates are cast to int, which truncates toward
                                        // zero: x = -3.7 prints as -3 and 12.9 prints as 12. The
                                        // auto marker is added only when autoPlay is true.
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "  §7- §f" + p.id + " §7→ " + sounds
                                                        + " @(" + (int) p.x + "," + (int) p.y + "," + (int) p.z + ")"
                                                        + (p.autoPlay ? " §a[auto]" : "")), false);
                                    }
                                    return all.size();
                                }))
                        .then(Commands.m_82127_("tp")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // The point is looked up once. An unknown id reports
                                            // not_found and returns 0 before any level is
                                            // resolved.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            SoundPoint p = SoundPointManager.get(id);
                                            if (p == null) {
                                                ctx.getSource().m_81352_(Component.m_237110_(
                                                        "editmode.sound.points.error.not_found", id));
                                                return 0;
                                            }
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            // The stored dimension string is parsed into a
                                            // ResourceLocation and wrapped as a ResourceKey of
                                            // Registries.f_256858_, then resolved to a ServerLevel
                                            // through the server's m_129880_.
                                            var dk = ResourceKey.m_135785_(
                                                    Registries.f_256858_,
                                                    new ResourceLocation(p.dimension));
                                            ServerLevel lvl = ctx.getSource().m_81377_().m_129880_(dk);
                                            // When that lookup gives null, the player is moved
                                            // within the level from sp.m_9236_() instead. Zone tp
                                            // returns 0 in the same case.
                                            if (lvl == null) lvl = (ServerLevel) sp.m_9236_();
                                            // The point's coordinates are used as stored, with no
                                            // block-centre offset. The player's own m_146908_()
                                            // and m_146909_() values are passed back unchanged.
                                            sp.m_8999_(lvl, p.x, p.y, p.z, sp.m_146908_(), sp.m_146909_());
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.sound.points.cmd.tp", p.id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Existence is checked first, so an unknown id reports
                                            // not_found and returns 0 with no save and no
                                            // broadcast.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            if (!SoundPointManager.exists(id)) {
                                                ctx.getSource().m_81352_(Component.m_237110_(
                                                        "editmode.sound.points.error.not_found", id));
                                                return 0;
                                            }
                                            // The point is removed in memory, then the manager
                                            // saves, and only after that are the points broadcast,
                                            // so the file and the clients both lack the removed
                                            // point.
                                            SoundPointManager.remove(id);
                                            SoundPointManager.save();
                                            ServerSoundManager.broadcastPoints();
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.sound.points.cmd.removed", id), true);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("ui")
                                .executes(ctx -> {
                                    // Sends only the sound-points UI packet to the caller and
                                    // returns 1. No server state changes.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.sendToPlayer(sp, new OpenSoundPointsUiPacket());
                                    return 1;
                                }))))

                // ═══ /editmode reload ═══
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // A bare reload only broadcasts scripts through broadcastScripts. It
                            // prints no message and does not touch sounds, textures or any other
                            // data.
                            NetworkHandler.broadcastScripts(ctx.getSource().m_81377_());
                            return 1;
                        })
                        .then(Commands.m_82127_("textures")
                                .executes(ctx -> {
                                    // The general texture broadcast goes out first and no rescan
                                    // runs for it here. Particle textures are rescanned by
                                    // scanAndLoad before their own broadcast, so clients receive
                                    // the freshly loaded particle set.
                                    MinecraftServer server = ctx.getSource().m_81377_();
                                    NetworkHandler.broadcastAllTextures(server);
                                    ServerParticleTextureManager.scanAndLoad(server);
                                    NetworkHandler.broadcastAllParticleTextures(server);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aTextures reloaded."), false);
                                    return 1;
                                })))

                // ═══ /editmode wand ═══
                .then(Commands.m_82127_("wand")
                        .executes(ctx -> {
                            // A new selection wand stack is made on each call. When m_36054_ on
                            // the player's m_150109_() returns false, the same stack is passed to
                            // m_36176_ with false. The wand_given message appears either way.
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            ItemStack stack = new ItemStack(ModItems.SELECTION_WAND.get());
                            if (!sp.m_150109_().m_36054_(stack)) {
                                sp.m_36176_(stack, false);
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237115_("editmode.command.wand_given"), false);
                            return 1;
                        }))

                // ═══ /editmode group ═══
                .then(Commands.m_82127_("group")
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // show stores true for the typed group name under the
                                            // caller's m_20148_() value in HudGroupState. hide
                                            // below stores false. Neither prints feedback, and
                                            // both return 1 unconditionally.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            HudGroupState.set(sp.m_20148_(),
                                                    StringArgumentType.getString(ctx, "name"), true);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("hide")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            HudGroupState.set(sp.m_20148_(),
                                                    StringArgumentType.getString(ctx, "name"), false);
                                            return 1;
                                        }))))

                // ═══ /editmode hud ═══
                .then(Commands.m_82127_("hud")
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // show and hide act only on the caller, keyed by its
                                            // m_20148_() value, and echo the id back. The set and
                                            // reset branches below give no feedback.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            HudPlayerState.show(sp.m_20148_(), id);
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.hud_shown", id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("hide")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            HudPlayerState.hide(sp.m_20148_(), id);
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.hud_hidden", id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82127_("text")
                                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            // The value is a greedy string, so it may contain
                                                            // spaces, such as "Wave 3 of 10", and it must be the
                                                            // last thing typed.
                                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                                            String id = StringArgumentType.getString(ctx, "id");
                                                            String text = StringArgumentType.getString(ctx, "value");
                                                            HudPlayerState.setText(sp.m_20148_(), id, text);
                                                            return 1;
                                                        })))
                                        .then(Commands.m_82127_("value")
                                                .then(Commands.m_82129_("number", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> {
                                                            // doubleArg() with no bounds accepts any double,
                                                            // negatives included, and passes it straight to
                                                            // setValue.
                                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                                            String id = StringArgumentType.getString(ctx, "id");
                                                            double v = DoubleArgumentType.getDouble(ctx, "number");
                                                            HudPlayerState.setValue(sp.m_20148_(), id, v);
                                                            return 1;
                                                        })))
                                        .then(Commands.m_82127_("color")
                                                .then(Commands.m_82129_("hex", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                                            String id = StringArgumentType.getString(ctx, "id");
                                                            String color = StringArgumentType.getString(ctx, "hex");
                                                            // The hex text is handed on as typed, with no format
                                                            // check here.
                                                            HudPlayerState.setColor(sp.m_20148_(), id, color);
                                                            return 1;
                                                        })))))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // reset passes one id for the caller. clear below
                                            // passes only the caller's m_20148_() value and
                                            // reports hud_cleared.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            HudPlayerState.reset(sp.m_20148_(), StringArgumentType.getString(ctx, "id"));
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("clear")
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    HudPlayerState.clear(sp.m_20148_());
                                    ctx.getSource().m_288197_(() -> Component.m_237115_(
                                            "editmode.command.hud_cleared"), false);
                                    return 1;
                                })))

                // ═══ /editmode hidehud {all|vanilla|custom|off|toggle} ═══
                .then(Commands.m_82127_("hidehud")
                        .then(Commands.m_82127_("all")
                                .executes(ctx -> {
                                    // Each hidehud branch sends a SyncHudVisibilityPacket to the
                                    // caller only, with a fixed pair of flags: all is (true,
                                    // true), vanilla (true, false), custom (false, true) and off
                                    // (false, false). Nothing is stored on the server.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                                            new SyncHudVisibilityPacket(true, true));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("vanilla")
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                                            new SyncHudVisibilityPacket(true, false));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("custom")
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                                            new SyncHudVisibilityPacket(false, true));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("off")
                                .executes(ctx -> {
                                    // off sends both flags as false. This is the same pair that
                                    // toggle sends for a word it does not recognise.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                                            new SyncHudVisibilityPacket(false, false));
                                    return 1;
                                }))
                        .then(Commands.m_82127_("toggle")
                                .then(Commands.m_82129_("what", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // toggle builds the pair from a free word. It reads no
                                            // current state, so it sends absolute flags like the
                                            // fixed branches.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            String what = StringArgumentType.getString(ctx, "what");
                                            // Tracing the two tests: "all" gives (true, true),
                                            // "vanilla" gives (true, false), "custom" gives
                                            // (false, true), and any other word, such as "both",
                                            // gives (false, false), the same as off.
                                            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                                                    new SyncHudVisibilityPacket(
                                                            "vanilla".equals(what) || "all".equals(what),
                                                            "custom".equals(what) || "all".equals(what)));
                                            return 1;
                                        }))))

                // ═══ /editmode event ═══
                .then(Commands.m_82127_("event")
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // Prints each trigger as its id, its type id and its script.
                                    // With no triggers nothing is printed, and the result is still
                                    // 1.
                                    for (EventTrigger t : EventManager.all().values()) {
                                        String s = "§e" + t.id + " §7[" + t.type.id + "] §f→ " + t.script;
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(s), false);
                                    }
                                    return 1;
                                }))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // There is no existence check. Removal, save and
                                            // broadcast run for any id, and the result is 1
                                            // whatever the id.
                                            EventManager.remove(StringArgumentType.getString(ctx, "id"));
                                            EventManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastEvents(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("enable")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // An unknown id returns 0 with no message. For a known
                                            // trigger, the enabled flag is set on the object
                                            // returned by EventManager.get, then saved and
                                            // broadcast.
                                            EventTrigger t = EventManager.get(StringArgumentType.getString(ctx, "id"));
                                            if (t == null) return 0;
                                            t.enabled = true;
                                            EventManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastEvents(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("disable")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // The same steps as enable, setting the flag to false.
                                            // An unknown id returns 0 before any save.
                                            EventTrigger t = EventManager.get(StringArgumentType.getString(ctx, "id"));
                                            if (t == null) return 0;
                                            t.enabled = false;
                                            EventManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastEvents(ctx.getSource().m_81377_());
                                            return 1;
                                        }))))

                // ═══ /editmode camera ═══
                .then(Commands.m_82127_("camera")
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // An existing id is refused with the already-exists
                                            // message and result 0, before any path object is
                                            // made.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            if (CameraManager.exists(id)) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cAlready exists."));
                                                return 0;
                                            }
                                            CameraPath p = new CameraPath(id);
                                            // A new path takes its dimension string from the level
                                            // of the command source, not from any waypoint. It is
                                            // then stored, saved and broadcast, in that order.
                                            p.dimension = ctx.getSource().m_81372_().m_46472_().m_135782_().toString();
                                            CameraManager.put(p);
                                            CameraManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastCameraPaths(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aCreated: " + id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // There is no existence check. The removed message and
                                            // result 1 appear for any id.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            CameraManager.remove(id);
                                            CameraManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastCameraPaths(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aRemoved: " + id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("select")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Only existing paths can be selected. The selection
                                            // itself is passed to CameraWandEvents.select for the
                                            // caller.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            if (!CameraManager.exists(id)) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cNot found: " + id));
                                                return 0;
                                            }
                                            CameraWandEvents.select(sp, id);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aSelected: " + id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("wand")
                                .executes(ctx -> {
                                    // The same give pattern as the selection wand: if m_36054_
                                    // returns false, the camera wand stack goes to m_36176_.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    ItemStack stack = new ItemStack(ModItems.CAMERA_WAND.get());
                                    if (!sp.m_150109_().m_36054_(stack)) sp.m_36176_(stack, false);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aWand given."), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("play")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            CameraPath path = CameraManager.get(id);
                                            // A path needs at least two waypoints to play. A
                                            // missing path and a path with 0 or 1 waypoints get
                                            // the same error and result 0, before CameraDirector
                                            // is called.
                                            if (path == null || path.waypoints.size() < 2) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cPath not found or <2 points."));
                                                return 0;
                                            }
                                            // start receives the caller and the path object. stop
                                            // below takes only the player, which is why it has no
                                            // id argument.
                                            CameraDirector.start(sp, path);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("stop")
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    CameraDirector.stop(sp);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // Prints each path with its waypoint count. An empty manager
                                    // prints nothing and still returns 1.
                                    for (CameraPath p : CameraManager.all().values()) {
                                        String s = "§e" + p.id + " §7(" + p.waypoints.size() + " pts)";
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(s), false);
                                    }
                                    return 1;
                                }))
                        .then(Commands.m_82127_("speed")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.05, 100.0))
                                                .executes(ctx -> {
                                                    // Brigadier keeps speed within 0.05 to 100.0, so
                                                    // this lambda only sees values in that range. An
                                                    // unknown path returns 0 with no message.
                                                    CameraPath p = CameraManager.get(StringArgumentType.getString(ctx, "id"));
                                                    if (p == null) return 0;
                                                    // The new speed is set on the path, then saved and
                                                    // broadcast. The path does not need to be playing.
                                                    p.speed = DoubleArgumentType.getDouble(ctx, "value");
                                                    CameraManager.save(ctx.getSource().m_81377_());
                                                    NetworkHandler.broadcastCameraPaths(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("rename")
                                .then(Commands.m_82129_("old", StringArgumentType.word())
                                        .then(Commands.m_82129_("new", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    String oldId = StringArgumentType.getString(ctx, "old");
                                                    String newId = StringArgumentType.getString(ctx, "new");
                                                    // Unknown old ids leave everything untouched and
                                                    // return 0. A new id already held by another path
                                                    // is refused the same way.
                                                    CameraPath p = CameraManager.get(oldId);
                                                    if (p == null) return 0;
                                                    if (!oldId.equals(newId) && CameraManager.exists(newId)) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("§cAlready exists."));
                                                        return 0;
                                                    }
                                                    // remove runs while p.id still holds the old id. The
                                                    // id is then changed and put stores the path again,
                                                    // so afterwards only newId finds it. Renaming to the
                                                    // same id skips the collision test and just removes
                                                    // and re-adds the path.
                                                    CameraManager.remove(oldId);
                                                    p.id = newId;
                                                    CameraManager.put(p);
                                                    CameraManager.save(ctx.getSource().m_81377_());
                                                    NetworkHandler.broadcastCameraPaths(ctx.getSource().m_81377_());
                                                    return 1;
                                                })))))

                // ═══ /editmode skill ═══
                .then(Commands.m_82127_("skill")
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // An existing id is refused. A new skill gets its
                                            // display name set to the id and is saved with
                                            // saveTree and broadcast.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            if (SkillManager.exists(id)) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cAlready exists: " + id));
                                                return 0;
                                            }
                                            Skill s = new Skill(id);
                                            s.name = id;
                                            SkillManager.put(s);
                                            SkillManager.saveTree(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastSkills(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aCreated: " + id), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // There is no existence check here. The tree is saved
                                            // and broadcast for any id, and the result is 1.
                                            SkillManager.remove(StringArgumentType.getString(ctx, "id"));
                                            SkillManager.saveTree(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastSkills(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // Prints each skill with its cost and category. An empty tree
                                    // prints nothing and returns 1.
                                    for (Skill s : SkillManager.tree().values()) {
                                        String info = "§e" + s.id + " §7(cost=" + s.cost + ", cat=" + s.category + ")";
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(info), false);
                                    }
                                    return 1;
                                }))
                        .then(Commands.m_82127_("grant")
                                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // grant takes one greedy string and splits it itself
                                            // instead of using two typed arguments. For "PlayerA
                                            // 5" the target is PlayerA and the amount is 5. "@a 3"
                                            // gives 3 to each matched player. A lone word gets the
                                            // usage message, and words after the second are
                                            // ignored.
                                            String raw = StringArgumentType.getString(ctx, "target").trim();
                                            String[] parts = raw.split("\\s+");
                                            if (parts.length < 2) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cИспользование: /editmode skill grant <target> <amount>"));
                                                return 0;
                                            }
                                            String target = parts[0];
                                            int amount;
                                            // parseInt accepts a sign, so "-2" removes two points.
                                            // Non-numbers such as "five" and values beyond the int
                                            // range throw, are caught, and report the number error
                                            // with result 0.
                                            try { amount = Integer.parseInt(parts[1]); }
                                            catch (Exception e) { ctx.getSource().m_81352_(Component.m_237113_("§cAmount must be a number.")); return 0; }
                                            // Matching is exact and case-sensitive: the target
                                            // must equal "@a" or the string of a player's
                                            // m_7755_(). An unmatched target changes no one, yet
                                            // progress is still saved and the result is 1.
                                            for (ServerPlayer sp : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                                if (target.equals("@a") || target.equals(sp.m_7755_().getString())) {
                                                    // The amount is added to freePoints in the progress
                                                    // for that player. Only that player then gets
                                                    // sendMySkillsTo and a chat line through m_213846_.
                                                    SkillManager.progress(sp).freePoints += amount;
                                                    NetworkHandler.sendMySkillsTo(sp);
                                                    sp.m_213846_(Component.m_237113_("§a+" + amount + " skill points"));
                                                }
                                            }
                                            // Progress is saved once, after the loop, and not once
                                            // per player.
                                            SkillManager.saveProgress(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // reset uses the whole trimmed string as the target,
                                            // so it is "@a" or one exact name. Matched players
                                            // lose every unlocked skill, their free points drop to
                                            // 0, and each gets their skill state resent.
                                            String target = StringArgumentType.getString(ctx, "target").trim();
                                            for (ServerPlayer sp : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                                if (target.equals("@a") || target.equals(sp.m_7755_().getString())) {
                                                    PlayerSkills ps = SkillManager.progress(sp);
                                                    ps.unlocked.clear();
                                                    ps.freePoints = 0;
                                                    NetworkHandler.sendMySkillsTo(sp);
                                                }
                                            }
                                            SkillManager.saveProgress(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("unlock")
                                .then(Commands.m_82129_("skill", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // unlock resends the caller's skills whether
                                            // SkillManager.unlock succeeded or not. The boolean
                                            // only decides the result, 1 or 0.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            boolean ok = SkillManager.unlock(sp, StringArgumentType.getString(ctx, "skill"));
                                            NetworkHandler.sendMySkillsTo(sp);
                                            return ok ? 1 : 0;
                                        })))
                        .then(Commands.m_82127_("points")
                                .executes(ctx -> {
                                    // The shown number comes from getAvailablePoints for the
                                    // caller, and nothing is changed.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    int pts = SkillManager.getAvailablePoints(sp);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§eAvailable points: §f" + pts), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("source")
                                .then(Commands.m_82129_("type", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // The whole greedy string, spaces included, is stored
                                            // as pointsSource with no check against known values.
                                            // It is saved through saveTree, the same call that
                                            // create and remove use, and not through saveProgress.
                                            SkillManager.pointsSource = StringArgumentType.getString(ctx, "type");
                                            SkillManager.saveTree(ctx.getSource().m_81377_());
                                            return 1;
                                        }))))

                // ═══ /editmode team ═══
                .then(Commands.m_82127_("team")
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // An existing id is refused. A new team is named after
                                            // its id, saved and broadcast, and nothing is printed
                                            // on success.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            if (TeamManager.exists(id)) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cAlready exists: " + id));
                                                return 0;
                                            }
                                            Team t = new Team(id);
                                            t.name = id;
                                            TeamManager.put(t);
                                            TeamManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastTeams(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // There is no existence check. Save and broadcast run
                                            // for any id.
                                            TeamManager.remove(StringArgumentType.getString(ctx, "id"));
                                            TeamManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastTeams(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("join")
                                .then(Commands.m_82129_("team", StringArgumentType.word())
                                        .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // The team is resolved first, so an unknown team
                                                    // returns 0 before any player is touched. The target
                                                    // is matched as in skill grant: "@a" or one exact
                                                    // name.
                                                    String team = StringArgumentType.getString(ctx, "team");
                                                    String target = StringArgumentType.getString(ctx, "target").trim();
                                                    Team t = TeamManager.get(team);
                                                    if (t == null) return 0;
                                                    for (ServerPlayer sp : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                                        if (target.equals("@a") || target.equals(sp.m_7755_().getString())) {
                                                            // A matched player is taken out of the team
                                                            // getTeamOf reports before being added to t, with
                                                            // the string form of m_20148_() as the member key.
                                                            // Joining the team a player is already in removes
                                                            // and re-adds them and plays the join sound again.
                                                            Team old = TeamManager.getTeamOf(sp);
                                                            if (old != null) old.remove(sp.m_20148_().toString());
                                                            t.add(sp.m_20148_().toString());
                                                            TeamManager.playTeamSound(sp, t.joinSound);
                                                            sp.m_213846_(Component.m_237113_(
                                                                    "§aТы в команде: " + t.name));
                                                        }
                                                    }
                                                    // Save and broadcast run once after the loop, even
                                                    // when no player matched.
                                                    TeamManager.save(ctx.getSource().m_81377_());
                                                    NetworkHandler.broadcastTeams(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("leave")
                                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String target = StringArgumentType.getString(ctx, "target").trim();
                                            for (ServerPlayer sp : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                                if (target.equals("@a") || target.equals(sp.m_7755_().getString())) {
                                                    Team t = TeamManager.getTeamOf(sp);
                                                    // Only players that getTeamOf places in a team are
                                                    // removed and hear that team's leaveSound. The
                                                    // others are skipped silently.
                                                    if (t != null) {
                                                        t.remove(sp.m_20148_().toString());
                                                        TeamManager.playTeamSound(sp, t.leaveSound);
                                                    }
                                                }
                                            }
                                            TeamManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastTeams(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // Prints each team with its size and score. With no teams
                                    // nothing is printed and the result is 1.
                                    for (Team t : TeamManager.all().values()) {
                                        String s = "§e" + t.id + " §7(" + t.size() + " players, score=" + t.score + ")";
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(s), false);
                                    }
                                    return 1;
                                }))
                        .then(Commands.m_82127_("score")
                                .then(Commands.m_82129_("team", StringArgumentType.word())
                                        .then(Commands.m_82127_("add")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // IntegerArgumentType.integer() has no bounds, so a
                                                            // negative amount lowers the score: a score of 10
                                                            // with add -4 becomes 6. An unknown team returns 0.
                                                            Team t = TeamManager.get(StringArgumentType.getString(ctx, "team"));
                                                            if (t == null) return 0;
                                                            t.score += IntegerArgumentType.getInteger(ctx, "amount");
                                                            TeamManager.save(ctx.getSource().m_81377_());
                                                            NetworkHandler.broadcastTeams(ctx.getSource().m_81377_());
                                                            return 1;
                                                        })))
                                        .then(Commands.m_82127_("set")
                                                .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // set replaces the score with the typed value, then
                                                            // saves and broadcasts like add.
                                                            Team t = TeamManager.get(StringArgumentType.getString(ctx, "team"));
                                                            if (t == null) return 0;
                                                            t.score = IntegerArgumentType.getInteger(ctx, "value");
                                                            TeamManager.save(ctx.getSource().m_81377_());
                                                            NetworkHandler.broadcastTeams(ctx.getSource().m_81377_());
                                                            return 1;
                                                        })))))
                        .then(Commands.m_82127_("autobalance")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            // Sets TeamManager.autoAssign from the typed boolean
                                            // and saves. Unlike the other team branches, no
                                            // broadcast is sent.
                                            TeamManager.autoAssign = BoolArgumentType.getBool(ctx, "value");
                                            TeamManager.save(ctx.getSource().m_81377_());
                                            return 1;
                                        }))))

                // ═══ /editmode particle ═══
                .then(Commands.m_82127_("particle")
                        .then(Commands.m_82127_("play")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((ctx, b) -> {
                                            // Preset ids are suggested from
                                            // ParticleManager.getAll() at request time, the same
                                            // list that the stop branch offers.
                                            for (ParticleEffect pe : ParticleManager.getAll()) b.suggest(pe.id);
                                            return b.buildFuture();
                                        })
                                        // /editmode particle play <id>
                                        .executes(ctx -> {
                                            // Spawns the preset on the caller, in the level from
                                            // sp.m_284548_(), and shows the runtime id that spawn
                                            // returns.
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            ParticleEffect eff = ParticleManager.get(id);
                                            if (eff == null) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cПресет не найден: " + id));
                                                return 0;
                                            }
                                            long rid = ParticleRuntimeManager.spawn(eff, sp.m_284548_(), sp);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§aPlay #" + rid + " → " + id), false);
                                            return 1;
                                        })
                                        // /editmode particle play <id> on <selector>
                                        .then(Commands.m_82127_("on")
                                                .then(Commands.m_82129_("target", SelectorStringArgument.selector())
                                                        .suggests(targetSuggestions())
                                                        .executes(ctx -> {
                                                            String id = StringArgumentType.getString(ctx, "id");
                                                            String target = SelectorStringArgument.get(ctx, "target");
                                                            ParticleEffect eff = ParticleManager.get(id);
                                                            if (eff == null) {
                                                                ctx.getSource().m_81352_(Component.m_237113_("§cNot found: " + id));
                                                                return 0;
                                                            }
                                                            // ParticleSelector resolves the selector string
                                                            // against the command source. An empty result
                                                            // reports an error and returns 0 before any spawn.
                                                            List<ServerPlayer> players = ParticleSelector.resolve(ctx.getSource(), target);
                                                            if (players.isEmpty()) {
                                                                ctx.getSource().m_81352_(Component.m_237113_("§cНет игроков по селектору: " + target));
                                                                return 0;
                                                            }
                                                            // One runtime is spawned per resolved player, in
                                                            // that player's own level. n counts them, so it
                                                            // equals players.size() and is also the command
                                                            // result.
                                                            int n = 0;
                                                            for (ServerPlayer sp : players) {
                                                                ParticleRuntimeManager.spawn(eff, sp.m_284548_(), sp);
                                                                n++;
                                                            }
                                                            // finalN exists because the message lambda may only
                                                            // capture effectively final locals, and n is changed
                                                            // inside the loop.
                                                            int finalN = n;
                                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                                    "§aPlay " + id + " on " + target + " ×" + finalN), false);
                                                            return n;
                                                        })))
                                        // /editmode particle play <id> at <x> <y> <z>
                                        .then(Commands.m_82127_("at")
                                                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                                        .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                                                .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                                                        .executes(ctx -> {
                                                                            // spawnAt places the effect at the exact double
                                                                            // coordinates in the source's level. The message
                                                                            // truncates them with int casts, so 10.8 prints as
                                                                            // 10.
                                                                            String id = StringArgumentType.getString(ctx, "id");
                                                                            double x = DoubleArgumentType.getDouble(ctx, "x");
                                                                            double y = DoubleArgumentType.getDouble(ctx, "y");
                                                                            double z = DoubleArgumentType.getDouble(ctx, "z");
                                                                            ParticleEffect eff = ParticleManager.get(id);
                                                                            if (eff == null) {
                                                                                ctx.getSource().m_81352_(Component.m_237113_("§cNot found: " + id));
                                                                                return 0;
                                                                            }
                                                                            ServerLevel level = ctx.getSource().m_81372_();
                                                                            long rid = ParticleRuntimeManager.spawnAt(eff, level, new Vec3(x, y, z));
                                                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                                                    "§aPlay #" + rid + " @ " + (int) x + " " + (int) y + " " + (int) z), false);
                                                                            return 1;
                                                                        })))))))
                        // /editmode particle stop <id>
                        .then(Commands.m_82127_("stop")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((ctx, b) -> {
                                            for (ParticleEffect pe : ParticleManager.getAll()) b.suggest(pe.id);
                                            return b.buildFuture();
                                        }).executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            // stopByEffectId returns how many runtimes it stopped.
                                            // That count is printed and becomes the command
                                            // result, so an id with nothing running gives 0.
                                            int n = ParticleRuntimeManager.stopByEffectId(id);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§aОстановлено runtime: " + n + " (" + id + ")"), false);
                                            return n;
                                        })))
                        .then(Commands.m_82127_("stopall")
                                .executes(ctx -> {
                                    // activeCount is read before stopAll, so the reported number
                                    // is how many were active when the command ran.
                                    int n = ParticleRuntimeManager.activeCount();
                                    ParticleRuntimeManager.stopAll();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aОстановлено всё: " + n), false);
                                    return n;
                                }))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // list reports the active runtime count, then every preset
                                    // with its source and anchor, running or not. The result is
                                    // the active count.
                                    int n = ParticleRuntimeManager.activeCount();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§eАктивных runtime: §f" + n), false);
                                    for (ParticleEffect pe : ParticleManager.getAll()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "  §7- §f" + pe.id + " §7(" + pe.source + ", anchor=" + pe.anchor + ")"), false);
                                    }
                                    return n;
                                }))
                        .then(Commands.m_82127_("ui")
                                .executes(ctx -> {
                                    // Sends only the particles UI packet to the caller and returns
                                    // 1.
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    NetworkHandler.sendToPlayer(sp, new OpenParticlesUiPacket());
                                    return 1;
                                })))

                // ═══ /editmode zone ═══
                .then(Commands.m_82127_("zone")
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // This form builds the zone from the caller's two
                                            // selection corners held by SelectionManager, keyed by
                                            // the caller's m_20148_() value.
                                            String name = StringArgumentType.getString(ctx, "name");
                                            CommandSourceStack src = ctx.getSource();
                                            ServerPlayer sp = src.m_81375_();
                                            BlockPos p1 = SelectionManager.getPos1(sp.m_20148_());
                                            BlockPos p2 = SelectionManager.getPos2(sp.m_20148_());
                                            // Both corners must be set. If either is null, the
                                            // no_selection message is shown and nothing is
                                            // created.
                                            if (p1 == null || p2 == null) {
                                                src.m_81352_(Component.m_237115_(
                                                        "editmode.command.zone_no_selection"));
                                                return 0;
                                            }
                                            // The corners are copied as given, pos1 into x1, y1,
                                            // z1 and pos2 into x2, y2, z2, with no min and max
                                            // ordering here.
                                            Zone z = new Zone(name);
                                            z.x1 = p1.m_123341_(); z.y1 = p1.m_123342_(); z.z1 = p1.m_123343_();
                                            z.x2 = p2.m_123341_(); z.y2 = p2.m_123342_(); z.z2 = p2.m_123343_();
                                            z.dimension = src.m_81372_().m_46472_().m_135782_().toString();
                                            // There is no existence check before put, unlike
                                            // camera, skill and team create. The zone is then
                                            // saved and broadcast.
                                            ZoneManager.put(z);
                                            ZoneManager.save(src.m_81377_());
                                            NetworkHandler.broadcastZones(src.m_81377_());
                                            src.m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_created_from_selection", name), false);
                                            return 1;
                                        })
                                        .then(Commands.m_82129_("coords", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    String name = StringArgumentType.getString(ctx, "name");
                                                    String coordStr = StringArgumentType.getString(ctx, "coords").trim();
                                                    // The six numbers arrive as one greedy string,
                                                    // trimmed and split on runs of whitespace, so "0 64
                                                    // 0  10 70 10" with a double space still gives six
                                                    // tokens.
                                                    String[] parts = coordStr.split("\\s+");
                                                    // Exactly six tokens are required. Five or seven
                                                    // report coords_invalid and return 0.
                                                    if (parts.length != 6) {
                                                        ctx.getSource().m_81352_(Component.m_237115_(
                                                                "editmode.command.zone_coords_invalid"));
                                                        return 0;
                                                    }
                                                    Zone z = new Zone(name);
                                                    // Only integers are accepted: a token such as "1.5"
                                                    // or "~" throws NumberFormatException and reports
                                                    // coords_not_number. The zone is put only after all
                                                    // six parse, so a failed parse stores nothing.
                                                    try {
                                                        z.x1 = Integer.parseInt(parts[0]); z.y1 = Integer.parseInt(parts[1]); z.z1 = Integer.parseInt(parts[2]);
                                                        z.x2 = Integer.parseInt(parts[3]); z.y2 = Integer.parseInt(parts[4]); z.z2 = Integer.parseInt(parts[5]);
                                                    } catch (NumberFormatException e) {
                                                        ctx.getSource().m_81352_(Component.m_237115_(
                                                                "editmode.command.zone_coords_not_number"));
                                                        return 0;
                                                    }
                                                    // As in the selection form, the dimension string
                                                    // comes from the source's level, and put runs with
                                                    // no existence check.
                                                    z.dimension = ctx.getSource().m_81372_().m_46472_().m_135782_().toString();
                                                    ZoneManager.put(z);
                                                    ZoneManager.save(ctx.getSource().m_81377_());
                                                    NetworkHandler.broadcastZones(ctx.getSource().m_81377_());
                                                    ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                            "editmode.command.zone_created", name), false);
                                                    return 1;
                                                })))
                        )
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Existence is checked first, so an unknown name
                                            // reports zone_not_found and returns 0 with no save.
                                            String name = StringArgumentType.getString(ctx, "name");
                                            if (!ZoneManager.exists(name)) {
                                                ctx.getSource().m_81352_(Component.m_237110_(
                                                        "editmode.command.zone_not_found", name));
                                                return 0;
                                            }
                                            ZoneManager.remove(name);
                                            ZoneManager.save(ctx.getSource().m_81377_());
                                            NetworkHandler.broadcastZones(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_removed", name), false);
                                            return 1;
                                        }))
                        )
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // An empty zone list prints no_zones and still returns 1.
                                    if (ZoneManager.all().isEmpty()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237115_(
                                                "editmode.command.no_zones"), false);
                                        return 1;
                                    }
                                    for (Zone z : ZoneManager.all().values()) {
                                        // The "minecraft:" prefix is removed for display, so
                                        // "minecraft:overworld" shows as "overworld" while other
                                        // namespaces keep theirs. Coordinates are passed as
                                        // strings along with the mode.
                                        Component line = Component.m_237110_(
                                                "editmode.command.zone_list_entry",
                                                z.name,
                                                z.dimension.replace("minecraft:", ""),
                                                String.valueOf(z.x1), String.valueOf(z.y1), String.valueOf(z.z1),
                                                String.valueOf(z.x2), String.valueOf(z.y2), String.valueOf(z.z2),
                                                z.mode);
                                        ctx.getSource().m_288197_(() -> line, false);
                                    }
                                    return 1;
                                })
                        )
                        .then(Commands.m_82127_("info")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // An unknown name reports zone_not_found. Otherwise
                                            // five lines follow: the header, the dimension, corner
                                            // a, corner b and the mode, with the dimension shown
                                            // unshortened.
                                            Zone z = ZoneManager.get(StringArgumentType.getString(ctx, "name"));
                                            if (z == null) {
                                                ctx.getSource().m_81352_(Component.m_237110_(
                                                        "editmode.command.zone_not_found",
                                                        StringArgumentType.getString(ctx, "name")));
                                                return 0;
                                            }
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_info_header", z.name), false);
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_info_dim", z.dimension), false);
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_info_a",
                                                    String.valueOf(z.x1), String.valueOf(z.y1), String.valueOf(z.z1)), false);
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_info_b",
                                                    String.valueOf(z.x2), String.valueOf(z.y2), String.valueOf(z.z2)), false);
                                            ctx.getSource().m_288197_(() -> Component.m_237110_(
                                                    "editmode.command.zone_info_mode", z.mode), false);
                                            return 1;
                                        }))
                        )
                        .then(Commands.m_82127_("bind")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .then(Commands.m_82129_("event", StringArgumentType.word())
                                                .then(Commands.m_82129_("script", StringArgumentType.word())
                                                        .executes(ctx -> {
                                                            // bind stores the script word under the event word
                                                            // in the zone's bindings, then saves and broadcasts.
                                                            // An unknown zone returns 0 with no message, and
                                                            // neither word is checked here.
                                                            Zone z = ZoneManager.get(StringArgumentType.getString(ctx, "name"));
                                                            if (z == null) return 0;
                                                            z.bindings.put(
                                                                    StringArgumentType.getString(ctx, "event"),
                                                                    StringArgumentType.getString(ctx, "script"));
                                                            ZoneManager.save(ctx.getSource().m_81377_());
                                                            NetworkHandler.broadcastZones(ctx.getSource().m_81377_());
                                                            return 1;
                                                        })))))
                        .then(Commands.m_82127_("unbind")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .then(Commands.m_82129_("event", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // unbind removes the entry for the event word, then
                                                    // saves and broadcasts. An unknown zone returns 0.
                                                    Zone z = ZoneManager.get(StringArgumentType.getString(ctx, "name"));
                                                    if (z == null) return 0;
                                                    z.bindings.remove(StringArgumentType.getString(ctx, "event"));
                                                    ZoneManager.save(ctx.getSource().m_81377_());
                                                    NetworkHandler.broadcastZones(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("mode")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    Zone z = ZoneManager.get(StringArgumentType.getString(ctx, "name"));
                                                    if (z == null) return 0;
                                                    String mode = StringArgumentType.getString(ctx, "mode");
                                                    // Only "per_player" and "server" are accepted,
                                                    // compared case-sensitively. Any other word,
                                                    // "Server" included, returns 0 with no message and
                                                    // no change.
                                                    if (!mode.equals("per_player") && !mode.equals("server")) return 0;
                                                    z.mode = mode;
                                                    ZoneManager.save(ctx.getSource().m_81377_());
                                                    NetworkHandler.broadcastZones(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // resetZone gets the name with no existence check, and
                                            // the result is 1 either way. Nothing is saved or
                                            // broadcast here.
                                            ZoneTracker.resetZone(StringArgumentType.getString(ctx, "name"));
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("tp")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // An unknown zone returns 0 with no message, before
                                            // the caller is looked up.
                                            Zone z = ZoneManager.get(StringArgumentType.getString(ctx, "name"));
                                            if (z == null) return 0;
                                            BlockPos c = z.center();
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // The level comes from z.dimensionKey(). If the server
                                            // has no such level the command returns 0, unlike
                                            // sound point tp, which falls back to the player's
                                            // level.
                                            ServerLevel level = ctx.getSource().m_81377_().m_129880_(z.dimensionKey());
                                            if (level == null) return 0;
                                            // 0.5 is added on each axis, so a centre of (10, 64,
                                            // -3) becomes (10.5, 64.5, -2.5), the middle of that
                                            // block. The player's m_146908_() and m_146909_()
                                            // values are passed unchanged.
                                            player.m_8999_(level,
                                                    c.m_123341_() + 0.5, c.m_123342_() + 0.5, c.m_123343_() + 0.5,
                                                    player.m_146908_(), player.m_146909_());
                                            return 1;
                                        })))
                )
        );
    }

    /**
     * Builds the suggestion provider shared by the sound and particle target arguments. On each
     * request it offers, in this order, the five fixed selectors, one team:ID entry per team, one
     * tag:TAG entry per distinct player tag, and each player's m_7755_() string. Everything is
     * read at request time, so teams and tags added after registration appear.
     */
    private static SuggestionProvider<CommandSourceStack> targetSuggestions() {
        return (ctx, builder) -> {
            builder.suggest("@a");
            builder.suggest("@e");
            builder.suggest("@p");
            builder.suggest("@r");
            builder.suggest("@s");
            // team:ID
            for (Team t : TeamManager.all().values()) {
                // Team ids get the team: prefix so they stand apart from player names and tags in
                // the list.
                builder.suggest("team:" + t.id);
            }
            // тэги всех онлайн игроков
            Set<String> tags = new HashSet<>();
            // This server null check, and the one before the name loop, guard both player loops.
            // Without a server, only the selectors and team entries are offered.
            if (ctx.getSource().m_81377_() != null) {
                for (ServerPlayer sp : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                    // Collecting into a HashSet first means a tag carried by several players is
                    // suggested once. The order of the tag entries follows the set, not the
                    // players.
                    tags.addAll(sp.m_19880_());
                }
            }
            for (String tag : tags) builder.suggest("tag:" + tag);
            // имена игроков
            if (ctx.getSource().m_81377_() != null) {
                for (ServerPlayer sp : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                    builder.suggest(sp.m_7755_().getString());
                }
            }
            // The builder's future is returned with every entry added above. Nothing here filters
            // them against what has been typed so far.
            return builder.buildFuture();
        };
    }

    /**
     * Runs a saved script by name. The text comes from ScriptManager.load, and the argument names
     * it declares come from parseArgs on that text. These are bound by position to the words of
     * argsString in a new ScriptContext, and then ScriptExecutor.run starts. The run branch calls
     * this with an empty argsString when no args are typed.
     */
    public static int run(CommandSourceStack src, String name, String argsString) {
        String content = ScriptManager.load(src.m_81377_(), name);
        // A null from load means there is no such script: script_not_found is shown, the result is
        // 0, and no context is built.
        if (content == null) {
            src.m_81352_(Component.m_237110_("editmode.command.script_not_found", name));
            return 0;
        }
        String[] declared = ScriptManager.parseArgs(content);
        // An empty argsString gives zero provided words instead of being split. Words are split on
        // whitespace runs without trimming, so a leading space makes the first value an empty
        // string.
        String[] provided = argsString.isEmpty() ? new String[0] : argsString.split("\\s+");
        ScriptContext ctx = new ScriptContext();
        // Binding goes over the declared names. With declared a, b and c and args "5 red", a is
        // "5", b is "red" and c is "". Provided words beyond the declared count are dropped.
        for (int i = 0; i < declared.length; i++) {
            String v = i < provided.length ? provided[i] : "";
            ctx.set(declared[i], v);
        }
        // The script is handed over as a list of lines with the line breaks stripped. It runs with
        // the caller's command source raised to permission level 4; a ScriptInstance keeps that
        // source across its waits.
        ScriptExecutor.run(name, src, content.lines().toList(), ctx);
        // Result 1 only means the script was found and handed to ScriptExecutor.
        return 1;
    }
}
