/*
 * Builds the Brigadier command tree rooted at "window", whose subcommands list the registered
 * windows, open one for the calling player, block or unblock a window or all of them, and reload
 * the definitions. Every handler reads the shared registry in WindowManager. Block, unblock and
 * reload then call WindowNet.syncAll, and block and unblock first persist the change with
 * WindowManager.save. Handlers return 1 when they act and 0 when they reject input, and they
 * report back through chat messages.
 */
package com.welrolor.editmode.command;

import com.welrolor.editmode.network.WindowNet;
import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.WindowManager;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/**
 * window ...
 *
 *   list
 *   open &lt;id&gt;            — серверное открытие окна игроку (id из реестра)
 *   block &lt;id&gt;           — глобально заблокировать
 *   unblock &lt;id&gt;
 *   block all
 *   unblock all
 *   reload                 — перезагрузить окна и разослать
 */
public final class WindowCommand {

    /**
     * Suggests every registered window id, built fresh on each request so ids added by a reload
     * show up at once.
     */
    private static final SuggestionProvider<CommandSourceStack> WINDOW_IDS = (ctx, builder) ->
            SharedSuggestionProvider.m_82970_(
                    WindowManager.getAll().stream().map(w -> w.id).toList(), builder);

    /**
     * Uses Collectors.toList instead of Stream.toList because the list must accept the extra "all"
     * entry, and Stream.toList gives an unmodifiable list.
     */
    private static final SuggestionProvider<CommandSourceStack> WINDOW_IDS_OR_ALL = (ctx, builder) -> {
        java.util.List<String> ids = WindowManager.getAll().stream().map(w -> w.id)
                .collect(java.util.stream.Collectors.toList());
        // "all" is suggested because cmdBlock and cmdUnblock treat it as a keyword for every
        // window.
        ids.add("all");
        return SharedSuggestionProvider.m_82970_(ids, builder);
    };

    /**
     * The list and open branches carry no requires check, so any source reaches them. Block,
     * unblock and reload each require the source check with argument 2. The id argument uses
     * StringArgumentType.string(), so an id containing spaces must be quoted.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("window")
                .then(Commands.m_82127_("list")
                    .executes(WindowCommand::cmdList))
                .then(Commands.m_82127_("open")
                    .then(Commands.m_82129_("id", StringArgumentType.string())
                        .suggests(WINDOW_IDS)
                        .executes(WindowCommand::cmdOpen)))
                .then(Commands.m_82127_("block")
                    .requires(src -> src.m_6761_(2))
                    .then(Commands.m_82129_("id", StringArgumentType.string())
                        .suggests(WINDOW_IDS_OR_ALL)
                        .executes(WindowCommand::cmdBlock)))
                .then(Commands.m_82127_("unblock")
                    .requires(src -> src.m_6761_(2))
                    .then(Commands.m_82129_("id", StringArgumentType.string())
                        .suggests(WINDOW_IDS_OR_ALL)
                        .executes(WindowCommand::cmdUnblock)))
                .then(Commands.m_82127_("reload")
                    .requires(src -> src.m_6761_(2))
                    .executes(WindowCommand::cmdReload));
    }

    /**
     * An empty registry still returns 1 with a short notice. Otherwise it prints the count, then
     * one line per window with its blocked state and either its key code or "cmd-only" when there
     * is no trigger or the key code is -1.
     */
    private static int cmdList(CommandContext<CommandSourceStack> ctx) {
        var all = WindowManager.getAll();
        if (all.isEmpty()) { send(ctx, "§7Окон нет"); return 1; }
        send(ctx, "§eОкна (" + all.size() + "):");
        for (CustomWindow w : all) {
            String state = WindowManager.isBlocked(w.id) ? "§c[blocked]" : "§a[ok]";
            String key   = (w.trigger != null && w.trigger.keyCode != -1)
                    ? "§7key=" + w.trigger.keyCode : "§7cmd-only";
            send(ctx, " " + state + " §f" + w.id + " §7\"" + w.title + "\" " + key);
        }
        return 1;
    }

    /**
     * Checks run in a fixed order: a player source, a known id, not blocked, and the trigger
     * allowing commands. Only then does it call WindowNet.tryOpen, and the first failing check
     * returns 0.
     */
    private static int cmdOpen(CommandContext<CommandSourceStack> ctx) {
        var sp = ctx.getSource().m_230896_();
        // A source that yields no player, such as a console, gets a text reply through send,
        // because sp cannot be messaged.
        if (sp == null) {
            send(ctx, "§cТолько для игрока");
            return 0;
        }
        String id = StringArgumentType.getString(ctx, "id");
        CustomWindow w = WindowManager.get(id);
        if (w == null) {
            sp.m_5661_(Component.m_237115_("editmode.window.not_found"), false);
            return 0;
        }
        if (WindowManager.isBlocked(id)) {
            sp.m_5661_(Component.m_237115_("editmode.window.is_blocked"), false);
            return 0;
        }
        // A window with no trigger counts as openable by command; only an explicit allowCommand of
        // false refuses it.
        if (w.trigger != null && !w.trigger.allowCommand) {
            sp.m_5661_(Component.m_237113_("§cЭто окно нельзя открыть по команде"), false);
            return 0;
        }
        WindowNet.tryOpen(sp, id, false);
        return 1;
    }

    /**
     * "all" is matched case-insensitively before any registry lookup, so "ALL" also blocks
     * everything. For both paths, saving happens before syncing, so the file already holds the new
     * state when clients are told.
     */
    private static int cmdBlock(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        if ("all".equalsIgnoreCase(id)) {
            WindowManager.setAllBlocked(true);
            WindowManager.save(ctx.getSource().m_81377_());
            WindowNet.syncAll(ctx.getSource().m_81377_());
            send(ctx, "§aЗаблокированы все окна");
            return 1;
        }
        // An unknown id returns 0 before anything is saved or synced.
        if (WindowManager.get(id) == null) {
            send(ctx, "§cОкно §f" + id + " §cне найдено");
            return 0;
        }
        WindowManager.setBlocked(id, true);
        WindowManager.save(ctx.getSource().m_81377_());
        WindowNet.syncAll(ctx.getSource().m_81377_());
        send(ctx, "§aОкно §f" + id + " §aзаблокировано");
        return 1;
    }

    /**
     * Mirrors cmdBlock with false, including the "all" keyword and the reject-before-save order
     * for unknown ids.
     */
    private static int cmdUnblock(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        if ("all".equalsIgnoreCase(id)) {
            WindowManager.setAllBlocked(false);
            WindowManager.save(ctx.getSource().m_81377_());
            WindowNet.syncAll(ctx.getSource().m_81377_());
            send(ctx, "§aРазблокированы все окна");
            return 1;
        }
        if (WindowManager.get(id) == null) {
            send(ctx, "§cОкно §f" + id + " §cне найдено");
            return 0;
        }
        WindowManager.setBlocked(id, false);
        WindowManager.save(ctx.getSource().m_81377_());
        WindowNet.syncAll(ctx.getSource().m_81377_());
        send(ctx, "§aОкно §f" + id + " §aразблокировано");
        return 1;
    }

    /**
     * No save follows the load, and the count reported is taken after the load, so it reflects
     * what was just read.
     */
    private static int cmdReload(CommandContext<CommandSourceStack> ctx) {
        WindowManager.load(ctx.getSource().m_81377_());
        WindowNet.syncAll(ctx.getSource().m_81377_());
        send(ctx, "§aОкна перезагружены: §f" + WindowManager.getAll().size());
        return 1;
    }

    /**
     * Sends the text as a literal Component through a supplier, so the § colour codes inside msg
     * pass straight through.
     */
    private static void send(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
    }

    private WindowCommand() {}
}
