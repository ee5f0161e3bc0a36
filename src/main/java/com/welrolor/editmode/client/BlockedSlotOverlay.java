/*
 * Tints blocked player slots with two client render listeners: one runs after the hotbar overlay
 * and the other after any container screen is drawn. Both read the effective rules from
 * ClientInventoryCache, turn a menu index into a slot id with SlotId.fromMenuIndex and ask
 * InventoryRulesResolver about that id. A slot blocked by the list gets the bright color, and any
 * other blocked slot gets the dark one. The only shared state is the two color constants.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.inventory.InventoryRules;
import com.welrolor.editmode.inventory.InventoryRulesResolver;
import com.welrolor.editmode.inventory.SlotId;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Визуально помечает заблокированные слоты игрока полупрозрачным красным
 * оверлеем поверх слота.
 *
 * Покрываем:
 *  - Хотбар (после рендера {@link VanillaGuiOverlay#HOTBAR}).
 *  - Любой {@link AbstractContainerScreen} через {@link ScreenEvent.Render.Post}
 *    (рисуем поверх слотов инвентаря игрока в этом экране).
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class BlockedSlotOverlay {

    // Полупрозрачный красный. Цвет ARGB: A=0x50 ≈ 30% — слот виден, но помечен.
    private static final int COLOR_BLOCKED_RULE = 0x50550000;
    /**
     * It has the same 0x50 alpha as the rule color but a brighter red, so list blocks stand out
     * from rule blocks.
     */
    private static final int COLOR_BLOCKED_LIST = 0x50FF5555;

    @SubscribeEvent
    public static void onRenderHotbar(RenderGuiOverlayEvent.Post event) {
        // The Post event fires once for every overlay, so drawing only after the hotbar id paints
        // the tint once per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        // The tint is skipped with no player, when f_92062_ is set, or while any screen is open.
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;
        if (mc.f_91080_ != null) return; // только в игре

        GuiGraphics g = event.getGuiGraphics();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        // For a screen width of 480, hx is 152, and slot i starts at hx + 20*i, so slot 8 starts
        // at 312.
        int hx = screenW / 2 - 88;
        int hy = screenH - 19;

        InventoryRules effective = ClientInventoryCache.getEffective();
        for (int i = 0; i < 9; i++) {
            String id = SlotId.fromMenuIndex(i);
            // isSlotBlocked is the gate; the list flag only picks the color, so a slot blocked
            // both ways gets the list color.
            if (!InventoryRulesResolver.isSlotBlocked(effective, id)) continue;
            boolean listOnly = InventoryRulesResolver.isBlockedByList(effective, id);
            int color = listOnly ? COLOR_BLOCKED_LIST : COLOR_BLOCKED_RULE;
            int sx = hx + i * 20;
            int sy = hy;
            g.m_280509_(sx, sy, sx + 16, sy + 16, color);
        }
    }

    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        InventoryRules effective = ClientInventoryCache.getEffective();
        GuiGraphics g = event.getGuiGraphics();

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();

        // Only slots whose f_40218_ is an Inventory are tinted; other container slots in the menu
        // are skipped.
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (!(slot.f_40218_ instanceof Inventory)) continue;
            String id = SlotId.fromMenuIndex(slot.m_150661_());
            // Unlike the hotbar path, this asks the rule and list checks separately and tints when
            // either is true.
            boolean blocked = InventoryRulesResolver.isBlockedByRule(effective, id);
            boolean listOnly = InventoryRulesResolver.isBlockedByList(effective, id);
            if (!blocked && !listOnly) continue;
            int x = guiLeft + slot.f_40220_;
            int y = guiTop + slot.f_40221_;
            int color = listOnly ? COLOR_BLOCKED_LIST : COLOR_BLOCKED_RULE;
            g.m_280509_(x, y, x + 16, y + 16, color);
        }
    }
}
