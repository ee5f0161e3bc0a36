/*
 * Handles patrol-wand clicks that edit NPC patrol routes. Right-clicking an NpcEntity either
 * records it as the player's current NPC in RouteSelectionManager or, in the m_6144_ branch,
 * empties its route. Left-clicking a block then appends a point to the selected NPC's route or, in
 * the m_6144_ branch, removes the last one. Route edits change the NpcData returned by
 * NpcManager.get in place and are written at once with NpcManager.save. Point editing needs a
 * prior selection, because onLeftClickBlock reads it back through getSelected.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.entity.NpcManager;
import com.welrolor.editmode.entity.RouteSelectionManager;
import com.welrolor.editmode.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class RouteWandEvents {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only server-side players continue, so route data is changed only on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The interaction can fire once per hand; ignoring the off-hand pass keeps one click from
        // selecting or clearing twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.m_21205_().m_150930_(ModItems.PATROL_WAND.get())) return;
        if (!(event.getTarget() instanceof NpcEntity npc)) return;

        String npcId = npc.getNpcId();
        // An NPC without an id can't be looked up in NpcManager, so the click returns early and is
        // not canceled.
        if (npcId == null || npcId.isEmpty()) return;

        if (player.m_6144_()) {
            // SHIFT+ПКМ — очистить маршрут NPC, по которому кликнули
            NpcData d = NpcManager.get(npcId);
            // With no data for this id, nothing is cleared or saved, but the event is still
            // canceled below.
            if (d != null) {
                // A null route is replaced by an empty one, so the saved NpcData ends with a
                // non-null, empty route.
                if (d.route == null) d.route = new NpcData.Route();
                d.route.points.clear();
                NpcManager.save(player.f_8924_);
                player.m_213846_(Component.m_237113_("§eМаршрут " + npcId + " очищен"));
            }
        } else {
            // ПКМ — выбрать NPC как текущий
            RouteSelectionManager.select(player, npcId);
            NpcData d = NpcManager.get(npcId);
            // The count falls back to 0 when there is no data or no route, so the message still
            // works for a fresh NPC.
            int pts = (d != null && d.route != null) ? d.route.points.size() : 0;
            player.m_213846_(Component.m_237113_(
                "§aВыбран NPC: §e" + npcId + " §7(точек: " + pts + ")"));
        }
        // Both branches end here, so the entity's own interaction is suppressed and the click is
        // reported as handled.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_21205_().m_150930_(ModItems.PATROL_WAND.get())) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        String selected = RouteSelectionManager.getSelected(player);
        // Without a selection, the click is canceled so it doesn't act on the block, and the
        // player gets a hint to select an NPC first.
        if (selected == null || selected.isEmpty()) {
            player.m_213846_(Component.m_237113_(
                "§cСначала выбери NPC (ПКМ)"));
            event.setCanceled(true);
            return;
        }

        NpcData d = NpcManager.get(selected);
        // If the selected id has no data, this returns before cancelling, so the left click
        // proceeds normally.
        if (d == null) return;

        BlockPos pos = event.getPos();

        if (player.m_6144_()) {
            // Shift+ЛКМ — удалить последнюю точку
            if (d.route != null && !d.route.points.isEmpty()) {
                // Dropping the tail makes this an undo of the most recent add. On an empty or null
                // route nothing is saved and no message is sent.
                d.route.points.remove(d.route.points.size() - 1);
                NpcManager.save(player.f_8924_);
                player.m_213846_(Component.m_237113_(
                    "§eУдалена последняя точка. Осталось: " + d.route.points.size()));
            }
        } else {
            // ЛКМ — добавить точку (над блоком)
            if (d.route == null) d.route = new NpcData.Route();
            // The point is the horizontal centre of the clicked block, one block higher: a click
            // on (10, 64, -3) stores (10.5, 65.0, -2.5).
            d.route.points.add(new NpcData.Point(
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5));
            NpcManager.save(player.f_8924_);
            player.m_213846_(Component.m_237113_(
                "§aТочка " + d.route.points.size() + " добавлена"));
        }
        // Cancelling in every edit path stops the left click from also hitting the block.
        event.setCanceled(true);
    }
}
