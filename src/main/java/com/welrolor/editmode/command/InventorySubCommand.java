/*
 * Implements an "inv" command subtree that edits inventory rules, blocked slot ids and categories,
 * either globally or as per-player overrides, and prints them. Every executor takes a targets
 * collection where null means "act on the global rules". The global path mutates
 * InventoryManager's rules, saves, then broadcasts to the server. The per-player path fetches or
 * creates an InventoryOverrides keyed by player UUID, mutates it, stores it with
 * InventoryPlayerState.set, sends that player an update, and saves player state once after the
 * loop. Rule names in RULES drive both the command nodes and the four string switches, so they
 * must stay in step.
 */
package com.welrolor.editmode.command;

import com.welrolor.editmode.inventory.InventoryManager;
import com.welrolor.editmode.inventory.InventoryOverrides;
import com.welrolor.editmode.inventory.InventoryPlayerState;
import com.welrolor.editmode.inventory.InventoryRules;
import com.welrolor.editmode.inventory.InventoryRulesResolver;
import com.welrolor.editmode.inventory.SlotId;
import com.welrolor.editmode.network.NetworkHandler;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class InventorySubCommand {

    /**
     * Order here sets the display order in dumpRules and the order of nodes built in build. Each
     * name must match a case in applyRule, setOverride, getOverride and getRule. A name missing
     * from those switches would register a command that silently changes nothing and always reads
     * as false.
     */
    public static final String[] RULES = {
        "inventory_access", "main_slots", "crafting_2x2",
        "crafting_3x3", "armor", "offhand"
    };
    /**
     * Each entry becomes a literal node under "category". cmdCategory maps main, armor, offhand,
     * craft2 and craft3 to rules, and hotbar and all to slot id lists. "all" also sets every rule.
     */
    public static final String[] CATEGORIES = {
        "hotbar", "main", "armor", "offhand", "craft2", "craft3", "all"
    };

    private static final SuggestionProvider<CommandSourceStack> RULE_SUGGESTIONS =
        (ctx, b) -> SharedSuggestionProvider.m_82967_(RULES, b);
    /**
     * Suggests only single slot ids from SlotId. The slot argument is a plain string, so a typed
     * range such as "name_1-5" is still accepted and expanded later by expandSlotRange.
     */
    private static final SuggestionProvider<CommandSourceStack> SLOT_SUGGESTIONS =
        (ctx, b) -> SharedSuggestionProvider.m_82970_(SlotId.allSlots(), b);
    private static final SuggestionProvider<CommandSourceStack> CATEGORY_SUGGESTIONS =
        (ctx, b) -> SharedSuggestionProvider.m_82967_(CATEGORIES, b);

    private InventorySubCommand() {}

    /**
     * Hangs the whole subtree under a root node supplied by the caller, such as a parent command.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(build());
    }

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // Most actions have a bare form that passes null targets (global) and a form with an
        // entity "target" argument that passes the resolved players. The same lambda pattern
        // repeats for every leaf.
        LiteralArgumentBuilder<CommandSourceStack> inv = Commands.m_82127_("inv")
            .then(Commands.m_82127_("list").executes(InventorySubCommand::cmdList))
            .then(Commands.m_82127_("info")
                .executes(ctx -> cmdInfo(ctx, null))
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> cmdInfo(ctx, EntityArgument.m_91477_(ctx, "target")))))
            .then(Commands.m_82127_("reset")
                .executes(ctx -> cmdReset(ctx, null))
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> cmdReset(ctx, EntityArgument.m_91477_(ctx, "target")))));

        // One node per rule, so adding a name to RULES adds a command automatically.
        for (String rule : RULES) inv.then(buildRuleNode(rule));

        // "list" and "clear" are fixed words. Any other word in that position is taken as a slot
        // id or range for block or unblock.
        inv.then(Commands.m_82127_("slot")
            .then(Commands.m_82127_("list")
                .executes(ctx -> cmdSlotList(ctx, null))
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> cmdSlotList(ctx, EntityArgument.m_91477_(ctx, "target")))))
            .then(Commands.m_82127_("clear")
                .executes(ctx -> cmdSlotClear(ctx, null))
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> cmdSlotClear(ctx, EntityArgument.m_91477_(ctx, "target")))))
            .then(Commands.m_82129_("slot", StringArgumentType.string()).suggests(SLOT_SUGGESTIONS)
                .then(Commands.m_82127_("block")
                    .executes(ctx -> cmdSlotChange(ctx, true, null))
                    .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                        .executes(ctx -> cmdSlotChange(ctx, true, EntityArgument.m_91477_(ctx, "target")))))
                .then(Commands.m_82127_("unblock")
                    .executes(ctx -> cmdSlotChange(ctx, false, null))
                    .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                        .executes(ctx -> cmdSlotChange(ctx, false, EntityArgument.m_91477_(ctx, "target")))))));

        // Builds one literal per known category, each with block or unblock and an optional
        // target.
        LiteralArgumentBuilder<CommandSourceStack> catNode = Commands.m_82127_("category");
        for (String cat : CATEGORIES) {
            catNode.then(Commands.m_82127_(cat)
                .then(Commands.m_82127_("block")
                    .executes(ctx -> cmdCategory(ctx, cat, true, null))
                    .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                        .executes(ctx -> cmdCategory(ctx, cat, true, EntityArgument.m_91477_(ctx, "target")))))
                .then(Commands.m_82127_("unblock")
                    .executes(ctx -> cmdCategory(ctx, cat, false, null))
                    .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                        .executes(ctx -> cmdCategory(ctx, cat, false, EntityArgument.m_91477_(ctx, "target"))))));
        }
        // Catch-all word argument for names not in CATEGORIES. It has no target form, and unknown
        // words reach cmdCategory, which rejects them with an error.
        catNode.then(Commands.m_82129_("cat", StringArgumentType.word()).suggests(CATEGORY_SUGGESTIONS)
            .then(Commands.m_82127_("block")
                .executes(ctx -> cmdCategory(ctx, StringArgumentType.getString(ctx, "cat"), true, null)))
            .then(Commands.m_82127_("unblock")
                .executes(ctx -> cmdCategory(ctx, StringArgumentType.getString(ctx, "cat"), false, null))));
        inv.then(catNode);
        return inv;
    }

    /**
     * "<rule> <bool> [target]" sets the rule globally or as a per-player override. "<rule> clear
     * <target>" exists only with a target, so cmdClearRule always receives a non-null collection.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildRuleNode(String rule) {
        return Commands.m_82127_(rule)
            .then(Commands.m_82129_("value", BoolArgumentType.bool())
                .executes(ctx -> cmdSetRule(ctx, rule, BoolArgumentType.getBool(ctx, "value"), null))
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> cmdSetRule(ctx, rule,
                        BoolArgumentType.getBool(ctx, "value"),
                        EntityArgument.m_91477_(ctx, "target")))))
            .then(Commands.m_82127_("clear")
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> cmdClearRule(ctx, rule,
                        EntityArgument.m_91477_(ctx, "target")))));
    }

    /**
     * Passes null overrides, so every rule line is labelled as global.
     */
    private static int cmdList(CommandContext<CommandSourceStack> ctx) {
        InventoryRules g = InventoryManager.getGlobal();
        reply(ctx, "§a[Edit-Mode] §fInventory rules §7(GLOBAL)§f:");
        dumpRules(ctx, g, null);
        return 1;
    }

    /**
     * With no targets this falls back to the global listing. One target gets a longer header;
     * several targets get one block each. Printed values come from the resolver's effective rules,
     * while the overrides are used only to label where each value comes from. Returns the number
     * of players shown.
     */
    private static int cmdInfo(CommandContext<CommandSourceStack> ctx,
                                Collection<ServerPlayer> targets) throws CommandSyntaxException {
        if (targets == null) return cmdList(ctx);
        if (targets.size() == 1) {
            ServerPlayer p = targets.iterator().next();
            InventoryRules eff = InventoryRulesResolver.effectiveFor(p);
            InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
            reply(ctx, "§a[Edit-Mode] §fEffective inventory for §e" + p.m_7755_().getString() + "§f:");
            dumpRules(ctx, eff, ov);
        } else {
            for (ServerPlayer p : targets) {
                InventoryRules eff = InventoryRulesResolver.effectiveFor(p);
                InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
                reply(ctx, "§a[Edit-Mode] §e" + p.m_7755_().getString() + "§f:");
                dumpRules(ctx, eff, ov);
            }
        }
        return targets.size();
    }

    /**
     * Globally, this resets the rules through InventoryManager, then saves and broadcasts. For
     * players, it clears each stored override and pushes the new state to that player, saving once
     * after the loop rather than per player.
     */
    private static int cmdReset(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (targets == null) {
            InventoryManager.resetGlobal();
            InventoryManager.save(server);
            NetworkHandler.broadcastInventory(server);
            reply(ctx, "§a[Edit-Mode] §fInventory rules reset §7(global)");
        } else {
            for (ServerPlayer p : targets) {
                InventoryPlayerState.clear(p.m_20148_());
                NetworkHandler.sendPlayerInventoryTo(p);
            }
            InventoryPlayerState.save(server);
            reply(ctx, "§a[Edit-Mode] §fPlayer overrides cleared §7(" + targets.size() + ")");
        }
        return 1;
    }

    private static int cmdSetRule(CommandContext<CommandSourceStack> ctx, String rule,
                                   boolean value, Collection<ServerPlayer> targets) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (targets == null) {
            InventoryRules g = InventoryManager.getGlobal();
            applyRule(g, rule, value);
            InventoryManager.save(server);
            NetworkHandler.broadcastInventory(server);
            reply(ctx, "§a[Edit-Mode] §f" + rule + " = §e" + value + " §7(global)");
        } else {
            for (ServerPlayer p : targets) {
                InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
                if (ov == null) ov = new InventoryOverrides();
                setOverride(ov, rule, value);
                InventoryPlayerState.set(p.m_20148_(), ov);
                NetworkHandler.sendPlayerInventoryTo(p);
            }
            InventoryPlayerState.save(server);
            reply(ctx, "§a[Edit-Mode] §f" + rule + " = §e" + value + " §7(" + targets.size() + " player(s))");
        }
        return 1;
    }

    /**
     * Setting the field to null removes that override, which dumpRules then labels as global.
     * Players with no stored overrides are skipped, yet still counted in the reply. The overrides
     * object is kept even if all its fields become null.
     */
    private static int cmdClearRule(CommandContext<CommandSourceStack> ctx, String rule,
                                     Collection<ServerPlayer> targets) {
        MinecraftServer server = ctx.getSource().m_81377_();
        for (ServerPlayer p : targets) {
            InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
            if (ov == null) continue;
            setOverride(ov, rule, null);
            InventoryPlayerState.set(p.m_20148_(), ov);
            NetworkHandler.sendPlayerInventoryTo(p);
        }
        InventoryPlayerState.save(server);
        reply(ctx, "§a[Edit-Mode] §f" + rule + " override cleared §7(" + targets.size() + ")");
        return 1;
    }

    /**
     * The per-player view lists only that player's override set, not the effective set. A missing
     * overrides object or a null set both print "(inherit/none)".
     */
    private static int cmdSlotList(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets) {
        if (targets == null) {
            Set<String> slots = InventoryManager.getGlobal().blockedSlots;
            reply(ctx, "§a[Edit-Mode] §fBlocked slots §7(global)§f: "
                + (slots.isEmpty() ? "§7(none)" : "§e" + String.join(", ", slots)));
        } else {
            for (ServerPlayer p : targets) {
                InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
                Set<String> slots = (ov != null && ov.blockedSlots != null) ? ov.blockedSlots : Set.of();
                reply(ctx, "§a[Edit-Mode] §e" + p.m_7755_().getString() + "§f blocked: "
                    + (slots.isEmpty() ? "§7(inherit/none)" : "§e" + String.join(", ", slots)));
            }
        }
        return 1;
    }

    /**
     * The global set is emptied in place. Each player instead gets a new empty LinkedHashSet, so a
     * non-null empty set is stored. cmdSlotList prints that the same way as a null set.
     */
    private static int cmdSlotClear(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (targets == null) {
            InventoryManager.getGlobal().blockedSlots.clear();
            InventoryManager.save(server);
            NetworkHandler.broadcastInventory(server);
            reply(ctx, "§a[Edit-Mode] §fBlocked slots cleared §7(global)");
        } else {
            for (ServerPlayer p : targets) {
                InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
                if (ov == null) ov = new InventoryOverrides();
                ov.blockedSlots = new LinkedHashSet<>();
                InventoryPlayerState.set(p.m_20148_(), ov);
                NetworkHandler.sendPlayerInventoryTo(p);
            }
            InventoryPlayerState.save(server);
            reply(ctx, "§a[Edit-Mode] §fBlocked slots cleared §7(" + targets.size() + " player(s))");
        }
        return 1;
    }

    /**
     * An unparsable or out-of-range slot argument yields an empty list, and the command returns 0
     * without changing or saving anything. Set add and remove make repeats harmless: blocking an
     * already blocked id leaves it as is. Returns how many ids were affected.
     */
    private static int cmdSlotChange(CommandContext<CommandSourceStack> ctx, boolean block,
                                      Collection<ServerPlayer> targets) {
        String raw = StringArgumentType.getString(ctx, "slot");
        List<String> slots = expandSlotRange(raw);
        if (slots.isEmpty()) {
            replyErr(ctx, "§cUnknown slot or range: §f" + raw);
            return 0;
        }
        MinecraftServer server = ctx.getSource().m_81377_();
        if (targets == null) {
            InventoryRules g = InventoryManager.getGlobal();
            for (String s : slots) {
                if (block) g.blockedSlots.add(s);
                else g.blockedSlots.remove(s);
            }
            InventoryManager.save(server);
            NetworkHandler.broadcastInventory(server);
            reply(ctx, "§a[Edit-Mode] §f" + (block ? "Blocked" : "Unblocked") + " slots §e"
                + String.join(", ", slots) + " §7(global)");
        } else {
            for (ServerPlayer p : targets) {
                InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
                if (ov == null) ov = new InventoryOverrides();
                // Overrides may exist with a null slot set, for example after only rule overrides
                // were set, so the set is created on demand.
                if (ov.blockedSlots == null) ov.blockedSlots = new LinkedHashSet<>();
                for (String s : slots) {
                    if (block) ov.blockedSlots.add(s);
                    else ov.blockedSlots.remove(s);
                }
                InventoryPlayerState.set(p.m_20148_(), ov);
                NetworkHandler.sendPlayerInventoryTo(p);
            }
            InventoryPlayerState.save(server);
            reply(ctx, "§a[Edit-Mode] §f" + (block ? "Blocked" : "Unblocked") + " slots §e"
                + String.join(", ", slots) + " §7(" + targets.size() + " player(s))");
        }
        return slots.size();
    }

    /**
     * For rule categories, blocking stores false and unblocking stores true, since a true rule
     * means the area is allowed. Example: "category armor block" sets the armor rule to false.
     * "category hotbar unblock" removes every hotbar id from the blocked set.
     */
    private static int cmdCategory(CommandContext<CommandSourceStack> ctx, String cat,
                                    boolean block, Collection<ServerPlayer> targets) {
        MinecraftServer server = ctx.getSource().m_81377_();
        String rule = switch (cat) {
            case "main" -> "main_slots";
            case "armor" -> "armor";
            case "offhand" -> "offhand";
            case "craft2" -> "crafting_2x2";
            case "craft3" -> "crafting_3x3";
            default -> null;
        };
        List<String> slotList = switch (cat) {
            case "hotbar" -> SlotId.slotsInCategory("hotbar");
            case "all" -> SlotId.allSlots();
            default -> List.of();
        };
        // Reached for words from the catch-all argument that map to neither a rule nor a slot
        // list, and also if a slot category's list comes back empty.
        if (rule == null && slotList.isEmpty()) {
            replyErr(ctx, "§cUnknown category: §f" + cat);
            return 0;
        }
        if (targets == null) {
            InventoryRules g = InventoryManager.getGlobal();
            if (rule != null) applyRule(g, rule, !block);
            if (!slotList.isEmpty()) {
                for (String s : slotList) {
                    if (block) g.blockedSlots.add(s);
                    else g.blockedSlots.remove(s);
                }
            }
            // "all" has no single rule, so it blocks or unblocks every slot above and then sets
            // all rules in RULES, including inventory_access.
            if (cat.equals("all")) {
                for (String r : RULES) applyRule(g, r, !block);
            }
            InventoryManager.save(server);
            NetworkHandler.broadcastInventory(server);
        } else {
            for (ServerPlayer p : targets) {
                InventoryOverrides ov = InventoryPlayerState.get(p.m_20148_());
                if (ov == null) ov = new InventoryOverrides();
                if (rule != null) setOverride(ov, rule, !block);
                if (!slotList.isEmpty()) {
                    // Created lazily so rule-only categories never add an empty slot set to the
                    // overrides.
                    if (ov.blockedSlots == null) ov.blockedSlots = new LinkedHashSet<>();
                    for (String s : slotList) {
                        if (block) ov.blockedSlots.add(s);
                        else ov.blockedSlots.remove(s);
                    }
                }
                if (cat.equals("all")) {
                    for (String r : RULES) setOverride(ov, r, !block);
                }
                InventoryPlayerState.set(p.m_20148_(), ov);
                NetworkHandler.sendPlayerInventoryTo(p);
            }
            InventoryPlayerState.save(server);
        }
        // One summary reply for both branches; the suffix shows global or the player count.
        reply(ctx, "§a[Edit-Mode] §fCategory §e" + cat + " §f→ §e" + (block ? "blocked" : "unblocked")
            + (targets == null ? " §7(global)" : " §7(" + targets.size() + " player(s))"));
        return 1;
    }

    // Expands a single slot id or a range like "prefix_N-M" / "prefix_N-prefix_M" into valid slot ids.
    static List<String> expandSlotRange(String raw) {
        // A null argument gives an empty list, which callers report as an unknown slot.
        if (raw == null) return List.of();
        // Splits at the last dash. A raw id without any dash is accepted only if SlotId.isValid
        // says so.
        int dash = raw.lastIndexOf('-');
        if (dash < 0) return SlotId.isValid(raw) ? List.of(raw) : List.of();
        String left = raw.substring(0, dash);
        String right = raw.substring(dash + 1);
        int lastUnderscore = left.lastIndexOf('_');
        // A range needs an underscore before its start number; otherwise there is no prefix to
        // build ids from.
        if (lastUnderscore < 0) return List.of();
        // The prefix keeps its trailing underscore, so ids are rebuilt as prefix + number.
        String prefix = left.substring(0, lastUnderscore + 1);
        String leftNum = left.substring(lastUnderscore + 1);
        // The right side may be a bare number or a full id. Only the digits after its last
        // underscore are used, and its prefix is not compared with the left one.
        String rightNum = right.contains("_")
            ? right.substring(right.lastIndexOf('_') + 1)
            : right;
        int first, last;
        try {
            first = Integer.parseInt(leftNum);
            last = Integer.parseInt(rightNum);
        } catch (NumberFormatException e) {
            // Non-numeric ends, such as "a_x-3" or an empty number, give an empty result.
            return List.of();
        }
        // Reversed ranges are normalised, so "a_5-2" expands the same as "a_2-5".
        if (last < first) {
            int swap = first;
            first = last;
            last = swap;
        }
        // Finds the smallest and largest numbers among known ids with this prefix. If none match,
        // lowest stays MAX_VALUE and highest stays MIN_VALUE, so first exceeds last after clamping
        // and the result is empty.
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        for (String known : SlotId.allSlots()) {
            if (!known.startsWith(prefix)) continue;
            try {
                int n = Integer.parseInt(known.substring(prefix.length()));
                lowest = Math.min(lowest, n);
                highest = Math.max(highest, n);
            } catch (NumberFormatException e) {
                // not a numbered slot of this prefix
            }
        }
        // Clamping keeps the loop within known numbers even for a huge typed range. Example:
        // "row_7-row_3" gives prefix "row_" and the range 3..7. If known row_ numbers span 0..8,
        // the range stays 3..7, and each row_3 through row_7 that SlotId.isValid accepts is
        // returned.
        first = Math.max(first, lowest);
        last = Math.min(last, highest);
        List<String> out = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            String id = prefix + i;
            // Gaps in the numbering are skipped rather than failing the whole range.
            if (SlotId.isValid(id)) out.add(id);
        }
        return out;
    }

    /**
     * Writes a global rule by name. An unknown name matches no case and changes nothing.
     */
    private static void applyRule(InventoryRules r, String rule, boolean v) {
        switch (rule) {
            case "inventory_access" -> r.inventoryAccess = v;
            case "main_slots" -> r.mainSlots = v;
            case "crafting_2x2" -> r.crafting2x2 = v;
            case "crafting_3x3" -> r.crafting3x3 = v;
            case "armor" -> r.armor = v;
            case "offhand" -> r.offhand = v;
        }
    }

    /**
     * A null value removes the override for that rule. Non-null values set it.
     */
    private static void setOverride(InventoryOverrides ov, String rule, Boolean v) {
        switch (rule) {
            case "inventory_access" -> ov.inventoryAccess = v;
            case "main_slots" -> ov.mainSlots = v;
            case "crafting_2x2" -> ov.crafting2x2 = v;
            case "crafting_3x3" -> ov.crafting3x3 = v;
            case "armor" -> ov.armor = v;
            case "offhand" -> ov.offhand = v;
        }
    }

    /**
     * Returns null both when the player has no overrides and when that rule is not overridden;
     * dumpRules treats both as global.
     */
    private static Boolean getOverride(InventoryOverrides ov, String rule) {
        if (ov == null) return null;
        return switch (rule) {
            case "inventory_access" -> ov.inventoryAccess;
            case "main_slots" -> ov.mainSlots;
            case "crafting_2x2" -> ov.crafting2x2;
            case "crafting_3x3" -> ov.crafting3x3;
            case "armor" -> ov.armor;
            case "offhand" -> ov.offhand;
            default -> null;
        };
    }

    /**
     * Unknown rule names read as false.
     */
    private static boolean getRule(InventoryRules r, String rule) {
        return switch (rule) {
            case "inventory_access" -> r.inventoryAccess;
            case "main_slots" -> r.mainSlots;
            case "crafting_2x2" -> r.crafting2x2;
            case "crafting_3x3" -> r.crafting3x3;
            case "armor" -> r.armor;
            case "offhand" -> r.offhand;
            default -> false;
        };
    }

    /**
     * The printed value always comes from the effective rules. The label says player override only
     * when the overrides object has a non-null value for that rule. The blocked slots line also
     * comes from the effective rules.
     */
    private static void dumpRules(CommandContext<CommandSourceStack> ctx, InventoryRules eff,
                                   InventoryOverrides ov) {
        for (String rule : RULES) {
            boolean v = getRule(eff, rule);
            Boolean o = getOverride(ov, rule);
            String src = o != null ? "§7(player override)" : "§7(global)";
            String mark = v ? "§a✔" : "§c✖";
            reply(ctx, "  " + mark + " §f" + rule + " §7= §e" + v + " " + src);
        }
        if (eff.blockedSlots.isEmpty()) {
            reply(ctx, "  §7blocked_slots: (none)");
        } else {
            reply(ctx, "  §fblocked_slots: §e" + String.join(", ", eff.blockedSlots));
        }
    }

    /**
     * Wraps the text as a literal component. The § sequences inside are Minecraft formatting codes
     * that color the chat line.
     */
    private static void reply(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
    }

    /**
     * Used on the failure paths that return 0, so nothing was changed when an error is shown.
     */
    private static void replyErr(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_81352_(Component.m_237113_(msg));
    }
}
