/*
 * Builds the Brigadier tree for the npc command, whose handlers edit NPC records held by
 * NpcManager and the live NpcEntity objects that carry the same npc id. Most handlers follow one
 * sequence: read arguments, look the record up by id and return 0 if it is absent, change the
 * record, persist it with NpcManager.save, then mirror the change onto matching entities through
 * applyToEntity, which searches every server level. Some branches touch only entities (kill,
 * manualanim, play, stop, the per-id hitbox), the route branches touch only the record, and the
 * model hitbox/apply branches work on ModelManager metadata and every entity using that model.
 * Clone builds a separate copy of a record with cloneData and, when no id is given, names it with
 * generateCopyId. A handler returns 1 when it has run and 0 when an id, model, state or brain does
 * not resolve, so the integer Brigadier reports tells the two apart.
 */
package com.welrolor.editmode.command;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.api.BrainRegistry;
import com.welrolor.editmode.entity.ModEntities;
import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.entity.NpcManager;
import com.welrolor.editmode.entity.NpcState;
import com.welrolor.editmode.item.ModItems;
import com.welrolor.editmode.model.ModelManager;
import com.welrolor.editmode.server.ServerModelManager;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Stateless holder for the command tree and its helpers: every piece of NPC state lives in
 * NpcManager, ModelManager or the entities themselves.
 */
public class NpcCommand {

    /**
     * Returns the root node unregistered, so the caller has to add it to the dispatcher. Each
     * subcommand is hung off the root with then, and Brigadier runs a node's executes lambda only
     * when the input ends exactly at that node, so for example spawn with one argument is a parse
     * error rather than a call with a missing model.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("npc")

                // spawn <id> <model>
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("model", StringArgumentType.word())
                        .executes(ctx -> {
                            // Both arguments use word(), so ids and model names can't contain
                            // spaces; Brigadier has already rejected malformed input before this
                            // lambda runs.
                            String id = StringArgumentType.getString(ctx, "id");
                            String model = StringArgumentType.getString(ctx, "model");
                            // sp is the source of every positional field of the new record, so the
                            // position, yaw and dimension all come from whoever runs the command.
                            ServerPlayer sp = ctx.getSource().m_81375_();

                            // The duplicate-id check comes before the model check, so a clashing
                            // id is reported even when the model is also unknown; returning 0 here
                            // leaves the store and the world untouched.
                            if (NpcManager.exists(id)) {
                                ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.exists", id));
                                return 0;
                            }
                            if (!ModelManager.exists(model)) {
                                // The model name is passed as both format arguments of the
                                // translation key, the same way every model_not_found message in
                                // this tree does it.
                                ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.model_not_found", model, model));
                                return 0;
                            }

                            // The record is filled in completely before it is stored, and pitch is
                            // forced to 0 whatever the player is looking at.
                            NpcData data = new NpcData();
                            data.id = id; data.model = model;
                            data.x = sp.m_20185_(); data.y = sp.m_20186_(); data.z = sp.m_20189_();
                            data.yaw = sp.m_146908_(); data.pitch = 0;
                            // The dimension is kept as the text form of the level's key; tp, purge
                            // and clone later hand this same string back to NpcManager.levelFor to
                            // find the level.
                            data.dimension = sp.m_9236_().m_46472_().m_135782_().toString();
                            // Order is put, then summon, then save: the record is in the store
                            // before summonNpc receives the same object, and if summonNpc throws,
                            // save is never reached and the new record exists only in memory.
                            NpcManager.put(data);
                            NpcManager.summonNpc((ServerLevel) sp.m_9236_(), data);
                            NpcManager.save(ctx.getSource().m_81377_());

                            // Returning 1 after the message marks one successful execution to
                            // Brigadier.
                            ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.spawned", id, model), false);
                            return 1;
                        }))))

                // remove <id>
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            // The removal sequence is despawn while the record still exists, then
                            // drop the record, then save, so the stored file and the world both
                            // lose the NPC.
                            String id = StringArgumentType.getString(ctx, "id");
                            // Unknown ids fail early so neither despawnNpc nor remove is called
                            // with an id the store does not hold.
                            if (!NpcManager.exists(id)) {
                                ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id));
                                return 0;
                            }
                            // despawnNpc gets the server rather than a level, so the live entity
                            // is removed whatever dimension it is in.
                            NpcManager.despawnNpc(ctx.getSource().m_81377_(), id);
                            NpcManager.remove(id);
                            NpcManager.save(ctx.getSource().m_81377_());
                            ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.removed", id), false);
                            return 1;
                        })))

                // list
                .then(Commands.m_82127_("list").executes(ctx -> {
                    // An empty store still counts as success and returns 1; only the informational
                    // message differs.
                    if (NpcManager.all().isEmpty()) {
                        ctx.getSource().m_288197_(() -> Component.m_237115_("editmode.npc.msg.no_npcs"), false);
                        return 1;
                    }
                    // Each record becomes its own chat line; the lambda can capture d because the
                    // enhanced-for variable is effectively final for each iteration.
                    for (NpcData d : NpcManager.all().values()) {
                        // Coordinates are cast to int, which truncates toward zero, so x = -3.7
                        // prints as -3 and 12.9 as 12; replacing the minecraft: prefix turns
                        // minecraft:the_nether into the_nether while other namespaces stay in
                        // full.
                        ctx.getSource().m_288197_(() -> Component.m_237110_(
                                "editmode.npc.msg.list_entry", d.id, d.model,
                                (int)d.x, (int)d.y, (int)d.z,
                                d.dimension.replace("minecraft:", "")), false);
                    }
                    return 1;
                }))

                // tp <id>
                .then(Commands.m_82127_("tp")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            // tp only reads the record and moves the caller; nothing about the NPC
                            // changes and nothing is saved.
                            String id = StringArgumentType.getString(ctx, "id");
                            NpcData d = NpcManager.get(id);
                            // Unlike the levelFor failure just below, an unknown id is reported to
                            // the caller before returning 0.
                            if (d == null) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id)); return 0; }
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            // The level is resolved from the stored dimension string, not from the
                            // caller's current level, so teleporting works across dimensions.
                            ServerLevel lvl = NpcManager.levelFor(ctx.getSource().m_81377_(), d.dimension);
                            // A stored dimension that no longer resolves returns 0 without any
                            // message.
                            if (lvl == null) return 0;
                            // sp.m_8999_ receives the resolved level, the stored coordinates, the
                            // stored yaw and a pitch of 0, matching the pitch that spawn stores.
                            sp.m_8999_(lvl, d.x, d.y, d.z, d.yaw, 0);
                            return 1;
                        })))

                // move <id>
                .then(Commands.m_82127_("move")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            // move rewrites the record in place with the caller's current
                            // position, yaw and dimension, then recreates the entity there.
                            String id = StringArgumentType.getString(ctx, "id");
                            NpcData d = NpcManager.get(id);
                            if (d == null) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id)); return 0; }
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            d.x = sp.m_20185_(); d.y = sp.m_20186_(); d.z = sp.m_20189_();
                            d.yaw = sp.m_146908_();
                            d.dimension = sp.m_9236_().m_46472_().m_135782_().toString();
                            // The record is saved before the entity is recreated, so the new
                            // position is on disk even if despawn or summon fails afterwards.
                            NpcManager.save(ctx.getSource().m_81377_());
                            // Despawning by id across the whole server removes the old entity even
                            // when the caller has moved into another dimension, before a fresh one
                            // is summoned in the caller's level from the updated record.
                            NpcManager.despawnNpc(ctx.getSource().m_81377_(), d.id);
                            NpcManager.summonNpc((ServerLevel) sp.m_9236_(), d);
                            ctx.getSource().m_288197_(() -> Component.m_237115_("editmode.npc.msg.moved"), false);
                            return 1;
                        })))

                // model — hitbox/apply/id — согласованное управление моделью и хитбоксом.
                // /npc model hitbox <model> <w> <h>  : правим данные модели + применяем на всех её NPC
                // /npc model apply <model>           : переприменяем хитбокс модели всем её NPC (без правки данных)
                // /npc model <id> <model>            : назначить модель конкретному NPC
                .then(Commands.m_82127_("model")
                        .then(Commands.m_82127_("hitbox")
                                .then(Commands.m_82129_("model", StringArgumentType.word())
                                        .then(Commands.m_82129_("width", DoubleArgumentType.doubleArg(0.1, 10.0))
                                                .then(Commands.m_82129_("height", DoubleArgumentType.doubleArg(0.1, 10.0))
                                                        .executes(ctx -> {
                                                            // Under the model literal, Brigadier prefers a
                                                            // literal child whenever the input matches it, so
                                                            // the hitbox and apply words always take this branch
                                                            // and never reach the id/model branch further down.
                                                            String m = StringArgumentType.getString(ctx, "model");
                                                            // Brigadier enforces the 0.1 to 10.0 range before
                                                            // this runs; the doubles are narrowed to float
                                                            // because the metadata fields and setHitbox take
                                                            // those values.
                                                            float w = (float) DoubleArgumentType.getDouble(ctx, "width");
                                                            float h = (float) DoubleArgumentType.getDouble(ctx, "height");
                                                            var meta = ModelManager.get(m);
                                                            // Missing metadata returns 0 before anything
                                                            // changes, so a typo neither creates metadata nor
                                                            // touches entities.
                                                            if (meta == null) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.model_not_found", m, m)); return 0; }
                                                            // The metadata object from ModelManager.get is
                                                            // changed in place and then written back with
                                                            // saveMeta.
                                                            meta.hitboxWidth = w; meta.hitboxHeight = h;
                                                            ModelManager.saveMeta(m, meta);
                                                            // broadcastAll comes after the save and before
                                                            // entities are updated, sending the new model data
                                                            // out from the server.
                                                            ServerModelManager.broadcastAll(ctx.getSource().m_81377_());
                                                            // Every level is searched and every NPC entity whose
                                                            // model id equals m gets the new box; entities using
                                                            // another model, or a model id differing only by
                                                            // case, are skipped because equals is exact.
                                                            for (ServerLevel lvl : ctx.getSource().m_81377_().m_129785_()) {
                                                                lvl.m_143280_(ModEntities.NPC.get(),
                                                                        e -> m.equals(e.getModelId()))
                                                                        .forEach(e -> e.setHitbox(w, h));
                                                            }
                                                            return 1;
                                                        })))))
                        .then(Commands.m_82127_("apply")
                                .then(Commands.m_82129_("model", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // apply reuses the hitbox already stored in the
                                            // metadata: it does not save, broadcast or edit data,
                                            // it only pushes the stored width and height onto
                                            // matching entities again.
                                            String m = StringArgumentType.getString(ctx, "model");
                                            var meta = ModelManager.get(m);
                                            // An unknown model returns 0 without any message,
                                            // unlike the hitbox branch above.
                                            if (meta == null) return 0;
                                            // Same per-level search as the hitbox branch, so each
                                            // NPC entity whose model id equals m is updated, in
                                            // every dimension.
                                            for (ServerLevel lvl : ctx.getSource().m_81377_().m_129785_()) {
                                                lvl.m_143280_(ModEntities.NPC.get(),
                                                        e -> m.equals(e.getModelId()))
                                                        .forEach(e -> e.setHitbox(meta.hitboxWidth, meta.hitboxHeight));
                                            }
                                            return 1;
                                        })))
                        // /npc model <id> <model> — назначить модель существующему NPC
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .then(Commands.m_82129_("model", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Reached only when the first word after model is
                                            // neither hitbox nor apply, so an NPC whose id is
                                            // literally hitbox or apply cannot be given a model
                                            // through this path.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            String m  = StringArgumentType.getString(ctx, "model");
                                            var d = NpcManager.get(id);
                                            // The NPC is checked before the model, so when both
                                            // are wrong only the not_found message is shown.
                                            if (d == null) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id)); return 0; }
                                            if (!ModelManager.exists(m)) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.model_not_found", m, m)); return 0; }
                                            // The record is changed and saved first; the live
                                            // entity then only receives the new model id through
                                            // setModelId.
                                            d.model = m;
                                            NpcManager.save(ctx.getSource().m_81377_());
                                            applyToEntity(ctx.getSource(), id, e -> e.setModelId(m));
                                            return 1;
                                        }))))

                // skin <id> <skin>
                .then(Commands.m_82127_("skin")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("skin", StringArgumentType.word())
                        .executes(ctx -> {
                            // Skin names are taken as given, with no check against any registry,
                            // and stored straight into the record.
                            String id = StringArgumentType.getString(ctx, "id");
                            String s = StringArgumentType.getString(ctx, "skin");
                            // An unknown id returns 0 with no message here, and the same is true
                            // of scale, group, kinematic and the other short setters below.
                            var d = NpcManager.get(id); if (d == null) return 0;
                            d.skin = s;
                            NpcManager.save(ctx.getSource().m_81377_());
                            // The skin is mirrored onto each live entity with the same npc id,
                            // after the record has been saved.
                            applyToEntity(ctx.getSource(), id, e -> e.setSkinId(s));
                            return 1;
                        }))))

                // scale <id> <value>
                .then(Commands.m_82127_("scale")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.05, 20.0))
                        .executes(ctx -> {
                            // Brigadier limits the scale to 0.05 to 20.0, so zero or negative
                            // scales never reach the record or the entity.
                            String id = StringArgumentType.getString(ctx, "id");
                            float v = (float) DoubleArgumentType.getDouble(ctx, "value");
                            var d = NpcManager.get(id); if (d == null) return 0;
                            // The record stores the float value, which is the same value passed to
                            // setNpcScale.
                            d.scale = v;
                            NpcManager.save(ctx.getSource().m_81377_());
                            applyToEntity(ctx.getSource(), id, e -> e.setNpcScale(v));
                            return 1;
                        }))))

                // group <id> <group>
                .then(Commands.m_82127_("group")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                        .executes(ctx -> {
                            // The group is an arbitrary single word; it is stored in the record
                            // and mirrored to entities with no validation.
                            String id = StringArgumentType.getString(ctx, "id");
                            String g = StringArgumentType.getString(ctx, "group");
                            var d = NpcManager.get(id); if (d == null) return 0;
                            d.group = g;
                            NpcManager.save(ctx.getSource().m_81377_());
                            applyToEntity(ctx.getSource(), id, e -> e.setGroup(g));
                            return 1;
                        }))))

                // /npc kinematic <id> <true|false> — физика
                .then(Commands.m_82127_("kinematic")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(ctx -> {
                            // The boolean argument is accepted by Brigadier as true or false only.
                            String id = StringArgumentType.getString(ctx, "id");
                            boolean v = BoolArgumentType.getBool(ctx, "value");
                            var d = NpcManager.get(id); if (d == null) return 0;
                            // The record stores the mode as text while the entity gets the
                            // boolean: true becomes kinematic and false becomes physical.
                            d.physics = v ? "kinematic" : "physical";
                            NpcManager.save(ctx.getSource().m_81377_());
                            applyToEntity(ctx.getSource(), id, e -> e.setKinematic(v));
                            return 1;
                        }))))

                // /npc hitbox <id> <w> <h>
                .then(Commands.m_82127_("hitbox")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("width", DoubleArgumentType.doubleArg(0.1, 10.0))
                        .then(Commands.m_82129_("height", DoubleArgumentType.doubleArg(0.1, 10.0))
                        .executes(ctx -> {
                            // The width and height ranges match the model hitbox branch: 0.1 to
                            // 10.0, narrowed to float.
                            String id = StringArgumentType.getString(ctx, "id");
                            float w = (float) DoubleArgumentType.getDouble(ctx, "width");
                            float h = (float) DoubleArgumentType.getDouble(ctx, "height");
                            // The record is fetched only so that an unknown id returns 0; none of
                            // its fields change and nothing is saved.
                            var d = NpcManager.get(id); if (d == null) return 0;
                            // hitbox override re-applied to live entity only
                            applyToEntity(ctx.getSource(), id, e -> e.setHitbox(w, h));
                            return 1;
                        })))))

                // reload
                .then(Commands.m_82127_("reload").executes(ctx -> {
                    // Model data is reloaded from the server first, then broadcast, so what is
                    // sent is the freshly loaded set.
                    ModelManager.load(ctx.getSource().m_81377_());
                    ServerModelManager.broadcastAll(ctx.getSource().m_81377_());
                    // n is the number of models after the reload, the value shown in the reloaded
                    // message.
                    int n = ModelManager.all().size();
                    ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.reloaded", n), false);
                    return 1;
                }))

                // respawn — принудительно удаляет все NPC entity и пересоздаёт их
                .then(Commands.m_82127_("respawn").executes(ctx -> {
                    // respawn drops every NPC-type entity in every level, even ones with no
                    // matching record, and then asks NpcManager to recreate entities from the
                    // records.
                    MinecraftServer server = ctx.getSource().m_81377_();
                    for (ServerLevel lvl : server.m_129785_()) {
                        // The predicate accepts every entity of the NPC type; m_146870_ is called
                        // on each one before respawnAll runs, so old and new entities do not
                        // coexist.
                        lvl.m_143280_(ModEntities.NPC.get(), e -> true).forEach(e -> e.m_146870_());
                    }
                    // before is the number of records, and that count is what the message reports,
                    // not the number of entities that respawnAll actually creates.
                    int before = NpcManager.all().size();
                    NpcManager.respawnAll(server);
                    ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.respawned", before), false);
                    return 1;
                }))

                // kill <id> — убрать живую entity, но не удалять запись NPC
                .then(Commands.m_82127_("kill")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            // kill leaves the record and the saved file unchanged, so the NPC
                            // comes back the next time the records are summoned again, for example
                            // by respawn.
                            String id = StringArgumentType.getString(ctx, "id");
                            if (!NpcManager.exists(id)) {
                                ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id));
                                return 0;
                            }
                            // Despawning goes through the server, so the entity is found whatever
                            // level it is in.
                            NpcManager.despawnNpc(ctx.getSource().m_81377_(), id);
                            ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.killed", id), false);
                            return 1;
                        })))

                // purge — удалить запись для тех NPC, чьи entity не существует
                .then(Commands.m_82127_("purge").executes(ctx -> {
                    // purge works in two passes: it collects ids while iterating, then removes
                    // them, so the collection returned by all() is never changed while its values
                    // are being walked.
                    var server = ctx.getSource().m_81377_();
                    List<String> toRemove = new ArrayList<>();
                    // Example: with three records, one whose dimension no longer resolves, one in
                    // a loaded chunk with no matching entity and one in an unloaded chunk, the
                    // first two are removed and the message reports 2.
                    for (NpcData data : NpcManager.all().values()) {
                        ServerLevel lvl = NpcManager.levelFor(server, data.dimension);
                        // A record whose dimension string no longer maps to a level is removed at
                        // once, without any entity check.
                        if (lvl == null) { toRemove.add(data.id); continue; }
                        // While the record's chunk is not loaded its entity can't be seen, so the
                        // record is kept.
                        if (!lvl.m_46749_(BlockPos.m_274561_(data.x, data.y, data.z))) continue;
                        // Otherwise a record survives only if an NPC entity in its own dimension's
                        // level reports the same npc id. Other levels are not searched for it.
                        boolean alive = !lvl.m_143280_(ModEntities.NPC.get(), e -> data.id.equals(e.getNpcId())).isEmpty();
                        if (!alive) toRemove.add(data.id);
                    }
                    // Removal happens only after the loop has finished walking the records.
                    for (String id : toRemove) NpcManager.remove(id);
                    // Save runs only when at least one record went; a purge that removes nothing
                    // leaves the file as it was.
                    if (!toRemove.isEmpty()) NpcManager.save(server);
                    int n = toRemove.size();
                    ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.purged", n), false);
                    return 1;
                }))

                // clean — удалить все NPC из данных и из мира (полная очистка)
                .then(Commands.m_82127_("clean").executes(ctx -> {
                    // clean removes NPC-type entities from every level first, then empties the
                    // records, so nothing is left in the world or in the store.
                    var server = ctx.getSource().m_81377_();
                    for (ServerLevel lvl : server.m_129785_()) {
                        lvl.m_143280_(ModEntities.NPC.get(), e -> true).forEach(e -> e.m_146870_());
                    }
                    // Records go by clearing the collection NpcManager.all() returns, not through
                    // remove, and the save that follows writes out the now empty set.
                    NpcManager.all().clear();
                    NpcManager.save(server);
                    ctx.getSource().m_288197_(() -> Component.m_237115_("editmode.npc.msg.cleaned"), false);
                    return 1;
                }))

                // clone <source> [<newId>] — копия NPC со всеми данными, но другим id (спавнится рядом)
                .then(Commands.m_82127_("clone")
                        .then(Commands.m_82129_("source", StringArgumentType.word())
                        .executes(ctx -> {
                            // This executes belongs to the source node, so clone with one argument
                            // lands here, while a second word goes to the newId branch below.
                            String src = StringArgumentType.getString(ctx, "source");
                            var original = NpcManager.get(src);
                            if (original == null) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", src)); return 0; }
                            // The generated id is checked against the store, so the put below
                            // cannot overwrite an existing record.
                            String auto = generateCopyId(src);
                            // cloneData gives the copy its own lists and maps and a position
                            // shifted along x, so later edits to either NPC do not leak into the
                            // other.
                            var copy = cloneData(original, auto);
                            // Order is put, save, then summon: the copy is persisted even if its
                            // dimension fails to resolve and no entity is summoned.
                            NpcManager.put(copy);
                            NpcManager.save(ctx.getSource().m_81377_());
                            ServerLevel lvl = NpcManager.levelFor(ctx.getSource().m_81377_(), copy.dimension);
                            // When levelFor returns null the record stays saved without a live
                            // entity, and the command still returns 1 and reports the clone.
                            if (lvl != null) NpcManager.summonNpc(lvl, copy);
                            ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.cloned", src, auto), false);
                            return 1;
                        })
                        .then(Commands.m_82129_("newId", StringArgumentType.word())
                        .executes(ctx -> {
                            // The explicit-id form validates the source first and then the new id,
                            // so a missing source is reported even if newId is also taken.
                            String src = StringArgumentType.getString(ctx, "source");
                            String newId = StringArgumentType.getString(ctx, "newId");
                            var original = NpcManager.get(src);
                            if (original == null) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", src)); return 0; }
                            // newId equal to the source id is caught here, because the source
                            // record exists.
                            if (NpcManager.exists(newId)) { ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.exists", newId)); return 0; }
                            // From here on the sequence is the same as the auto-id branch: copy,
                            // put, save, then summon when the dimension resolves.
                            var copy = cloneData(original, newId);
                            NpcManager.put(copy);
                            NpcManager.save(ctx.getSource().m_81377_());
                            ServerLevel lvl = NpcManager.levelFor(ctx.getSource().m_81377_(), copy.dimension);
                            if (lvl != null) NpcManager.summonNpc(lvl, copy);
                            ctx.getSource().m_288197_(() -> Component.m_237110_("editmode.npc.msg.cloned", src, newId), false);
                            return 1;
                        }))))

                // ── Animation bindings ─────────────────────────────────────────
                // /npc bind <id> <state> <animName>
                .then(Commands.m_82127_("bind")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("state", StringArgumentType.word())
                        .then(Commands.m_82129_("anim", StringArgumentType.word())
                        .executes(ctx -> {
                            // bind maps one animation name to one NPC state, in the record and on
                            // live entities alike.
                            String id    = StringArgumentType.getString(ctx, "id");
                            String stateStr = StringArgumentType.getString(ctx, "state");
                            String anim  = StringArgumentType.getString(ctx, "anim");
                            // The state word is turned into an NpcState through byId; a null
                            // result means the word names no known state.
                            NpcState state = NpcState.byId(stateStr);
                            // The state is validated before the NPC lookup, so a bad state is
                            // reported even for an id that does not exist.
                            if (state == null) {
                                ctx.getSource().m_81352_(Component.m_237113_("§cНеизвестное состояние: " + stateStr));
                                return 0;
                            }
                            var d = NpcManager.get(id); if (d == null) {
                                ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id));
                                return 0;
                            }
                            // The key stored is state.id from the resolved state, not the raw word
                            // typed, and putting a state that is already bound replaces its
                            // animation.
                            d.animations.put(state.id, anim);
                            NpcManager.save(ctx.getSource().m_81377_());
                            // The entity receives the NpcState object itself, while the record
                            // stores the state's id string.
                            applyToEntity(ctx.getSource(), id, e -> e.setAnimBinding(state, anim));
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a" + id + ": " + state.id + " → " + anim), false);
                            return 1;
                        })))))

                // /npc unbind <id> <state>
                .then(Commands.m_82127_("unbind")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("state", StringArgumentType.word())
                        .executes(ctx -> {
                            // unbind fails silently with 0 on an unknown state or NPC, unlike
                            // bind, which sends messages.
                            String id = StringArgumentType.getString(ctx, "id");
                            NpcState state = NpcState.byId(StringArgumentType.getString(ctx, "state"));
                            if (state == null) return 0;
                            var d = NpcManager.get(id); if (d == null) return 0;
                            // The record loses the key entirely, while the entity is given an
                            // empty animation name for that state.
                            d.animations.remove(state.id);
                            NpcManager.save(ctx.getSource().m_81377_());
                            applyToEntity(ctx.getSource(), id, e -> e.setAnimBinding(state, ""));
                            return 1;
                        }))))

                // /npc bindings <id> — показать все привязки
                .then(Commands.m_82127_("bindings")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            String id = StringArgumentType.getString(ctx, "id");
                            // An unknown id returns 0 without any message.
                            var d = NpcManager.get(id); if (d == null) return 0;
                            if (d.animations.isEmpty()) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§7Привязок нет."), false);
                                return 1;
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§eПривязки " + id + ":"), false);
                            // Entries print in the iteration order of the animations map; each
                            // lambda captures its own entry e.
                            for (var e : d.animations.entrySet()) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("  §7" + e.getKey() + " §f→ §e" + e.getValue()), false);
                            }
                            return 1;
                        })))

                // /npc manualanim <id> <true|false> — режим ручного запуска
                .then(Commands.m_82127_("manualanim")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(ctx -> {
                            // manualanim never looks up the record and never saves, so it only
                            // affects live entities and returns 1 even when no entity or record
                            // has that id.
                            String id = StringArgumentType.getString(ctx, "id");
                            boolean v = BoolArgumentType.getBool(ctx, "value");
                            applyToEntity(ctx.getSource(), id, e -> e.setManualAnim(v));
                            return 1;
                        }))))

                // /npc play <id> <anim>
                .then(Commands.m_82127_("play")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .then(Commands.m_82129_("anim", StringArgumentType.string())
                        .executes(ctx -> {
                            // anim is read with string() rather than word(), so a quoted animation
                            // name containing spaces is accepted.
                            String id   = StringArgumentType.getString(ctx, "id");
                            String anim = StringArgumentType.getString(ctx, "anim");
                            var d = NpcManager.get(id);
                            if (d == null) { ctx.getSource().m_81352_(
                                    Component.m_237110_("editmode.npc.msg.not_found", id)); return 0; }
                            // Logs the id, the animation and the record's model at info level
                            // before anything is applied.
                            EditMode.LOGGER.info("npc play {} anim={} model={}", id, anim, d.model);
                            // Manual mode is switched on before the active animation is set, all
                            // within one call per entity; none of this is stored in the record.
                            applyToEntity(ctx.getSource(), id, e -> {
                                e.setManualAnim(true);
                                e.setActiveAnim(anim);
                            });
                            return 1;
                        }))))

                // /npc stop <id>
                .then(Commands.m_82127_("stop")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            // stop checks that the record exists but, like play, changes only
                            // entities.
                            String id = StringArgumentType.getString(ctx, "id");
                            var d = NpcManager.get(id);
                            if (d == null) return 0;
                            // Turning manual mode off and clearing the active animation to an
                            // empty string undoes both settings that play makes.
                            applyToEntity(ctx.getSource(), id, e -> {
                                e.setManualAnim(false);
                                e.setActiveAnim("");
                            });
                            return 1;
                        })))

                // ── AI / Server-side brains ────────────────────────────────────
                // /npc ai add <id> <brain>
                .then(Commands.m_82127_("ai")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("brain", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // ai add attaches a named brain to the NPC's record
                                                    // and to its live entities.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    String brain = StringArgumentType.getString(ctx, "brain");
                                                    // валидируем имя мозга через реестр
                                                    if (!isKnownBrain(brain)) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("§cНеизвестный мозг: " + brain));
                                                        return 0;
                                                    }
                                                    var d = NpcManager.get(id);
                                                    if (d == null) {
                                                        ctx.getSource().m_81352_(Component.m_237110_("editmode.npc.msg.not_found", id));
                                                        return 0;
                                                    }
                                                    // The contains check keeps the record's brain list
                                                    // free of duplicates, so adding the same brain twice
                                                    // leaves one entry, and the save below still runs.
                                                    if (!d.ai.brains.contains(brain)) d.ai.brains.add(brain);
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    applyToEntity(ctx.getSource(), id, e -> {
                                                        // The entity's list is read, edited with the same
                                                        // duplicate check and handed back through
                                                        // setAiBrainsList, so the entity is given the list
                                                        // explicitly after the change.
                                                        List<String> list = e.getAiBrainsList();
                                                        if (!list.contains(brain)) list.add(brain);
                                                        e.setAiBrainsList(list);
                                                    });
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§a" + id + ": + " + brain), false);
                                                    return 1;
                                                }))))
                        // /npc ai remove <id> <brain>
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("brain", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // remove skips the registry check, so a brain that
                                                    // is no longer registered can still be taken off.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    String brain = StringArgumentType.getString(ctx, "brain");
                                                    var d = NpcManager.get(id); if (d == null) return 0;
                                                    // List.remove with a String drops the first equal
                                                    // entry; when the brain is absent nothing changes,
                                                    // yet the record is saved and the command returns 1.
                                                    d.ai.brains.remove(brain);
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    applyToEntity(ctx.getSource(), id, e -> {
                                                        // Same read, edit and write-back as in add, so the
                                                        // entity's list matches the record's.
                                                        List<String> list = e.getAiBrainsList();
                                                        list.remove(brain);
                                                        e.setAiBrainsList(list);
                                                    });
                                                    return 1;
                                                }))))
                        // /npc ai clear <id>
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            var d = NpcManager.get(id); if (d == null) return 0;
                                            // The record's list is cleared in place while the
                                            // entity gets a new empty list.
                                            d.ai.brains.clear();
                                            NpcManager.save(ctx.getSource().m_81377_());
                                            applyToEntity(ctx.getSource(), id, e -> e.setAiBrainsList(new ArrayList<>()));
                                            return 1;
                                        })))
                        // /npc ai list <id>
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            var d = NpcManager.get(id); if (d == null) return 0;
                                            // An empty brain list is reported with its own message
                                            // and still returns 1.
                                            if (d.ai.brains.isEmpty()) {
                                                ctx.getSource().m_288197_(() -> Component.m_237113_("§7Мозгов нет (static)."), false);
                                                return 1;
                                            }
                                            // Brains are joined with a comma and a space in list
                                            // order, so two brains print as a, b.
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§eМозги " + id + ": §f" + String.join(", ", d.ai.brains)), false);
                                            return 1;
                                        })))
                        // /npc ai param <id> <key> <value>
                        .then(Commands.m_82127_("param")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                                        .executes(ctx -> {
                                                            // Key and value are both word() arguments, so
                                                            // neither can contain spaces; any key is accepted
                                                            // and an existing key is overwritten.
                                                            String id = StringArgumentType.getString(ctx, "id");
                                                            String key = StringArgumentType.getString(ctx, "key");
                                                            String val = StringArgumentType.getString(ctx, "value");
                                                            var d = NpcManager.get(id); if (d == null) return 0;
                                                            // Params are stored as strings in the record and
                                                            // passed to the entity under the same key.
                                                            d.ai.params.put(key, val);
                                                            NpcManager.save(ctx.getSource().m_81377_());
                                                            applyToEntity(ctx.getSource(), id, e -> e.setAiParam(key, val));
                                                            return 1;
                                                        }))))))

                .then(Commands.m_82127_("wand").executes(ctx -> {
                    // wand needs a player source, since sp supplies both the inventory and the
                    // fallback below.
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    // Each call creates a new single stack of the patrol wand item.
                    ItemStack stack = new ItemStack(ModItems.PATROL_WAND.get());
                    // If sp.m_150109_().m_36054_ reports that the stack could not be placed, it is
                    // handed to sp.m_36176_ instead, and either way the message is sent.
                    if (!sp.m_150109_().m_36054_(stack)) {
                        sp.m_36176_(stack, false);
                    }
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "§aПалочка маршрута выдана."), false);
                    return 1;
                }))

                // ── Guard setup ─────────────────────────────────────────────────────
                // /npc guard radius <id> <n>
                .then(Commands.m_82127_("guard")
                        .then(Commands.m_82127_("radius")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1, 128))
                                                .executes(ctx -> {
                                                    // The radius is limited by Brigadier to 1 to 128.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    double v = DoubleArgumentType.getDouble(ctx, "value");
                                                    var d = NpcManager.get(id); if (d == null) return 0;
                                                    // The double is stored through String.valueOf, so a
                                                    // radius of 16 is saved as 16.0, not 16 as in the
                                                    // default shown by info.
                                                    d.ai.params.put("guard_radius", String.valueOf(v));
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    applyToEntity(ctx.getSource(), id, e -> e.setAiParam("guard_radius", String.valueOf(v)));
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("filter")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", StringArgumentType.string())
                                                .executes(ctx -> {
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    // The filter uses string(), so a quoted value with
                                                    // spaces is accepted; it is stored without any check
                                                    // of its content.
                                                    String v = StringArgumentType.getString(ctx, "value");
                                                    var d = NpcManager.get(id); if (d == null) return 0;
                                                    d.ai.params.put("guard_filter", v);
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    applyToEntity(ctx.getSource(), id, e -> e.setAiParam("guard_filter", v));
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aФильтр охраны: " + v), false);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("script")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    // The script name is a single word stored under
                                                    // guard_script, with no check that such a script
                                                    // exists.
                                                    String s = StringArgumentType.getString(ctx, "name");
                                                    var d = NpcManager.get(id); if (d == null) return 0;
                                                    d.ai.params.put("guard_script", s);
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    applyToEntity(ctx.getSource(), id, e -> e.setAiParam("guard_script", s));
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("cooldown")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(20, 2000))
                                                .executes(ctx -> {
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    // The cooldown is an int in the 20 to 2000 range and
                                                    // is stored as plain digits, so 100 is saved as 100.
                                                    int v = IntegerArgumentType.getInteger(ctx, "ticks");
                                                    var d = NpcManager.get(id); if (d == null) return 0;
                                                    d.ai.params.put("guard_cooldown", String.valueOf(v));
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    applyToEntity(ctx.getSource(), id, e -> e.setAiParam("guard_cooldown", String.valueOf(v)));
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("info")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // info only reads params; any key not set shows the
                                            // default given to getOrDefault here.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            var d = NpcManager.get(id); if (d == null) return 0;
                                            // The defaults 16, any, onGuardTarget and 100 are the
                                            // values shown when a key is absent; they are not
                                            // written back into the record.
                                            String r = d.ai.params.getOrDefault("guard_radius", "16");
                                            String f = d.ai.params.getOrDefault("guard_filter", "any");
                                            String s = d.ai.params.getOrDefault("guard_script", "onGuardTarget");
                                            String c = d.ai.params.getOrDefault("guard_cooldown", "100");
                                            // The whole block is one message with embedded line
                                            // breaks, so it arrives as a single chat entry.
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§eGuard " + id + ":\n" +
                                                    "  §7radius: §f" + r + "\n" +
                                                    "  §7filter: §f" + f + "\n" +
                                                    "  §7script: §f" + s + "\n" +
                                                    "  §7cooldown: §f" + c + " ticks"), false);
                                            return 1;
                                        }))))

                // ── Route ───────────────────────────────────────────────────────────
                // /npc route add <id> — добавить точку маршрута (позиция игрока)
                .then(Commands.m_82127_("route")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Route edits change only the record and are saved;
                                            // none of the route branches mirror anything onto a
                                            // live entity.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            var d = NpcManager.get(id); if (d == null) return 0;
                                            var sp = ctx.getSource().m_81375_();
                                            // A route is created on first use, so add and addxyz
                                            // work on an NPC that has none, while loop and speed
                                            // below need one to exist.
                                            if (d.route == null) d.route = new NpcData.Route();
                                            // The new point takes sp's coordinates and goes on the
                                            // end of the list.
                                            d.route.points.add(new NpcData.Point(sp.m_20185_(), sp.m_20186_(), sp.m_20189_()));
                                            NpcManager.save(ctx.getSource().m_81377_());
                                            // n is the size after adding, so it counts from 1: the
                                            // third point is announced as 3 but is removed with
                                            // index 2.
                                            int n = d.route.points.size();
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§aТочка " + n + " добавлена"), false);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("addxyz")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                                .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                                                .executes(ctx -> {
                                                                    // addxyz takes coordinates without bounds and adds
                                                                    // the point silently, with no message.
                                                                    String id = StringArgumentType.getString(ctx, "id");
                                                                    var d = NpcManager.get(id); if (d == null) return 0;
                                                                    // As in add, a missing route is created before the
                                                                    // point is appended.
                                                                    if (d.route == null) d.route = new NpcData.Route();
                                                                    d.route.points.add(new NpcData.Point(
                                                                            DoubleArgumentType.getDouble(ctx, "x"),
                                                                            DoubleArgumentType.getDouble(ctx, "y"),
                                                                            DoubleArgumentType.getDouble(ctx, "z")));
                                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                                    return 1;
                                                                }))))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                                .executes(ctx -> {
                                                    // A missing NPC or a missing route both return 0
                                                    // before the index is read.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    var d = NpcManager.get(id);
                                                    if (d == null || d.route == null) return 0;
                                                    int idx = IntegerArgumentType.getInteger(ctx, "index");
                                                    // The argument type already rules out negative
                                                    // values; the upper bound is checked here, so on a
                                                    // list of 3 points only 0, 1 and 2 are accepted.
                                                    if (idx < 0 || idx >= d.route.points.size()) return 0;
                                                    // idx is an int, so List.remove(int) removes by
                                                    // position; the points after it shift down by one.
                                                    d.route.points.remove(idx);
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // clear empties the route without deleting it; an NPC
                                            // without a route still saves and returns 1.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            var d = NpcManager.get(id); if (d == null) return 0;
                                            if (d.route != null) d.route.points.clear();
                                            NpcManager.save(ctx.getSource().m_81377_());
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("loop")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                                .executes(ctx -> {
                                                    // loop fails with 0 when no route exists yet, so a
                                                    // point has to be added first.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    var d = NpcManager.get(id);
                                                    if (d == null || d.route == null) return 0;
                                                    // The flag is set on the existing route object and
                                                    // then saved.
                                                    d.route.loop = BoolArgumentType.getBool(ctx, "value");
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("speed")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.1, 5.0))
                                                .executes(ctx -> {
                                                    // Speed is limited by Brigadier to 0.1 to 5.0 and,
                                                    // like loop, needs an existing route.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    var d = NpcManager.get(id);
                                                    if (d == null || d.route == null) return 0;
                                                    d.route.speed = DoubleArgumentType.getDouble(ctx, "value");
                                                    NpcManager.save(ctx.getSource().m_81377_());
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // A missing route and an empty one print the same
                                            // message and both return 1.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            var d = NpcManager.get(id); if (d == null) return 0;
                                            if (d.route == null || d.route.points.isEmpty()) {
                                                ctx.getSource().m_288197_(() -> Component.m_237113_("§7Маршрут пуст."), false);
                                                return 1;
                                            }
                                            // The header shows the count, followed by one line per
                                            // point using the same 0-based index that route remove
                                            // expects.
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§eМаршрут " + id + " (" + d.route.points.size() + " точек):"), false);
                                            for (int i = 0; i < d.route.points.size(); i++) {
                                                var p = d.route.points.get(i);
                                                // fi copies the loop counter because the lambda
                                                // below needs an effectively final value.
                                                int fi = i;
                                                // Coordinates are truncated toward zero, so
                                                // 10.9,64.0,-2.5 prints as 10,64,-2.
                                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                        "  §7" + fi + ": §f"
                                                                + (int) p.x + "," + (int) p.y + "," + (int) p.z), false);
                                            }
                                            return 1;
                                        }))));
    }

    /**
     * Searches every level for NPC entities whose npc id equals npcId and passes each one to fn;
     * when nothing matches nothing happens, and if several entities share the id, each of them is
     * changed.
     */
    private static void applyToEntity(CommandSourceStack src, String npcId, Consumer<NpcEntity> fn) {
        for (ServerLevel lvl : src.m_81377_().m_129785_()) {
            lvl.m_143280_(ModEntities.NPC.get(), e -> npcId.equals(e.getNpcId()))
                    .forEach(fn);
        }
    }

    /**
     * Copies a record under newId: plain fields are assigned, and the lists and maps are copied
     * into new collections so the copy shares no mutable state with src.
     */
    private static NpcData cloneData(NpcData src, String newId) {
        NpcData c = new NpcData();
        c.id         = newId;
        c.model      = src.model;
        c.skin       = src.skin;
        c.dimension  = src.dimension;
        c.scale      = src.scale;
        c.yaw        = src.yaw;
        c.pitch      = src.pitch;
        c.physics    = src.physics;
        c.group      = src.group;
        // tags is copied into a new list, so adding a tag to the clone leaves the source's tags
        // unchanged.
        c.tags       = new ArrayList<>(src.tags);
        // Точку спавна сдвигаем чтобы не попасть прямо в оригинал.
        c.x = src.x + 1.5; c.y = src.y; c.z = src.z;
        // When src.ai is null, the copy keeps whatever ai object new NpcData() gave it; otherwise
        // brains and params are copied into fresh collections.
        if (src.ai != null) {
            c.ai.brains = new ArrayList<>(src.ai.brains);
            c.ai.params = new HashMap<>(src.ai.params);
        }
        // When src.animations is null, the copy keeps the animations map its constructor set.
        if (src.animations != null) {
            c.animations = new HashMap<>(src.animations);
        }
        // Each point is rebuilt as a new Point, so moving a point on one route does not move it on
        // the other; a null route stays unset on the copy.
        if (src.route != null) {
            c.route = new NpcData.Route();
            c.route.loop  = src.route.loop;
            c.route.speed = src.route.speed;
            for (NpcData.Point p : src.route.points) {
                c.route.points.add(new NpcData.Point(p.x, p.y, p.z));
            }
        }
        return c;
    }

    /**
     * Tries src_copy_1, src_copy_2 and so on, returning the first that is not in the store: with
     * guard and guard_copy_1 already used, it returns guard_copy_2.
     */
    private static String generateCopyId(String src) {
        int n = 1;
        String candidate;
        do {
            candidate = src + "_copy_" + n;
            n++;
        } while (NpcManager.exists(candidate));
        return candidate;
    }

    /**
     * Delegates to BrainRegistry, so ai add accepts only brain names that are registered there
     * when the command runs.
     */
    private static boolean isKnownBrain(String name) {
        return BrainRegistry.isRegistered(name);
    }
}
