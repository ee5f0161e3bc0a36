/*
 * Holds the six category flags and a set of explicitly blocked slot ids, with a JSON round trip
 * under fixed keys. fromJson starts from defaults, so any missing key stays true, and it drops
 * slot ids rejected by SlotId.isValid. copy gives an independent set, which lets InventoryManager
 * and InventoryRulesResolver change a copy without touching the stored rules.
 */
package com.welrolor.editmode.inventory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Правила доступа к различным частям инвентаря. Глобальный набор хранится
 * в файле inventory.json. Логика применения в {@link InventoryRulesResolver}.
 *
 * Каждый флаг по умолчанию true (всё доступно). Конкретные слоты могут быть
 * дополнительно заблокированы через список {@link #blockedSlots}.
 */
public class InventoryRules {

    /** Общий флаг доступа к инвентарю. */
    public boolean inventoryAccess = true;
    /** Основной рюкзак. */
    public boolean mainSlots = true;
    /** Ячейки 2x2 крафта. */
    public boolean crafting2x2 = true;
    /** 3x3 крафт. */
    public boolean crafting3x3 = true;
    /** Слоты брони. */
    public boolean armor = true;
    /** Offhand (вторая рука). */
    public boolean offhand = true;
    /** Произвольные id слотов, которые блокируются вне зависимости от категорий. */
    public final Set<String> blockedSlots = new LinkedHashSet<>();

    /**
     * These are the JSON property names. InventoryOverrides writes and reads the same names as
     * literal strings, so renaming one here must be matched there.
     */
    public static final String KEY_INV_ACCESS = "inventory_access";
    public static final String KEY_MAIN       = "main_slots";
    public static final String KEY_CRAFT_2X2  = "crafting_2x2";
    public static final String KEY_CRAFT_3X3  = "crafting_3x3";
    public static final String KEY_ARMOR      = "armor";
    public static final String KEY_OFFHAND    = "offhand";
    public static final String KEY_BLOCKED    = "blocked_slots";

    /**
     * The new set is filled from the old one, so clearing or adding to c.blockedSlots never
     * affects this instance.
     */
    public InventoryRules copy() {
        InventoryRules c = new InventoryRules();
        c.inventoryAccess = inventoryAccess;
        c.mainSlots       = mainSlots;
        c.crafting2x2     = crafting2x2;
        c.crafting3x3     = crafting3x3;
        c.armor           = armor;
        c.offhand         = offhand;
        c.blockedSlots.addAll(blockedSlots);
        return c;
    }

    /**
     * The six flags are always written. blocked_slots is omitted when empty, and fromJson then
     * leaves the set empty, so the round trip still holds.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty(KEY_INV_ACCESS, inventoryAccess);
        o.addProperty(KEY_MAIN,       mainSlots);
        o.addProperty(KEY_CRAFT_2X2,  crafting2x2);
        o.addProperty(KEY_CRAFT_3X3,  crafting3x3);
        o.addProperty(KEY_ARMOR,      armor);
        o.addProperty(KEY_OFFHAND,    offhand);
        if (!blockedSlots.isEmpty()) {
            JsonArray arr = new JsonArray();
            for (String s : blockedSlots) arr.add(s);
            o.add(KEY_BLOCKED, arr);
        }
        return o;
    }

    /**
     * A blocked_slots value that is not an array is ignored. An element that is not a primitive
     * makes getAsString throw, and that exception reaches the caller, which InventoryManager.load
     * catches. Duplicates collapse in the set with first-seen order kept. For example,
     * {"armor":false,"blocked_slots":[A,A]} with A valid gives armor false, every other flag true,
     * and the set {A}.
     */
    public static InventoryRules fromJson(JsonObject o) {
        InventoryRules r = new InventoryRules();
        if (o.has(KEY_INV_ACCESS)) r.inventoryAccess = o.get(KEY_INV_ACCESS).getAsBoolean();
        if (o.has(KEY_MAIN))       r.mainSlots       = o.get(KEY_MAIN).getAsBoolean();
        if (o.has(KEY_CRAFT_2X2))  r.crafting2x2     = o.get(KEY_CRAFT_2X2).getAsBoolean();
        if (o.has(KEY_CRAFT_3X3))  r.crafting3x3     = o.get(KEY_CRAFT_3X3).getAsBoolean();
        if (o.has(KEY_ARMOR))      r.armor           = o.get(KEY_ARMOR).getAsBoolean();
        if (o.has(KEY_OFFHAND))    r.offhand         = o.get(KEY_OFFHAND).getAsBoolean();
        if (o.has(KEY_BLOCKED) && o.get(KEY_BLOCKED).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(KEY_BLOCKED)) {
                String id = e.getAsString();
                if (SlotId.isValid(id)) r.blockedSlots.add(id);
            }
        }
        return r;
    }
}
