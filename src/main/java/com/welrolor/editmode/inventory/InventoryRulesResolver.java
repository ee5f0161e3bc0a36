package com.welrolor.editmode.inventory;

import net.minecraft.server.level.ServerPlayer;

/**
 * Объединяет глобальные правила и персональные переопределения.
 *
 * Логика простая:
 * <pre>
 *   для каждого поля: overrides.X != null ? overrides.X : global.X
 * </pre>
 *
 * blockedSlots: если у игрока явно задан список -> он полностью ЗАМЕНЯЕТ
 * глобальный список (а не дополняет). null = без изменений.
 *
 * При проверке слота учитываются категорийные флаги (main_slots,
 * armor, offhand, crafting_2x2): если для категории выставлено false,
 * все её ячейки блокируются независимо от id-записей.
 */
public final class InventoryRulesResolver {

    private InventoryRulesResolver() {}

    /** Получить финальный набор правил для конкретного игрока. */
    public static InventoryRules effectiveFor(ServerPlayer player) {
        InventoryRules global = InventoryManager.getGlobal();
        // Without a player the result is a copy of the global rules, so callers may modify it
        // freely.
        if (player == null) return global.copy();
        InventoryOverrides ov = InventoryPlayerState.get(player.m_20148_());
        return resolve(global, ov);
    }

    /** Чистая функция: merge(global, overrides) -> effective без сайд-эффектов. */
    public static InventoryRules resolve(InventoryRules global, InventoryOverrides ov) {
        // Every result is a fresh copy, and the global rules are never modified here.
        InventoryRules r = global.copy();
        if (ov == null) return r;

        if (ov.inventoryAccess != null) r.inventoryAccess = ov.inventoryAccess;
        if (ov.mainSlots       != null) r.mainSlots       = ov.mainSlots;
        if (ov.crafting2x2     != null) r.crafting2x2     = ov.crafting2x2;
        if (ov.crafting3x3     != null) r.crafting3x3     = ov.crafting3x3;
        if (ov.armor           != null) r.armor           = ov.armor;
        if (ov.offhand         != null) r.offhand         = ov.offhand;
        // A set list replaces the global one. Example: global {a, b} with override {c} gives {c},
        // and override {} gives an empty list.
        if (ov.blockedSlots    != null) {
            r.blockedSlots.clear();
            r.blockedSlots.addAll(ov.blockedSlots);
        }
        return r;
    }

    // -------------------------------------------------------------------------
    // Удобные геттеры для проверки слота (без копирования rules).
    // -------------------------------------------------------------------------

    public static boolean isSlotBlocked(InventoryRules r, String slotId) {
        // Null or invalid ids are never reported as blocked.
        if (r == null || slotId == null) return false;
        if (!SlotId.isValid(slotId)) return false;

        // 1. Категорийные флаги — самый мощный способ отключить целый тип.
        String cat = SlotId.categoryOf(slotId);
        // craft_result follows crafting2x2. Hotbar and unknown categories have no flag and can be
        // blocked only through the list. inventoryAccess and crafting3x3 are not read here.
        switch (cat) {
            case "main"        -> { if (!r.mainSlots)   return true; }
            case "armor"       -> { if (!r.armor)       return true; }
            case "offhand"     -> { if (!r.offhand)     return true; }
            case "craft2"      -> { if (!r.crafting2x2) return true; }
            case "craft_result"-> { if (!r.crafting2x2) return true; }
            case "hotbar"      -> {}
            default            -> {}
        }

        // 2. Поштучный список.
        return r.blockedSlots.contains(slotId);
    }

    /** true если слот заблокирован категорийными флагами (не списком blockedSlots). */
    public static boolean isBlockedByRule(InventoryRules r, String slotId) {
        // Unlike isSlotBlocked, this does not check the id with SlotId.isValid first.
        if (r == null || slotId == null) return false;
        return switch (SlotId.categoryOf(slotId)) {
            case "main"         -> !r.mainSlots;
            case "armor"        -> !r.armor;
            case "offhand"      -> !r.offhand;
            case "craft2"       -> !r.crafting2x2;
            case "craft_result" -> !r.crafting2x2;
            case "hotbar"       -> false;
            default             -> false;
        };
    }

    public static boolean isBlockedByList(InventoryRules r, String slotId) {
        // Exact string match only. Category flags are not considered.
        return r != null && slotId != null && r.blockedSlots.contains(slotId);
    }
}
