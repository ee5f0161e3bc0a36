/*
 * Keeps each player's HUD in sync with the server. Once a second it works out, for every player
 * and HUD element, whether the element is visible and what text or bar values it shows, then sends
 * only the keys that changed since the last send. Visibility comes from group state, a per-player
 * override, or a command condition run through execute if and cached for a few ticks. When an
 * element's visibility flips between sends, its show or hide script runs as that player. The
 * static maps persist across ticks; the snapshot and condition entries are trimmed when a player
 * logs out. Zone and particle runtimes are also ticked from here.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.hud.HudElement;
import com.welrolor.editmode.hud.HudGroupState;
import com.welrolor.editmode.hud.HudManager;
import com.welrolor.editmode.hud.HudPlaceholders;
import com.welrolor.editmode.hud.HudPlayerState;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SyncHudValuesPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class HudEvents {

    // 上一次广播的快照（playerId → key → value）
    private static final Map<UUID, Map<String, String>> SNAPSHOTS = new HashMap<>();
    // condition_cache：key = playerId + ":" + elementId, value = 上次条件结果 + 过期 tick
    private static final Map<String, CachedBool> CONDITION_CACHE = new HashMap<>();
    // 脚本是否存在缓存（避免频繁 IO）
    private static final Map<String, Boolean> SCRIPT_EXISTS_CACHE = new HashMap<>();

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        HudManager.load(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        HudManager.save(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        // Without a snapshot, a rejoining player starts from an empty previous map. Their first
        // update therefore sends every key and fires no show or hide script.
        SNAPSHOTS.remove(uuid);
        HudPlayerState.clear(uuid);
        HudGroupState.clear(uuid);
        // 清掉该玩家的条件缓存（key 形如 "uuid:elementId"）
        final String prefix = uuid.toString() + ":";
        // This prefix matches the keys built in testConditionCached, since concatenating a UUID
        // with a string uses its toString form.
        CONDITION_CACHE.keySet().removeIf(k -> k.startsWith(prefix));
    }

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so this body runs once per server tick, not twice.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // Zones (enter/exit/inside scripts) and playing particle presets advance every tick, ahead
        // of the once-a-second HUD update below.
        com.welrolor.editmode.zone.ZoneTracker.tick(server);
        com.welrolor.editmode.particle.ParticleRuntimeManager.tick(server);
        // 每 1 秒（20 tick）
        if (server.m_129921_() % 20 != 0) return;

        // Each player is handled separately, so a failing update is logged and the other players
        // still get theirs.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            try {
                updateForPlayer(server, player);
            } catch (Exception e) {
                EditMode.LOGGER.error("HUD update failed for " + player.m_7755_().getString(), e);
            }
        }
    }

    private static void updateForPlayer(MinecraftServer server, ServerPlayer player) {
        Map<String, String> current = new HashMap<>();
        // previous is created empty on first use, so every key of a new player counts as changed.
        Map<String, String> previous = SNAPSHOTS.computeIfAbsent(player.m_20148_(), k -> new HashMap<>());
        // 遍历所有全局元素
        for (HudElement el : HudManager.all().values()) {
            HudPlayerState.Override ov = HudPlayerState.get(player.m_20148_(), el.id);
            // 分组级覆盖（若有组）
            boolean groupVisible = true;
            // A null or empty group both mean no group, which leaves groupVisible true.
            if (el.group != null && !el.group.isEmpty()) {
                groupVisible = HudGroupState.isVisible(player.m_20148_(), el.group);
            }
            boolean visible;
            // Precedence: a hidden group beats everything, then a non-null per-player visible
            // override, then the cached condition.
            if (!groupVisible) {
                // 组隐藏 → 元素不可见
                visible = false;
            } else if (ov != null && ov.visible != null) {
                // 组可见 + 单元素个人覆盖
                visible = ov.visible;
            } else {
                // 默认：走原始条件逻辑
                visible = testConditionCached(el, player, server);
            }
            // 检测 visible 状态变化：从 0→1 触发 scriptOnShow，从 1→0 触发 scriptOnHide
            String prevVis = previous.get(el.id + ".visible");
            String newVis = visible ? "1" : "0";
            current.put(el.id + ".visible", newVis);
            // A null previous value, as on a player's first update, fires nothing; only a real
            // change does. For example, previous "0" and new "1" runs scriptOnShow.
            if (prevVis != null && !prevVis.equals(newVis)) {
                if ("1".equals(newVis)) {
                    fireScriptIfExists(server, player, el.scriptOnShow);
                } else {
                    fireScriptIfExists(server, player, el.scriptOnHide);
                }
            }
            // 仅 visible=true 的元素才做占位符替换/数据计算
            //   visible=false 的元素其 text/value/max/fill 不会被记录到快照
            if (!visible) continue;
            switch (el.type) {
                case TEXT: {
                    // An override text replaces el.text before placeholder substitution, and an
                    // override color replaces el.color. The color is sent as-is, without
                    // substitution.
                    String text = ov != null && ov.text != null
                            ? HudPlaceholders.substitute(ov.text, player, server, true)
                            : HudPlaceholders.substitute(el.text, player, server, true);
                    current.put(el.id + ".text", text);
                    String color = ov != null && ov.color != null ? ov.color : el.color;
                    current.put(el.id + ".color", color);
                    break;
                }
                case PROGRESS_BAR:
                case CIRCULAR_BAR: {
                    // value：个人覆盖优先，否则占位符替换
                    String valStr = ov != null && ov.value != null
                            ? String.valueOf(ov.value)
                            : HudPlaceholders.substitute(el.barValue, player, server, true);
                    current.put(el.id + ".value", valStr);
                    current.put(el.id + ".max", HudPlaceholders.substitute(el.barMax, player, server, true));
                    String color = ov != null && ov.color != null ? ov.color : el.barFill;
                    current.put(el.id + ".fill", color);
                    break;
                }
                // 其它类型仅需 visible
            }
        }
        // 比较 delta
        Map<String, String> delta = new HashMap<>();
        // Trace: previous {hp.visible=1, hp.text=HP 20} with current {hp.visible=0}. The delta
        // gets hp.visible=0 because the value differs, and hp.text="" because current no longer
        // has that key.
        for (Map.Entry<String, String> e : current.entrySet()) {
            if (!e.getValue().equals(previous.get(e.getKey()))) {
                delta.put(e.getKey(), e.getValue());
            }
        }
        // 同时清理：上次有但这次没有的 key，告诉客户端移除
        for (String key : previous.keySet()) {
            if (!current.containsKey(key)) {
                delta.put(key, ""); // 空字符串表示移除
            }
        }
        if (!delta.isEmpty()) {
            NetworkHandler.INSTANCE.send(
                    net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                    new SyncHudValuesPacket(delta));
            // The delta, removal markers included, is merged into previous only after a send, so
            // previous tracks what the client was told. An empty delta sends nothing.
            previous.putAll(delta);
        }
    }

    /** condition_cache 条目：缓存值 + 过期 tick */
    private static class CachedBool {
        /**
         * The condition result, reused until the server tick count reaches expiresAt.
         */
        final boolean value;
        final long expiresAt;
        CachedBool(boolean v, long e) { this.value = v; this.expiresAt = e; }
    }

    // HUD 条件求值缓存有效期：10 tick
    private static final long CONDITION_CACHE_TTL_TICKS = 10L;

    /** 带缓存的条件求值：按玩家 + 元素缓存结果，减少命令执行次数 */
    private static boolean testConditionCached(HudElement el, ServerPlayer player, MinecraftServer server) {
        // No condition means always visible, and no cache entry is made.
        if (el.condition == null || el.condition.isEmpty()) return true;
        String key = player.m_20148_() + ":" + el.id;
        long now = server.m_129921_();
        CachedBool cached = CONDITION_CACHE.get(key);
        // A result stored at tick 100 with the 10-tick TTL is reused up to tick 109 and recomputed
        // at 110.
        if (cached != null && now < cached.expiresAt) {
            return cached.value; // 复用缓存
        }
        boolean result = testCondition(el, player, server);
        CONDITION_CACHE.put(key, new CachedBool(result, now + CONDITION_CACHE_TTL_TICKS));
        // 每 30 秒清理过期条目
        if (now % 600 == 0) {
            CONDITION_CACHE.entrySet().removeIf(e -> now > e.getValue().expiresAt + 200);
        }
        return result;
    }

    /** 用 /execute if 机制测试条件；按模式选择执行源 */
    private static boolean testCondition(HudElement el, ServerPlayer player, MinecraftServer server) {
        try {
            net.minecraft.commands.CommandSourceStack src;
            // Any mode other than exactly "per_player", null included, runs from the server
            // source.
            if ("per_player".equals(el.mode)) {
                // 以玩家执行源运行（可使用坐标、标签、分数）
                src = player.m_20203_().m_81325_(4);
            } else {
                // 全局模式：以服务器源运行
                src = server.m_129893_().m_81325_(4);
            }
            // The condition is appended to "execute if ", so it must be a valid argument to that
            // command. A returned count above zero counts as true.
            int result = server.m_129892_().m_82094_().execute(
                    "execute if " + el.condition, src);
            return result > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** 触发 HUD 脚本 */
    public static void fireScript(MinecraftServer server, ServerPlayer player, String scriptName) {
        // A null or empty name does nothing.
        if (scriptName == null || scriptName.isEmpty()) return;
        // ScriptManager.load 返回的是文件内容（String），不是脚本列表
        String content = com.welrolor.editmode.script.ScriptManager.load(server, scriptName);
        // A null load result ends the call silently, with nothing run.
        if (content == null) return;
        // 执行：用 ScriptContext + ScriptExecutor 真正解析并执行各行命令
        // 以玩家作为执行源（@s / 坐标 / 距离 均生效）
        com.welrolor.editmode.script.ScriptContext ctx = new com.welrolor.editmode.script.ScriptContext();
        // The context carries the player's name and the fixed event value "hud". The content is
        // split with String.lines and run from the player's command source.
        ctx.set("player", player.m_7755_().getString());
        ctx.set("event", "hud");
        com.welrolor.editmode.script.ScriptExecutor.run(scriptName,
                player.m_20203_().m_81325_(4),
                content.lines().toList(), ctx);
    }

    /** 仅当脚本文件存在时才触发（脚本不存在时静默跳过），用于 scriptOnShow/scriptOnHide */
    private static void fireScriptIfExists(MinecraftServer server, ServerPlayer player, String scriptName) {
        if (scriptName == null || scriptName.isEmpty()) return;
        Boolean exists = SCRIPT_EXISTS_CACHE.get(scriptName);
        // Existence is checked once per script name by loading it, and the answer stays in the
        // static map. This class never removes entries, so the first answer for a name keeps
        // deciding later calls. When it is true, fireScript loads the content again.
        if (exists == null) {
            exists = com.welrolor.editmode.script.ScriptManager.load(server, scriptName) != null;
            SCRIPT_EXISTS_CACHE.put(scriptName, exists);
        }
        if (exists) fireScript(server, player, scriptName);
    }
}
