/*
 * Server-side networking for custom windows. It builds one JSON snapshot of every registered
 * window, plus the ids of blocked ones, and sends it to one player or to all players. It checks a
 * player's request to open a window; when the request is allowed, it sends the player's purchase
 * counts and then the packet that opens the window. It also handles a purchase from an offer
 * widget. Every check runs before the price is taken, and then the code gives the reward, counts
 * the purchase, saves through WindowManager and reports the result.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.command.EditModeCommand;
import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.ShopReward;
import com.welrolor.editmode.window.WindowGson;
import com.welrolor.editmode.window.WindowManager;
import com.welrolor.editmode.window.WindowTrigger;
import com.welrolor.editmode.window.WindowWidget;
import com.welrolor.editmode.window.widget.OfferWidget;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraftforge.network.PacketDistributor;

/**
 * Holds only static methods; all player state is kept in WindowManager, and each reply is sent to
 * the one player it concerns.
 */
public final class WindowNet {

    /** Broadcast the entire custom-window registry to all players. */
    public static void syncAll(MinecraftServer server) {
        // The snapshot is built once, and the same packet object goes to every player, so all
        // players get identical data.
        SyncCustomWindowsPacket p = buildSync();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp), p);
        }
    }

    /** Sends the custom-window registry to a single player. */
    public static void syncTo(ServerPlayer sp) {
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp), buildSync());
    }

    /**
     * The payload has the form {"windows":[...], "blocked":[ids]}. Blocked ids are gathered only
     * from registered windows, and an empty registry yields two empty arrays.
     */
    private static SyncCustomWindowsPacket buildSync() {
        JsonObject root = new JsonObject();
        JsonArray arr = new JsonArray();
        JsonArray blockedArr = new JsonArray();
        for (CustomWindow w : WindowManager.getAll()) {
            arr.add(WindowGson.GSON.toJsonTree(w));
            if (WindowManager.isBlocked(w.id)) blockedArr.add(w.id);
        }
        root.add("windows", arr);
        root.add("blocked", blockedArr);
        // The whole tree is serialized to one string, so the packet carries text rather than a
        // JSON object.
        return new SyncCustomWindowsPacket(WindowGson.GSON.toJson(root));
    }

    /**
     * Server-side gate when a player asks to open a window.
     * Denies missing or blocked windows, and keybind requests for windows without a key,
     * by sending a WindowBlockedPacket.
     */
    public static void tryOpen(ServerPlayer sp, String windowId, boolean fromKeybind) {
        CustomWindow w = WindowManager.get(windowId);
        if (w == null) {
            sendDeny(sp, windowId, "editmode.window.not_found");
            return;
        }
        if (WindowManager.isBlocked(windowId)) {
            sendDeny(sp, windowId, "editmode.window.is_blocked");
            return;
        }
        WindowTrigger t = w.trigger;
        // Only keybind requests are checked here, and only when the window has a trigger whose
        // keyCode is -1. A window with a null trigger can still be opened by a key.
        if (fromKeybind && t != null && t.keyCode == -1) {
            sendDeny(sp, windowId, "editmode.window.no_keybind");
            return;
        }
        // Send current purchase counts before opening the window
        sendPurchaseCounts(sp, windowId);
        // allowed → open client side
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                new OpenWindowPacket(windowId));
    }

    /**
     * The reason key is forwarded unchanged in a WindowBlockedPacket.
     */
    public static void sendDeny(ServerPlayer sp, String windowId, String reasonKey) {
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                new WindowBlockedPacket(windowId, reasonKey));
    }

    /**
     * The checks run in a fixed order: blocked, window exists, widget is an offer, limit, price
     * configured, reward valid, price affordable. Any failure returns before anything is deducted.
     */
    public static void handlePurchase(ServerPlayer sp, String windowId, String widgetId) {
        // Strict check on server side: can't buy from blocked windows
        if (WindowManager.isBlocked(windowId)) {
            // A blocked window still reports the player's current count, while the two not-found
            // replies report 0.
            sendBuyResult(sp, windowId, widgetId, false, "§cОкно заблокировано",
                    WindowManager.getPurchases(windowId, widgetId, sp.m_20148_()));
            return;
        }
        CustomWindow w = WindowManager.get(windowId);
        if (w == null) {
            sendBuyResult(sp, windowId, widgetId, false, "§cОкно не найдено", 0);
            return;
        }
        WindowWidget ww = w.getWidgetById(widgetId);
        if (!(ww instanceof OfferWidget offer)) {
            sendBuyResult(sp, windowId, widgetId, false, "§cОффер не найден", 0);
            return;
        }
        // Check limit
        int cur = WindowManager.getPurchases(windowId, widgetId, sp.m_20148_());
        // A maxPurchases of 0 or less means there is no limit. With maxPurchases 3, a count of 2
        // passes and becomes 3, and a count of 3 is refused.
        if (offer.maxPurchases > 0 && cur >= offer.maxPurchases) {
            sendBuyResult(sp, windowId, widgetId, false, "§cЛимит покупок исчерпан", cur);
            return;
        }
        // Validate price before deducting anything
        if (!offer.price.isConfigured()) {
            sendBuyResult(sp, windowId, widgetId, false, "§cЦена не настроена", cur);
            return;
        }
        // Validate reward before deducting anything
        if (offer.reward.type == ShopReward.Type.ITEM && !offer.reward.item.isValid()) {
            sendBuyResult(sp, windowId, widgetId, false, "§cНаграда некорректна", cur);
            return;
        }
        // Deduct price
        switch (offer.price.type) {
            case SCORE -> {
                ServerScoreboard sb = sp.m_20194_().m_129896_();
                Objective obj = sb.m_83477_(offer.price.objective);
                if (obj == null) {
                    sendBuyResult(sp, windowId, widgetId, false, "§cТаблица очков не найдена: " + offer.price.objective, cur);
                    return;
                }
                // The balance is read and compared before any change. With a balance of 10 and a
                // price of 4, the score becomes 6; with a balance of 3, the reply shows "(3/4)"
                // and the score stays the same.
                Score score = sb.m_83471_(sp.m_6302_(), obj);
                int have = score.m_83400_();
                if (have < offer.price.scoreAmount) {
                    sendBuyResult(sp, windowId, widgetId, false,
                            "§cНе хватает очков (" + have + "/" + offer.price.scoreAmount + ")", cur);
                    return;
                }
                score.m_83402_(have - offer.price.scoreAmount);
            }
            case ITEM -> {
                // An invalid price item is caught here, after isConfigured has already passed, and
                // the reply includes its parse error.
                if (!offer.price.item.isValid()) {
                    sendBuyResult(sp, windowId, widgetId, false,
                            "§cНекорректный предмет: " + offer.price.item.getParseError(), cur);
                    return;
                }
                // Check and deduct items
                int have = 0;
                // Matching stacks in both lists are totalled first, so that items are removed only
                // when the full price is present.
                for (ItemStack s : sp.m_150109_().f_35974_) {
                    if (offer.price.item.matches(s)) have += s.m_41613_();
                }
                for (ItemStack s : sp.m_150109_().f_35976_) {
                    if (offer.price.item.matches(s)) have += s.m_41613_();
                }
                if (have < offer.price.itemCount) {
                    sendBuyResult(sp, windowId, widgetId, false,
                            "§cНе хватает предметов (" + have + "/" + offer.price.itemCount + ")", cur);
                    return;
                }
                // Remove from the main inventory, then from the offhand
                int need = offer.price.itemCount;
                // Removal walks the first list and then the second, and stops once need reaches 0.
                // A price of 5 with matching stacks of 3 and 4 takes all 3, then 2, and leaves 2.
                for (int i = 0; i < sp.m_150109_().f_35974_.size() && need > 0; i++) {
                    ItemStack s = sp.m_150109_().f_35974_.get(i);
                    if (offer.price.item.matches(s)) {
                        // The amount taken is the smaller of the remaining need and the stack's
                        // own count, so no stack is driven below zero.
                        int take = Math.min(need, s.m_41613_());
                        s.m_41774_(take);
                        need -= take;
                    }
                }
                for (int i = 0; i < sp.m_150109_().f_35976_.size() && need > 0; i++) {
                    ItemStack s = sp.m_150109_().f_35976_.get(i);
                    if (offer.price.item.matches(s)) {
                        int take = Math.min(need, s.m_41613_());
                        s.m_41774_(take);
                        need -= take;
                    }
                }
            }
            case NONE -> {
                sendBuyResult(sp, windowId, widgetId, false, "§cТип цены не задан", cur);
                return;
            }
            default -> { }
        }
        // Give reward
        switch (offer.reward.type) {
            case ITEM -> {
                ItemStack rs = offer.reward.item.createStack(offer.reward.itemCount);
                if (!rs.m_41619_()) {
                    // When the m_36054_ call returns false, the same stack is handed to m_36176_
                    // instead, so the reward is not silently lost.
                    boolean added = sp.m_150109_().m_36054_(rs);
                    if (!added) sp.m_36176_(rs, false);
                }
            }
            case SCRIPT -> {
                if (offer.reward.scriptName != null && !offer.reward.scriptName.isEmpty()) {
                    try {
                        // A failing script is only logged. The price has already been taken, and
                        // the purchase is still counted and reported as a success.
                        EditModeCommand.run(sp.m_20203_(),
                                offer.reward.scriptName, "");
                    } catch (Exception e) {
                        System.err.println("[editmode] shop script failed: " + offer.reward.scriptName + " — " + e);
                    }
                }
            }
            default -> { /* NONE: nothing */ }
        }
        // Increment counter
        WindowManager.incPurchases(windowId, widgetId, sp.m_20148_());
        int newCount = WindowManager.getPurchases(windowId, widgetId, sp.m_20148_());
        WindowManager.save(sp.f_8924_);
        sendBuyResult(sp, windowId, widgetId, true, "§aКуплено!", newCount);
    }

    /**
     * Every outcome of a purchase, success or failure, goes back through this one packet together
     * with the count to show.
     */
    private static void sendBuyResult(ServerPlayer sp, String wid, String wg, boolean ok, String msg, int count) {
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                new ShopBuyResultPacket(wid, wg, ok, msg, count));
    }

    /** Send all non-zero purchase counts for a specific window to a player. */
    public static void sendPurchaseCounts(ServerPlayer sp, String windowId) {
        // An unknown window sends nothing. Only offer widgets with a count above zero are
        // included, so an id missing from the map means zero.
        CustomWindow w = WindowManager.get(windowId);
        if (w == null) return;
        Map<String, Integer> counts = new HashMap<>();
        for (WindowWidget ww : w.widgets) {
            if (ww instanceof OfferWidget) {
                int c = WindowManager.getPurchases(windowId, ww.id, sp.m_20148_());
                if (c > 0) counts.put(ww.id, c);
            }
        }
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sp),
                new SyncPurchaseCountsPacket(windowId, counts));
    }

    /**
     * The private constructor prevents instances.
     */
    private WindowNet() {}
}
