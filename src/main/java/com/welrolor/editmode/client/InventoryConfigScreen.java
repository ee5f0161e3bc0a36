/*
 * Lets a user edit inventory restriction rules on the client and send them to the server. On setup
 * it asks the server for the current rules and lays out two panels side by side. It adds one
 * toggle button per rule flag, plus back and save buttons; toggles and slot clicks change only
 * workingRules. Each frame the right panel draws a mock player inventory whose slot colours come
 * from InventoryRulesResolver, and drawGrids and getHoveredSlot compute the same slot positions so
 * that drawing, tooltips and clicks agree. Save sends workingRules in a SaveInventoryPacket and
 * returns to the parent screen, while back returns without sending.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.ui.BaseEditModeScreen;
import com.welrolor.editmode.client.ui.TechButton;
import com.welrolor.editmode.inventory.InventoryRules;
import com.welrolor.editmode.inventory.InventoryRulesResolver;
import com.welrolor.editmode.inventory.SlotId;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestInventoryPacket;
import com.welrolor.editmode.network.SaveInventoryPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InventoryConfigScreen extends BaseEditModeScreen {
    private final Screen parent;
    /**
     * Rules being edited: they start from the cache's global rules, are changed in place by the
     * rule buttons and slot clicks, and reach the server only when save sends them.
     */
    private InventoryRules workingRules;
    
    // Panel constants
    private static final int PANEL_W = 200;
    private static final int PANEL_H = 280;

    /**
     * Top-left corners of the two panels, set during setup from the screen size; rendering and hit
     * tests read them, so they hold real positions only after setup has run.
     */
    private int leftPanelX, leftPanelY;
    private int rightPanelX, rightPanelY;
    
    // Grid constants
    private static final int GRID_OFFSET_X = 10;
    /**
     * Offset of the first main-grid slot from the right panel's corner; drawGrids and
     * getHoveredSlot both add these, so changing them moves drawing and hit testing together.
     */
    private static final int GRID_OFFSET_Y = 40;

    public InventoryConfigScreen(Screen parent) {
        super(Component.m_237115_("editmode.inventory.title"));
        this.parent = parent;
        this.workingRules = ClientInventoryCache.getGlobal().copy();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Requests the current rules from the server; this screen keeps editing workingRules,
        // taken from the cache in the constructor.
        NetworkHandler.sendToServer(new RequestInventoryPacket());
        
        // Calculate panel positions
        int centerX = f_96543_ / 2;
        // Panels sit 15 px above the vertical centre. For a 480x320 screen, centerX is 240 and
        // centerY is 145, so the left panel starts at (30, 5) and the right at (250, 5), leaving a
        // 20 px gap between them.
        int centerY = f_96544_ / 2 - 15;
        
        leftPanelX = centerX - PANEL_W - 10;
        leftPanelY = centerY - PANEL_H / 2;
        
        rightPanelX = centerX + 10;
        rightPanelY = centerY - PANEL_H / 2;

        // --- Left Panel Buttons ---
        int btnY = leftPanelY + 35;
        // Each key must match a case in getRuleValue and toggleRule and a translation suffix in
        // getRuleText; an unmatched key shows as off and toggles nothing.
        String[] rules = {"inventory_access", "main_slots", "armor", "offhand", "crafting_2x2"};
        
        for (String r : rules) {
            // The lambda captures r, so each button flips its own rule and then rebuilds its label
            // from the new value.
            TechButton btn = new TechButton(leftPanelX + 10, btnY, 180, 20, getRuleText(r), b -> {
                toggleRule(r);
                b.m_93666_(getRuleText(r));
            }, 0xFFAAAAAA);
            m_142416_(btn);
            // Buttons stack at a 25 px pitch: 20 px of height plus a 5 px gap, so five rules take
            // 125 px below the panel title.
            btnY += 25;
        }

        // Bottom buttons: back under the left panel, save at the right panel's right edge
        int bottomY = f_96544_ - 35;
        // Bottom buttons sit 35 px above the screen's bottom edge, not tied to the panels. Back
        // sends nothing, so any edits in workingRules are dropped with the screen.
        addTechButton(leftPanelX, bottomY, 100, 20, "editmode.inventory.btn.back", b -> m_7379_(), 0xFFFF5555, "Return to main menu");
        
        // Save sits flush with the right panel's right edge (rightPanelX + 200 - 100). It sends
        // workingRules first and then returns to the parent.
        addTechButton(rightPanelX + PANEL_W - 100, bottomY, 100, 20, "editmode.inventory.btn.save", b -> {
            NetworkHandler.sendToServer(new SaveInventoryPacket(workingRules));
            m_7379_();
        }, 0xFF00FFFF, "Save configuration to server");
    }

    /**
     * Builds a label from section-sign formatting codes: a green check or a red cross for the
     * current value, then the translated rule name in grey.
     */
    private Component getRuleText(String rule) {
        boolean val = getRuleValue(rule);
        String key = "editmode.inventory.rule." + rule;
        return Component.m_237113_((val ? "§a[✔] " : "§c[✖] ") + "§7")
            .m_7220_(Component.m_237115_(key));
    }

    private boolean getRuleValue(String rule) {
        return switch (rule) {
            case "inventory_access" -> workingRules.inventoryAccess;
            case "main_slots" -> workingRules.mainSlots;
            case "armor" -> workingRules.armor;
            case "offhand" -> workingRules.offhand;
            case "crafting_2x2" -> workingRules.crafting2x2;
            // Unknown keys read as off.
            default -> false;
        };
    }

    /**
     * An unknown key matches no case, so the rules stay unchanged.
     */
    private void toggleRule(String rule) {
        switch (rule) {
            case "inventory_access" -> workingRules.inventoryAccess = !workingRules.inventoryAccess;
            case "main_slots" -> workingRules.mainSlots = !workingRules.mainSlots;
            case "armor" -> workingRules.armor = !workingRules.armor;
            case "offhand" -> workingRules.offhand = !workingRules.offhand;
            case "crafting_2x2" -> workingRules.crafting2x2 = !workingRules.crafting2x2;
        }
    }

    @Override
    protected void renderPanels(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Left Panel (Rules)
        drawPanel(gfx, leftPanelX, leftPanelY, PANEL_W, PANEL_H, Component.m_237115_("editmode.inventory.rules"), true);
        
        // Right Panel (Preview)
        drawPanel(gfx, rightPanelX, rightPanelY, PANEL_W, PANEL_H, Component.m_237115_("editmode.inventory.preview"), true);
    }

    /**
     * Draws the slot grids first, then a tooltip for the slot that getHoveredSlot finds under the
     * mouse, so the tooltip lies over the grids.
     */
    @Override
    protected void renderForeground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Draw Inventory Grid logic
        drawGrids(gfx, mouseX, mouseY);

        // Tooltip Logic
        String hoveredId = getHoveredSlot(mouseX, mouseY);
        if (hoveredId != null) {
            boolean blockedByRule = InventoryRulesResolver.isBlockedByRule(workingRules, hoveredId);
            boolean blockedByList = InventoryRulesResolver.isBlockedByList(workingRules, hoveredId);
            
            Component status;
            // The rule check wins over the list check, the same order drawSlot uses for colours,
            // so a slot blocked both ways reports the rule.
            if (blockedByRule) status = Component.m_237115_("editmode.inventory.tooltip.blocked_rule");
            else if (blockedByList) status = Component.m_237115_("editmode.inventory.tooltip.blocked_slot");
            else status = Component.m_237115_("editmode.inventory.tooltip.available");
            
            // The slot id appears in yellow on the first line, with the status on the second.
            gfx.m_280557_(f_96547_, Component.m_237113_("§e" + hoveredId + "\n").m_7220_(status), mouseX, mouseY);
        }
    }

    /**
     * Lays out four groups down the right panel at an 18 px pitch with 16 px slots. With baseY =
     * B, the main rows sit at B, B+18 and B+36, the hotbar at B+69, armor/offhand at B+107 and
     * crafting at B+145, with the result slot at B+154.
     */
    private void drawGrids(GuiGraphics gfx, int mouseX, int mouseY) {
        int baseX = rightPanelX + GRID_OFFSET_X;
        int baseY = rightPanelY + GRID_OFFSET_Y;
        
        // Main Inventory (3x9)
        drawGroupBg(gfx, baseX, baseY, 9, 3, "Main");
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main grid uses menu indices 9 to 35; for example, row 1, column 2 gives 9 +
                // 9 + 2 = 20.
                int menuIdx = 9 + row * 9 + col;
                drawSlot(gfx, baseX + col * 18, baseY + row * 18, SlotId.fromMenuIndex(menuIdx), mouseX, mouseY);
            }
        }
        
        // Hotbar (1x9)
        int hotbarY = baseY + 3 * 18 + 15;
        drawGroupBg(gfx, baseX, hotbarY, 9, 1, "Hotbar");
        for (int col = 0; col < 9; col++) {
            // Hotbar slots use menu indices 0 to 8, so the row drawn below the main grid maps to
            // the lowest indices.
            drawSlot(gfx, baseX + col * 18, hotbarY, SlotId.fromMenuIndex(col), mouseX, mouseY);
        }
        
        // Armor / Offhand
        int armorY = hotbarY + 18 + 20;
        drawGroupBg(gfx, baseX, armorY, 5, 1, "Armor / Offhand");
        // Armor and offhand ids are fixed strings rather than menu indices, and they must match
        // the ids in getHoveredSlot.
        String[] armorIds = {"armor_head", "armor_chest", "armor_legs", "armor_feet", "offhand"};
        for (int i = 0; i < 5; i++) {
            drawSlot(gfx, baseX + i * 18, armorY, armorIds[i], mouseX, mouseY);
        }

        // Crafting 2x2
        int craftY = armorY + 18 + 20;
        drawGroupBg(gfx, baseX, craftY, 5, 2, "Craft");
        String[] craftIds = {"craft_tl", "craft_tr", "craft_bl", "craft_br"};
        for (int i = 0; i < 4; i++) {
            // Index i walks the 2x2 square row by row: i = 3 gives col 1, row 1.
            int col = i % 2;
            int row = i / 2;
            drawSlot(gfx, baseX + col * 18, craftY + row * 18, craftIds[i], mouseX, mouseY);
        }
        // Arrow
        gfx.m_280488_(f_96547_, "→", baseX + 42, craftY + 9, 0xFFAAAAAA);
        // The result slot is 9 px lower so it sits vertically centred between the two crafting
        // rows.
        drawSlot(gfx, baseX + 60, craftY + 9, "craft_result", mouseX, mouseY);
    }

    private void drawGroupBg(GuiGraphics gfx, int x, int y, int cols, int rows, String title) {
        int w = cols * 18;
        int h = rows * 18;
        // Group background and title
        gfx.m_280509_(x - 4, y - 14, x + w, y + h, 0x88000000);
        gfx.m_280056_(f_96547_, title, x, y - 11, 0xFFAAAAAA, false);
    }

    private void drawSlot(GuiGraphics gfx, int x, int y, String slotId, int mouseX, int mouseY) {
        boolean blockedByRule = InventoryRulesResolver.isBlockedByRule(workingRules, slotId);
        boolean blockedByList = InventoryRulesResolver.isBlockedByList(workingRules, slotId);
        // Hover tests only the 16 px slot square, as getHoveredSlot does, so the 2 px gaps between
        // slots hover nothing.
        boolean hovered = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;

        int bgColor = 0xFF2A2A2A;
        int borderColor = 0xFF444444;

        // Rule blocking outranks list blocking, which outranks hover, so a blocked slot never
        // shows the hover colour.
        if (blockedByRule) {
            bgColor = 0xFF111111;
            borderColor = 0xFF333333;
        } else if (blockedByList) {
            bgColor = 0xFF441111;
            borderColor = 0xFFFF5555;
        } else if (hovered) {
            bgColor = 0xFF3A3A3A;
            borderColor = 0xFF00FFFF;
        }

        // Fills the square first, then paints four 1 px edges over it.
        gfx.m_280509_(x, y, x + 16, y + 16, bgColor);
        // Border
        gfx.m_280509_(x, y, x + 16, y + 1, borderColor); // Top
        gfx.m_280509_(x, y + 15, x + 16, y + 16, borderColor); // Bottom
        gfx.m_280509_(x, y, x + 1, y + 16, borderColor); // Left
        gfx.m_280509_(x + 15, y, x + 16, y + 16, borderColor); // Right
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button click never reaches the slot toggle.
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        if (button == 0) { // Left Click
            String slotId = getHoveredSlot((int) mouseX, (int) mouseY);
            if (slotId != null) {
                // A slot blocked by a rule consumes the click without touching blockedSlots, so
                // clicking it neither adds nor removes a list entry.
                if (InventoryRulesResolver.isBlockedByRule(workingRules, slotId)) return true; // No change
                
                // Toggles membership: the first click adds the id and a second click removes it.
                if (workingRules.blockedSlots.contains(slotId)) {
                    workingRules.blockedSlots.remove(slotId);
                } else {
                    workingRules.blockedSlots.add(slotId);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats drawGrids' positions and id mapping in the same group order and returns the first
     * matching 16 px square. It returns null over a gap or outside the grids, and it must change
     * together with drawGrids.
     */
    private String getHoveredSlot(int mouseX, int mouseY) {
        int baseX = rightPanelX + GRID_OFFSET_X;
        int baseY = rightPanelY + GRID_OFFSET_Y;
        
        // Main
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int x = baseX + col * 18;
                int y = baseY + row * 18;
                if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                    return SlotId.fromMenuIndex(9 + row * 9 + col);
                }
            }
        }
        
        // Hotbar
        int hotbarY = baseY + 3 * 18 + 15;
        for (int col = 0; col < 9; col++) {
            int x = baseX + col * 18;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= hotbarY && mouseY < hotbarY + 16) {
                return SlotId.fromMenuIndex(col);
            }
        }
        
        // Armor
        int armorY = hotbarY + 18 + 20;
        String[] armorIds = {"armor_head", "armor_chest", "armor_legs", "armor_feet", "offhand"};
        for (int i = 0; i < 5; i++) {
            int x = baseX + i * 18;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= armorY && mouseY < armorY + 16) {
                return armorIds[i];
            }
        }

        // Craft
        int craftY = armorY + 18 + 20;
        String[] craftIds = {"craft_tl", "craft_tr", "craft_bl", "craft_br"};
        for (int i = 0; i < 4; i++) {
            int col = i % 2;
            int row = i / 2;
            int x = baseX + col * 18;
            int y = craftY + row * 18;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                return craftIds[i];
            }
        }
        
        // Craft Result
        int rx = baseX + 60;
        int ry = craftY + 9;
        if (mouseX >= rx && mouseX < rx + 16 && mouseY >= ry && mouseY < ry + 16) {
            return "craft_result";
        }
        
        return null;
    }

    @Override
    public void m_7379_() {
        // Every close path goes back to the parent screen.
        f_96541_.m_91152_(parent);
    }
}
