/*
 * Builds a two-corner block selection with the selection wand. Left-clicking a block sets corner
 * 1, right-clicking a block sets corner 2, and an m_6144_ right-click with the item resets it.
 * Each change goes into SelectionManager first. The full selection is then pushed only to that
 * player through SyncSelectionPacket, so the client's view follows the server state.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.item.ModItems;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SyncSelectionPacket;
import com.welrolor.editmode.zone.SelectionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "editmode")
public class SelectionEvents {

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Client-side copies of the event are ignored, so SelectionManager is only updated on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Проверяем, что в основной руке Selection Wand
        if (!player.m_21205_().m_150930_(ModItems.SELECTION_WAND.get())) return;

        // Блокируем все стандартные действия
        event.setCanceled(true);
        // Besides cancelling, both the block's and the item's use are denied, so the wand click
        // leaves the block untouched.
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);

        BlockPos pos = event.getPos();
        SelectionManager.setPos1(player, pos);
        sendSelection(player);
        player.m_213846_(Component.m_237113_("§ePoint 1: §f" + pos.m_123344_()));
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Right-click-block can fire for each hand; only the main-hand pass sets corner 2, so it
        // isn't set twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.m_21205_().m_150930_(ModItems.SELECTION_WAND.get())) return;

        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);

        // The clicked block itself becomes the corner, not the space next to it.
        BlockPos pos = event.getPos();
        SelectionManager.setPos2(player, pos);
        sendSelection(player);
        player.m_213846_(Component.m_237113_("§ePoint 2: §f" + pos.m_123344_()));
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.m_21205_().m_150930_(ModItems.SELECTION_WAND.get())) return;

        // Only the m_6144_ case is handled. A plain right-click with the wand is not canceled and
        // goes on as usual.
        if (player.m_6144_()) {
            SelectionManager.clear(player.m_20148_());
            // The cleared state is sent right away, so the client drops its displayed corners too.
            sendSelection(player);
            player.m_213846_(Component.m_237113_("§7Selection has been reset."));
            event.setCanceled(true);
        }
    }

    /**
     * Reads both corners back from SelectionManager after the update, so each packet carries the
     * whole selection rather than just the corner that changed.
     */
    private static void sendSelection(ServerPlayer player) {
        SyncSelectionPacket packet = new SyncSelectionPacket(
            SelectionManager.getPos1(player.m_20148_()),
            SelectionManager.getPos2(player.m_20148_())
        );
        // PacketDistributor.PLAYER targets only this player; other players never receive another
        // player's selection.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
