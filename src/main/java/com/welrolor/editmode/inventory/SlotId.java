/*
 * Translates between symbolic slot ids and the fixed menu indices 0..45 listed below, and groups
 * ids into categories that map to rule keys. fromMenuIndex and toMenuIndex are inverses over
 * 0..45; any other index yields a "slot_" id that toMenuIndex rejects with -1. allSlots and
 * slotsInCategory build their lists through fromMenuIndex, so they follow menu index order.
 */
package com.welrolor.editmode.inventory;

import java.util.ArrayList;
import java.util.List;

/**
 * Symbolic slot identifiers for the player inventory, mapped to fixed indices on demand.
 */
public final class SlotId {
    private SlotId() {}

    // Symbolic IDs
    // Hotbar: hotbar_1..hotbar_9 -> menu indices 0..8
    // Main: main_1..main_27 -> menu indices 9..35
    // Armor: armor_feet, armor_legs, armor_chest, armor_head -> menu indices 36..39
    // Offhand: offhand -> menu index 40
    // Crafting 2x2: craft_tl, craft_tr, craft_bl, craft_br -> menu indices 41..44
    // Crafting result: craft_result -> menu index 45

    // Slot categories
    public static final String CAT_HOTBAR = "hotbar";
    public static final String CAT_MAIN = "main";
    public static final String CAT_ARMOR = "armor";
    public static final String CAT_OFFHAND = "offhand";
    public static final String CAT_CRAFT_2X2 = "craft2";
    public static final String CAT_CRAFT_RESULT = "craft_result";
    public static final String CAT_UNKNOWN = "unknown";

    /**
     * Number of mapped indices, 0..45; allSlots enumerates exactly these.
     */
    public static final int TOTAL_SLOTS = 46;

    // Convert menu index <-> symbolic slot id
    public static String fromMenuIndex(int idx) {
        // Examples: 4 gives hotbar_5, 9 gives main_1, 35 gives main_27.
        if (idx >= 0 && idx <= 8) return "hotbar_" + (idx + 1);
        if (idx >= 9 && idx <= 35) return "main_" + (idx - 8);
        return switch (idx) {
            case 36 -> "armor_feet";
            case 37 -> "armor_legs";
            case 38 -> "armor_chest";
            case 39 -> "armor_head";
            case 40 -> "offhand";
            case 41 -> "craft_tl";
            case 42 -> "craft_tr";
            case 43 -> "craft_bl";
            case 44 -> "craft_br";
            case 45 -> "craft_result";
            // E.g. 46 gives slot_46, which toMenuIndex maps to -1, so isValid rejects it.
            default -> "slot_" + idx;
        };
    }

    /**
     * Returns -1 for null, unknown ids, non-numeric suffixes and out-of-range numbers such as
     * hotbar_0 or main_28.
     */
    public static int toMenuIndex(String slotId) {
        if (slotId == null) return -1;
        if (slotId.startsWith("hotbar_")) {
            int n;
            try { n = Integer.parseInt(slotId.substring("hotbar_".length())); } catch (NumberFormatException e) { return -1; }
            if (n < 1 || n > 9) return -1;
            return n - 1;
        }
        if (slotId.startsWith("main_")) {
            int n;
            try { n = Integer.parseInt(slotId.substring("main_".length())); } catch (NumberFormatException e) { return -1; }
            if (n < 1 || n > 27) return -1;
            // main_n sits at 8+n, so main_1 maps to 9 and main_27 to 35.
            return 8 + n;
        }
        return switch (slotId) {
            case "armor_feet" -> 36;
            case "armor_legs" -> 37;
            case "armor_chest" -> 38;
            case "armor_head" -> 39;
            case "offhand" -> 40;
            case "craft_tl" -> 41;
            case "craft_tr" -> 42;
            case "craft_bl" -> 43;
            case "craft_br" -> 44;
            case "craft_result" -> 45;
            default -> -1;
        };
    }

    // Helper methods
    public static boolean isValid(String slotId) {
        return toMenuIndex(slotId) >= 0;
    }

    /**
     * Prefix tests, so any string starting with armor_ counts as armor even when toMenuIndex
     * rejects it.
     */
    public static String categoryOf(String slotId) {
        if (slotId == null) return CAT_UNKNOWN;
        if (slotId.startsWith("hotbar_")) return CAT_HOTBAR;
        if (slotId.startsWith("main_")) return CAT_MAIN;
        if (slotId.startsWith("armor_")) return CAT_ARMOR;
        if (slotId.equals("offhand")) return CAT_OFFHAND;
        // craft_result must be tested before the craft_ prefix, or it would land in CAT_CRAFT_2X2.
        if (slotId.equals("craft_result")) return CAT_CRAFT_RESULT;
        if (slotId.startsWith("craft_")) return CAT_CRAFT_2X2;
        return CAT_UNKNOWN;
    }

    /**
     * Both crafting categories share the crafting_2x2 key, while hotbar and unknown categories
     * give null; a null argument throws, as a Java string switch does.
     */
    public static String ruleForCategory(String category) {
        return switch (category) {
            case CAT_MAIN -> "main_slots";
            case CAT_ARMOR -> "armor";
            case CAT_OFFHAND -> "offhand";
            case CAT_CRAFT_2X2, CAT_CRAFT_RESULT -> "crafting_2x2";
            case CAT_HOTBAR -> null;
            default -> null;
        };
    }

    // Enumeration helpers
    public static List<String> allSlots() {
        List<String> out = new ArrayList<>(TOTAL_SLOTS);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            out.add(fromMenuIndex(i));
        }
        return out;
    }

    /**
     * Every id from allSlots has a known category, so CAT_UNKNOWN or any unlisted name yields an
     * empty list.
     */
    public static List<String> slotsInCategory(String category) {
        List<String> out = new ArrayList<>();
        for (String id : allSlots()) {
            if (categoryOf(id).equals(category)) out.add(id);
        }
        return out;
    }
}
