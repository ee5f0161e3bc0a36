/*
 * Keeps a server player's items out of slots that the rules from
 * InventoryRulesResolver.effectiveFor mark as blocked. Forge event handlers cancel right-click
 * armor use, hand swaps and item pickups that would involve a blocked slot. The equipment-change
 * handler strips an item that lands in a blocked armor or offhand slot. A pass at the END phase of
 * each player tick sweeps the main, armor, offhand and 2x2 crafting slots and moves out anything
 * found in a blocked one. The moving is done by giveBack, which tries unblocked hotbar slots, then
 * unblocked main slots, and passes any remainder to m_36176_; slot names come from SlotId, so both
 * classes must agree on the id strings.
 */
package com.welrolor.editmode.inventory;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Apply server-side enforcement for blocked slots/categories.
 *
 * 1) Each tick, items in blocked slots are moved back into allowed slots (or dropped).
 * 2) Additional hooks cancel hand swaps, pickups and armor equips that would use a blocked slot.
 */
@Mod.EventBusSubscriber(modid = "editmode")
public class InventoryServerEvents {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        checkArmor(e);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        checkArmor(e);
    }

    /**
     * Shared by both right-click handlers; a player that is not a ServerPlayer, or an item that is
     * not an ArmorItem, passes untouched. The armor piece's type is mapped to the one slot id it
     * would occupy, e.g. a chestplate to armor_chest, and only that slot's rule decides.
     */
    private static void checkArmor(PlayerInteractEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = e.getItemStack();
        if (!(stack.m_41720_() instanceof ArmorItem armor)) return;

        InventoryRules rules = InventoryRulesResolver.effectiveFor(sp);
        String slotId = switch (armor.m_266204_()) {
            case HELMET -> "armor_head";
            case CHESTPLATE -> "armor_chest";
            case LEGGINGS -> "armor_legs";
            case BOOTS -> "armor_feet";
        };
        if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) {
            // A RightClickBlock also gets both use-block and use-item denied, so neither the
            // clicked block nor the item acts; the RightClickItem path relies on the cancel with
            // FAIL alone.
            if (e instanceof PlayerInteractEvent.RightClickBlock rcb) {
                rcb.setUseBlock(Event.Result.DENY);
                rcb.setUseItem(Event.Result.DENY);
            }
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * The swap is cancelled whenever offhand is blocked, whatever either hand holds, since a swap
     * writes into the offhand.
     */
    @SubscribeEvent
    public static void onSwapHands(LivingSwapItemsEvent.Hands e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        InventoryRules rules = InventoryRulesResolver.effectiveFor(sp);
        if (InventoryRulesResolver.isSlotBlocked(rules, "offhand")) {
            e.setCanceled(true);
        }
    }

    /**
     * Pickup is cancelled when canFitInAvailableSlot finds no unblocked hotbar or main slot with
     * room, so nothing can enter the inventory through a blocked slot.
     */
    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        InventoryRules rules = InventoryRulesResolver.effectiveFor(sp);
        ItemStack picked = e.getItem().m_32055_();
        if (!canFitInAvailableSlot(sp, picked, rules)) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEquipChange(LivingEquipmentChangeEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        EquipmentSlot slotType = e.getSlot();
        // Only armor and offhand slots are mapped; the main hand falls to default null and
        // returns, leaving hotbar slots to the tick sweep.
        String slotId = switch (slotType) {
            case HEAD -> "armor_head";
            case CHEST -> "armor_chest";
            case LEGS -> "armor_legs";
            case FEET -> "armor_feet";
            case OFFHAND -> "offhand";
            default -> null;
        };
        if (slotId == null) return;

        InventoryRules rules = InventoryRulesResolver.effectiveFor(sp);
        if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) {
            ItemStack toStack = e.getTo();
            if (!toStack.m_41619_()) {
                // The slot is cleared before giveBack runs, and giveBack only writes hotbar and
                // main slots, so the stack cannot be put straight back here.
                sp.m_8061_(slotType, ItemStack.f_41583_);
                giveBack(sp, toStack);

                // The packet carries this player's entity id and the cleared slot, and then
                // f_36095_.m_182423_ is called, the same call the tick sweep makes after its
                // changes.
                sp.f_8906_.m_9829_(new ClientboundSetEquipmentPacket(sp.m_19879_(),
                        List.of(new Pair<>(slotType, ItemStack.f_41583_))));
                sp.f_36095_.m_182423_();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only the END phase and only a ServerPlayer are handled, so client-side ticks never move
        // items.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer sp)) return;

        InventoryRules rules = InventoryRulesResolver.effectiveFor(sp);
        boolean modified = false;

        // Main inventory
        for (int i = 0; i < sp.m_150109_().f_35974_.size(); i++) {
            // The main-list index is used directly as the menu index, so 0..8 resolve to hotbar
            // ids and 9..35 to main ids.
            String slotId = SlotId.fromMenuIndex(i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId) && !sp.m_150109_().f_35974_.get(i).m_41619_()) {
                // giveBack reads the stack before the slot is cleared, and because this slot is
                // blocked it is never chosen as a target.
                giveBack(sp, sp.m_150109_().f_35974_.get(i));
                sp.m_150109_().f_35974_.set(i, ItemStack.f_41583_);
                modified = true;
            }
        }

        // Armor
        for (int i = 0; i < sp.m_150109_().f_35975_.size(); i++) {
            // Armor-list index i maps to menu index 36+i, so index 0 is armor_feet and index 3 is
            // armor_head, matching SlotId's order.
            String slotId = SlotId.fromMenuIndex(36 + i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId) && !sp.m_150109_().f_35975_.get(i).m_41619_()) {
                giveBack(sp, sp.m_150109_().f_35975_.get(i));
                sp.m_150109_().f_35975_.set(i, ItemStack.f_41583_);
                modified = true;
            }
        }

        // Offhand
        String offId = SlotId.fromMenuIndex(40);
        // The offhand list is read at index 0, which SlotId numbers as menu index 40.
        if (InventoryRulesResolver.isSlotBlocked(rules, offId) && !sp.m_150109_().f_35976_.get(0).m_41619_()) {
            giveBack(sp, sp.m_150109_().f_35976_.get(0));
            sp.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
            modified = true;
        }

        // Crafting 2x2
        if (sp.f_36096_ instanceof InventoryMenu invMenu) {
            // Result slot
            if (InventoryRulesResolver.isSlotBlocked(rules, SlotId.CAT_CRAFT_RESULT)
                    && !invMenu.m_38853_(0).m_7993_().m_41619_()) {
                // The menu's slot 0 is the craft result. CAT_CRAFT_RESULT equals the slot id
                // "craft_result", so it serves as the id here. The result is only a preview of the
                // grid, whose ingredients are not used up, so it is cleared and not given back.
                invMenu.m_38853_(0).m_5852_(ItemStack.f_41583_);
                modified = true;
            }
            // Grid slots (1–4)
            String[] craftSlots = {"craft_tl", "craft_tr", "craft_bl", "craft_br"};
            // Menu slots 1..4 pair with craftSlots by position, e.g. menu slot 3 checks craft_bl;
            // unlike the result, grid items are real and go to giveBack.
            for (int i = 0; i < 4; i++) {
                if (InventoryRulesResolver.isSlotBlocked(rules, craftSlots[i])
                        && !invMenu.m_38853_(i + 1).m_7993_().m_41619_()) {
                    giveBack(sp, invMenu.m_38853_(i + 1).m_7993_());
                    invMenu.m_38853_(i + 1).m_5852_(ItemStack.f_41583_);
                    modified = true;
                }
            }
        }

        // The flag limits the m_182423_ call to at most once per tick, and skips it when nothing
        // moved.
        if (modified) {
            sp.f_36095_.m_182423_();
        }
    }

    /**
     * Works on st, the m_41777_ of stack. An unblocked slot whose m_41619_ is true takes the whole
     * remainder at once, while a matching stack (m_150942_) takes m_41741_ minus m_41613_.
     * Example: an m_41741_ of 64 with m_41613_ of 40 and an st of 30 give space 24, so existing
     * reaches 64, st keeps 6 and the search goes on.
     */
    private static void giveBack(ServerPlayer sp, ItemStack stack) {
        InventoryRules rules = InventoryRulesResolver.effectiveFor(sp);
        ItemStack st = stack.m_41777_();

        // Try hotbar first (0–8)
        for (int i = 0; i < 9; i++) {
            String slotId = SlotId.fromMenuIndex(i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) continue;
            ItemStack existing = sp.m_150109_().f_35974_.get(i);
            if (existing.m_41619_()) {
                sp.m_150109_().f_35974_.set(i, st);
                return;
            } else if (ItemStack.m_150942_(existing, st)) {
                int space = existing.m_41741_() - existing.m_41613_();
                if (space > 0) {
                    int toAdd = Math.min(space, st.m_41613_());
                    existing.m_41769_(toAdd);
                    st.m_41774_(toAdd);
                    if (st.m_41619_()) return;
                }
            }
        }

        // Then rest of main (9–35)
        for (int i = 9; i < 36; i++) {
            // Same placing and merging as the hotbar loop, over the remaining main indices 9..35.
            String slotId = SlotId.fromMenuIndex(i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) continue;
            ItemStack existing = sp.m_150109_().f_35974_.get(i);
            if (existing.m_41619_()) {
                sp.m_150109_().f_35974_.set(i, st);
                return;
            } else if (ItemStack.m_150942_(existing, st)) {
                int space = existing.m_41741_() - existing.m_41613_();
                if (space > 0) {
                    int toAdd = Math.min(space, st.m_41613_());
                    existing.m_41769_(toAdd);
                    st.m_41774_(toAdd);
                    if (st.m_41619_()) return;
                }
            }
        }

        // Whatever is left after both loops, possibly the whole stack when every target is blocked
        // or full, goes to m_36176_ with false.
        sp.m_36176_(st, false);
    }

    /**
     * Returns true at the first unblocked slot in 0..35 whose m_41619_ is true, or whose matching
     * stack is below its m_41741_. Any room at all counts, even if the picked stack's count
     * exceeds it.
     */
    private static boolean canFitInAvailableSlot(ServerPlayer sp, ItemStack stack, InventoryRules rules) {
        Inventory inv = sp.m_150109_();
        for (int i = 0; i < 36; i++) {
            String slotId = SlotId.fromMenuIndex(i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) continue;
            ItemStack existing = inv.m_8020_(i);
            if (existing.m_41619_()) return true;
            if (ItemStack.m_150942_(existing, stack) && existing.m_41613_() < existing.m_41741_()) return true;
        }
        return false;
    }
}
