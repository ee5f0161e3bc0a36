/*
 * Checks the inventory rules: global and per-player switches for parts of the inventory, blocked
 * slots named singly or as ranges, and blocked categories, all set by command and saved to
 * inventory.json and inventory_players.json. The rules are observed in the client's cached copy,
 * in items moved out of blocked slots on the next tick, in give and pickup, and in the launcher's
 * key and click inputs. slot reads one inventory slot as text. pickupRefused posts a pickup event
 * straight to the event bus, so a rule can be tested without moving the player.
 */
package com.welrolor.editmode.inventory;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.ClientInventoryCache;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Inventory rules by command, their files, enforcement over ticks and pickups, join
 * sync, and give; the rules against what the launcher causes (the inventory key and slot clicks, F, armor by use or
 * /item replace, picking up a dropped item).
 */
class InventoryJobsTest extends GameTest {

    /** "id xN" of the player's inventory slot i, or "empty". */
    private String slot(int i) {
        // Slot numbers are inventory indices. The assertions below use 0 for hotbar_1, 9 for
        // main_1, 39 for the head slot and 40 for the offhand.
        ItemStack s = game.player().m_150109_().m_8020_(i);
        // Uses the registry key's path without its namespace, so minecraft:diamond prints as
        // diamond x5.
        return s.m_41619_() ? "empty" : ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_() + " x" + s.m_41613_();
    }

    /**
     * Forge's post returns true when a listener cancels the event, which is read here as a refused
     * pickup. The item entity at 0,64,0 only carries the stack.
     */
    private boolean pickupRefused(String item) {
        var p = game.player();
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(net.minecraft.resources.ResourceLocation.m_135820_(item)), 1);
        return MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(p, new ItemEntity(p.m_9236_(), 0, 64, 0, stack)));
    }

    @Test
    void ruleCommandsWriteTheirFilesAndSurviveARestart() throws Exception {
        // A rule with no player argument is global and updates both the client's global and
        // effective copies.
        assertTrue(run("/editmode inv armor false").contains("armor = §efalse §7(global)"));
        assertFalse(ClientInventoryCache.getGlobal().armor);
        assertTrue(ClientInventoryCache.getEffective().mainSlots);
        // Naming a player stores an override that changes only that player's effective rules.
        assertTrue(run("/editmode inv main_slots false Dev").contains("main_slots = §efalse §7(1 player(s))"));
        assertFalse(ClientInventoryCache.getEffective().mainSlots);
        // hotbar_1-3 expands to three named slots. bogus and main_28 are both refused as unknown.
        assertTrue(run("/editmode inv slot hotbar_1-3 block").contains("Blocked slots §ehotbar_1, hotbar_2, hotbar_3 §7(global)"));
        assertTrue(run("/editmode inv slot bogus block").contains("§cUnknown slot or range: §fbogus"));
        assertTrue(run("/editmode inv slot main_28 block").contains("§cUnknown slot or range: §fmain_28"));
        assertTrue(run("/editmode inv category bogus block").contains("§cUnknown category: §fbogus"));
        assertTrue(run("/editmode inv category offhand block").contains("Category §eoffhand §f→ §eblocked"));
        // Whitespace is stripped so the check does not depend on how the file is pretty-printed.
        String global = read("inventory.json").replaceAll("\\s", "");
        assertTrue(global.contains("\"armor\":false,\"offhand\":false,\"blocked_slots\":[\"hotbar_1\",\"hotbar_2\",\"hotbar_3\"]"), global);
        String uuid = game.player().m_20148_().toString();
        assertEquals("{\"" + uuid + "\":{\"main_slots\":false}}", read("inventory_players.json").replaceAll("\\s", ""));
        // After the restart the list shows each rule's state, and info marks main_slots as a
        // player override.
        restart();
        String list = run("/editmode inv list");
        assertTrue(list.contains("§c✖ §farmor") && list.contains("§c✖ §foffhand") && list.contains("§a✔ §fmain_slots"), list);
        assertTrue(list.contains("blocked_slots: §ehotbar_1, hotbar_2, hotbar_3"), list);
        assertTrue(run("/editmode inv info Dev").contains("§c✖ §fmain_slots §7= §efalse §7(player override)"));
        // reset with a player drops only that player's overrides, leaving an empty object. reset
        // without one restores the global defaults, after which no false remains in the file.
        run("/editmode inv reset Dev");
        assertEquals("{}", read("inventory_players.json"));
        assertTrue(run("/editmode inv reset", "/editmode inv list").contains("§a✔ §farmor"));
        assertFalse(read("inventory.json").contains("false"));
    }

    @Test
    void itemsLeaveBlockedSlotsAndGiveUsesAllowedOnes() {
        assertTrue(run("/editmode give Dev diamond 5").contains("§aВыдано: 1"));
        assertEquals("diamond x5", slot(0));
        // Blocking hotbar_1 and ticking once moves its stack to the next slot, index 1.
        run("/editmode inv slot hotbar_1 block", "tick");
        assertEquals("empty", slot(0));
        assertEquals("diamond x5", slot(1));
        // With the whole hotbar blocked, the stack moves to the first main slot, index 9.
        run("/editmode inv slot hotbar_1-9 block", "tick");
        assertEquals("diamond x5", slot(9));
        // give accepts ids with or without minecraft:. It tops up the diamond stack (5+3=8) and
        // puts stone in the next allowed slot, 10.
        run("/editmode give Dev minecraft:diamond 3", "/editmode give Dev stone 2");
        assertEquals("diamond x8", slot(9));
        assertEquals("stone x2", slot(10));
        assertEquals("empty", slot(0));
        assertTrue(run("/editmode give Dev minecraft:nosuchitem").contains("§cПредмет не найден: minecraft:nosuchitem"));
    }

    @Test
    void giveSplitsACountAboveTheStackLimit() {
        // 100 diamonds split at the 64 stack limit: 64 in slot 0 and 36 in slot 1.
        assertTrue(run("/editmode give Dev diamond 100").contains("§aВыдано: 1"));
        assertEquals("diamond x64", slot(0));
        assertEquals("diamond x36", slot(1));
    }

    @Test
    void aJoiningClientGetsTheRules() {
        // A blocked slot, a global switch and a per-player override are all set before the client
        // reconnects.
        run("/editmode inv slot hotbar_3 block", "/editmode inv inventory_access false", "/editmode inv armor false Dev");
        game.quit();
        ClientInventoryCache.clear(); // as a new client process starts
        game = Launcher.start(world, line -> {});
        // The fresh client receives the global blocked slot and the effective values, where both
        // access and armor are false.
        assertEquals("[hotbar_3]", ClientInventoryCache.getGlobal().blockedSlots.toString());
        assertFalse(ClientInventoryCache.getEffective().inventoryAccess || ClientInventoryCache.getEffective().armor);
    }

    @Test
    void pickupAndGiveWithNoAllowedRoom() {
        // With no rules, stone can be picked up. Once every category is blocked, pickup is
        // refused, and give prints an extra message while slot 0 stays empty.
        assertFalse(pickupRefused("minecraft:stone"));
        run("/editmode inv category all block");
        assertTrue(pickupRefused("minecraft:stone"));
        String given = run("/editmode give Dev stone 2");
        assertTrue(given.contains("Доступные слоты заняты") && given.contains("§aВыдано: 1"), given);
        assertEquals("empty", slot(0));
        // With categories unblocked but main_slots off, pickup works again, since the hotbar alone
        // has room.
        run("/editmode inv category all unblock", "/editmode inv main_slots false");
        assertFalse(pickupRefused("minecraft:stone"));
    }

    @Test
    void theInventoryKeyOpensTheScreenOnlyWithInventoryAccess() {
        run("/editmode inv inventory_access false");
        // Key 69 opens nothing while inventory access is off. This still holds after a restart
        // with a cleared client cache, so the rule arrives from the server at join.
        assertTrue(run("key 69", "screen").contains("no screen"));
        ClientInventoryCache.clear(); // as a new client process starts
        restart();
        assertTrue(run("key 69", "screen").contains("no screen"));
        String screen = run("/editmode inv inventory_access true", "/editmode give Dev diamond 5", "key 69", "screen");
        // Once access is allowed, the screen lists the diamonds in its slot 36, which holds
        // inventory slot 0.
        assertTrue(screen.contains("screen InventoryScreen") && screen.contains("slot 36 [400,329] minecraft:diamond x5"), screen);
    }

    @Test
    void aClickOnABlockedSlotTakesNothing() {
        // Clicks here are screen pixels. 408,337 falls inside the slot drawn at 400,329, and
        // 408,279 inside the one at 400,271.
        run("/editmode give Dev diamond 5", "key 69");
        assertTrue(run("click 408 337", "screen").contains("cursor: minecraft:diamond x5")); // hotbar_1
        run("click 408 279"); // main_1
        assertEquals("empty", slot(0));
        assertEquals("diamond x5", slot(9));
        // With main_1 blocked, the same click leaves the stack where it is and the cursor empty.
        String screen = run("/editmode inv slot main_1 block", "click 408 279", "screen");
        assertTrue(screen.contains("slot 9 [400,271] minecraft:diamond x5") && screen.contains("cursor: empty"), screen);
    }

    @Test
    void theSwapKeyFollowsTheOffhandRule() {
        // With offhand off, the swap key leaves the diamonds in hand. Once it is allowed, they
        // move to index 40.
        run("/editmode give Dev diamond 5", "/editmode inv offhand false", "key key.swapOffhand");
        assertEquals("diamond x5", slot(0));
        run("/editmode inv offhand true", "key key.swapOffhand");
        assertEquals("empty", slot(0));
        assertEquals("diamond x5", slot(40));
    }

    @Test
    void armorGoesOnByUseOrCommandOnlyWhileAllowed() {
        // Using a helmet equips it only while armor is allowed. Turning armor off later moves it
        // from 39 back to 0 on the next tick.
        run("/editmode give Dev iron_helmet", "/editmode inv armor false", "use");
        assertEquals("iron_helmet x1", slot(0));
        run("/editmode inv armor true", "use");
        assertEquals("empty", slot(0));
        assertEquals("iron_helmet x1", slot(39));
        run("/editmode inv armor false", "tick");
        assertEquals("iron_helmet x1", slot(0));
        // The vanilla command can still place a helmet. The next tick moves it to slot 1, the
        // first free allowed slot, because slot 0 is taken.
        assertTrue(run("/item replace entity Dev armor.head with minecraft:iron_helmet").contains("Replaced a slot on Dev"));
        assertEquals("iron_helmet x1", slot(39));
        run("tick");
        assertEquals("empty", slot(39));
        assertEquals("iron_helmet x1", slot(1));
    }

    @Test
    void aDroppedItemIsPickedUpOnceAnAllowedSlotHasRoom() {
        // Only hotbar_1 remains allowed, and it holds stone, so the emerald finds no room and is
        // dropped near the player as an item entity.
        run("/editmode give Dev stone", "/editmode inv main_slots false", "/editmode inv slot hotbar_2-9 block");
        assertTrue(run("/editmode give Dev emerald").contains("Доступные слоты заняты"));
        var p = game.player();
        ItemEntity dropped = p.m_9236_().m_45976_(ItemEntity.class, p.m_20191_().m_82400_(2)).get(0);
        // Sixty ticks show the item stays on the ground while no allowed slot has room.
        run("tick 60");
        assertFalse(dropped.m_213877_());
        assertEquals("empty", slot(1));
        // Unblocking hotbar_2 lets the next tick pick the item up into index 1.
        run("/editmode inv slot hotbar_2 unblock", "tick");
        assertTrue(dropped.m_213877_());
        assertEquals("emerald x1", slot(1));
    }
}
