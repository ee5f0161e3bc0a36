package com.welrolor.editmode.inventory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Частичные переопределения инвентарных прав для конкретного игрока.
 *
 * Любое поле == null означает "использовать дефолт из глобальных правил".
 */
public class InventoryOverrides {

    /** Поля с null = "взять из глобалки". Сериализуются только не-null. */
    public Boolean inventoryAccess;
    public Boolean mainSlots;
    public Boolean crafting2x2;
    public Boolean crafting3x3;
    public Boolean armor;
    public Boolean offhand;

    /** null = без изменений (взять blocked_slots целиком из глобалки).
     *  Если задан — это полный список блокированных ячеек для этого игрока. */
    public Set<String> blockedSlots;

    /** true если ни одного поля не задано. Можно удалять запись без потерь. */
    public boolean isEmpty() {
        return inventoryAccess == null
                && mainSlots == null
                && crafting2x2 == null
                && crafting3x3 == null
                && armor == null
                && offhand == null
                && blockedSlots == null;
    }

    /**
     * true если запись ничего не переопределяет.
     *
     * Сравнения с глобальными правилами здесь нет, поэтому метод возвращает
     * просто isEmpty(). Если поле задано — считаем, что оно осмысленное.
     */
    public boolean isRedundant() { return isEmpty(); }

    /**
     * Only set fields are written, so the difference between null and an explicit value survives a
     * save and load. An empty blockedSlots is written as [] and means "nothing blocked by list",
     * which differs from an absent key.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        if (inventoryAccess != null) o.addProperty("inventory_access", inventoryAccess);
        if (mainSlots       != null) o.addProperty("main_slots",       mainSlots);
        if (crafting2x2     != null) o.addProperty("crafting_2x2",     crafting2x2);
        if (crafting3x3     != null) o.addProperty("crafting_3x3",     crafting3x3);
        if (armor           != null) o.addProperty("armor",            armor);
        if (offhand         != null) o.addProperty("offhand",          offhand);
        if (blockedSlots    != null) {
            JsonArray arr = new JsonArray();
            for (String s : blockedSlots) arr.add(s);
            o.add("blocked_slots", arr);
        }
        return o;
    }

    public static InventoryOverrides fromJson(JsonObject o) {
        InventoryOverrides v = new InventoryOverrides();
        // Keys absent from the object stay null and inherit the global value.
        if (o.has("inventory_access")) v.inventoryAccess = o.get("inventory_access").getAsBoolean();
        if (o.has("main_slots"))       v.mainSlots       = o.get("main_slots").getAsBoolean();
        if (o.has("crafting_2x2"))     v.crafting2x2     = o.get("crafting_2x2").getAsBoolean();
        if (o.has("crafting_3x3"))     v.crafting3x3     = o.get("crafting_3x3").getAsBoolean();
        if (o.has("armor"))            v.armor           = o.get("armor").getAsBoolean();
        if (o.has("offhand"))          v.offhand         = o.get("offhand").getAsBoolean();
        // A blocked_slots value that is not an array is ignored, and the field stays null.
        if (o.has("blocked_slots") && o.get("blocked_slots").isJsonArray()) {
            // LinkedHashSet keeps the file order and drops duplicates.
            Set<String> set = new LinkedHashSet<>();
            for (JsonElement e : o.getAsJsonArray("blocked_slots")) {
                String id = e.getAsString();
                // Invalid ids are dropped silently. If none remain, the set is empty but not null,
                // so it still replaces the global list. Example: ["bad"] loads as an empty set and
                // clears every list block for this player.
                if (SlotId.isValid(id)) set.add(id);
            }
            v.blockedSlots = set;
        }
        return v;
    }
}
