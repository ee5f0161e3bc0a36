/*
 * Holds the current global and effective InventoryRules references. The update methods turn null
 * into a fresh empty InventoryRules, so the getters never return null. clear resets both the same
 * way.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.inventory.InventoryRules;

/**
 * Клиентский кеш текущих настроек инвентаря: глобальных и эффективных для игрока.
 */
public final class ClientInventoryCache {

    private static InventoryRules global = new InventoryRules();
    private static InventoryRules effective = new InventoryRules();

    private ClientInventoryCache() {}

    public static InventoryRules getGlobal() { return global; }
    public static InventoryRules getEffective() { return effective; }

    public static void updateGlobal(InventoryRules r) { global = r == null ? new InventoryRules() : r; }
    public static void updateEffective(InventoryRules r) { effective = r == null ? new InventoryRules() : r; }

    public static void clear() {
        global = new InventoryRules();
        effective = new InventoryRules();
    }
}
