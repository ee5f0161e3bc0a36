/*
 * Enforces the effective inventory rules on the client through Forge client event handlers, each
 * reading ClientInventoryCache.getEffective() at the moment of its event. One handler stops the
 * player inventory screen from opening when inventory access is off. Another cancels mouse presses
 * on player-inventory slots whose mapped id is blocked, a third drains the offhand-swap key while
 * no screen is open, and a fourth stops the use action when the held armor item's slot is blocked.
 * The handlers share no state.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.inventory.InventoryRules;
import com.welrolor.editmode.inventory.InventoryRulesResolver;
import com.welrolor.editmode.inventory.SlotId;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class InventoryScreenHandler {

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen screen = event.getNewScreen();
        
        // Block the player inventory screen when inventory access is disabled
        if (screen instanceof InventoryScreen) {
            InventoryRules rules = ClientInventoryCache.getEffective();
            if (!rules.inventoryAccess) {
                // Cancelling the event keeps the player in game
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        // Applies to any container screen, so player slots are checked inside other menus as well
        // as in the inventory screen.
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            Slot slot = containerScreen.getSlotUnderMouse();
            if (slot == null) return;
            
            // Only slots backed by the player's Inventory are mapped; slots of the other container
            // pass through untouched.
            if (slot.f_40218_ instanceof Inventory) {
                // It's a player slot
                String slotId = SlotId.fromMenuIndex(slot.m_150661_());
                InventoryRules rules = ClientInventoryCache.getEffective();
                
                if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) {
                    event.setCanceled(true);
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is handled while any screen is open, so keys pressed inside screens are
        // unaffected.
        if (mc.f_91080_ != null) return; // Only block in-game hotkeys
        
        // Action 1 is a GLFW press, and only a press of the key bound to this mapping is handled.
        if (event.getAction() == 1 && event.getKey() == mc.f_91066_.f_92093_.getKey().m_84873_()) {
             InventoryRules rules = ClientInventoryCache.getEffective();
             if (InventoryRulesResolver.isSlotBlocked(rules, "offhand")) {
                  // Release the swap-offhand key and drop its queued clicks
                  mc.f_91066_.f_92093_.m_7249_(false);
                  // Calls m_90859_ until it returns false, consuming every queued press so none is
                  // left for later handling.
                  while (mc.f_91066_.f_92093_.m_90859_()) {
                  }
             }
        }
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the use-item interaction is checked; other interactions pass.
        if (!event.isUseItem()) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        // Check if the hand being used holds an armor item that is blocked
        ItemStack stack = mc.f_91074_.m_21120_(event.getHand());
        // Only armor items are checked, and their equipment type picks the slot id, matching the
        // config screen's armor ids.
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            InventoryRules rules = ClientInventoryCache.getEffective();
            
            String slotId = switch (armorItem.m_266204_()) {
                case HELMET -> "armor_head";
                case CHESTPLATE -> "armor_chest";
                case LEGGINGS -> "armor_legs";
                case BOOTS -> "armor_feet";
            };
            
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) {
                event.setCanceled(true);
                // Also suppresses the hand swing, so the cancelled use shows no animation.
                event.setSwingHand(false); 
            }
        }
    }
}
