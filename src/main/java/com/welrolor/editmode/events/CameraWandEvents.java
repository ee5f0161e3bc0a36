/*
 * Handles clicks with the camera wand. A left-click on a block adds a waypoint to the player's
 * selected camera path. A main-hand right-click either empties that path or reports it. The
 * selected path is kept in a static in-memory map keyed by the player's UUID. select fills that
 * map, and getSelectedPath removes an entry once CameraManager no longer returns a path for its
 * id. Each edit is saved through CameraManager first, then the full path set is sent only to the
 * player who made the edit.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.camera.CameraManager;
import com.welrolor.editmode.camera.CameraPath;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SyncCameraPathsPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class CameraWandEvents {

    // 每个玩家当前选中的路径 id（仅内存）
    private static final Map<UUID, String> SELECTED = new HashMap<>();

    public static void select(ServerPlayer sp, String id) {
        SELECTED.put(sp.m_20148_(), id);
    }

    public static String getSelected(ServerPlayer sp) {
        return SELECTED.get(sp.m_20148_());
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_21205_().m_150930_(com.welrolor.editmode.item.ModItems.CAMERA_WAND.get())) return;

        // The click is cancelled and both block and item use are denied whenever the wand is held,
        // even when no path is selected and nothing else happens.
        event.setCanceled(true);
        event.setUseBlock(net.minecraftforge.eventbus.api.Event.Result.DENY);
        event.setUseItem(net.minecraftforge.eventbus.api.Event.Result.DENY);

        CameraPath path = getSelectedPath(sp);
        if (path == null) return;

        // The waypoint sits at the horizontal centre of the clicked block, one block up. A block
        // at (10, 64, -3) gives (10.5, 65.0, -2.5), together with the player's m_146908_ and
        // m_146909_ values.
        BlockPos pos = event.getPos();
        // 在方块顶部 +1.0Y 处添加路点
        CameraPath.Waypoint wp = new CameraPath.Waypoint(
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                sp.m_146908_(), sp.m_146909_());
        path.waypoints.add(wp);
        // The save comes before the send, so the stored paths and the client copy both include the
        // new waypoint.
        CameraManager.save(sp.f_8924_);
        broadcast(sp);
        // The reported count is the size after the add, so the first waypoint reports 1. The two
        // angles are cast to int for display only.
        sp.m_213846_(Component.m_237110_("editmode.command.camera.wp_added",
                String.valueOf(path.waypoints.size()), path.id,
                String.valueOf((int) sp.m_146908_()), String.valueOf((int) sp.m_146909_())));
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Only the main hand is handled, so one click is processed once and not once per hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!sp.m_21205_().m_150930_(com.welrolor.editmode.item.ModItems.CAMERA_WAND.get())) return;
        event.setCanceled(true);

        CameraPath path = getSelectedPath(sp);
        if (path == null) return;

        // When m_6144_ is true the path is emptied, saved and sent. Otherwise nothing changes,
        // only the id and waypoint count are reported, and no save happens.
        if (sp.m_6144_()) {
            // Shift + 右键：清空当前选中路径所有路点
            path.waypoints.clear();
            CameraManager.save(sp.f_8924_);
            broadcast(sp);
            sp.m_213846_(Component.m_237110_("editmode.command.camera.path_cleared", path.id));
        } else {
            sp.m_213846_(Component.m_237110_("editmode.command.camera.active_path",
                    path.id, String.valueOf(path.waypoints.size())));
        }
    }

    private static CameraPath getSelectedPath(ServerPlayer sp) {
        String id = SELECTED.get(sp.m_20148_());
        // With no selection a hint is sent and null returned, so each caller stops after the
        // cancellation it already applied.
        if (id == null) {
            sp.m_213846_(Component.m_237115_("editmode.command.camera.not_selected_hint"));
            return null;
        }
        CameraPath path = CameraManager.get(id);
        if (path == null) {
            sp.m_213846_(Component.m_237110_("editmode.command.camera.path_not_exist", id));
            // The stale id is dropped, so the next click shows the not-selected hint instead of
            // repeating this error.
            SELECTED.remove(sp.m_20148_());
            return null;
        }
        return path;
    }

    private static void broadcast(ServerPlayer sp) {
        // The packet holds a LinkedHashMap copy of every path, kept in CameraManager's iteration
        // order, and is sent to sp alone.
        SyncCameraPathsPacket packet = new SyncCameraPathsPacket(
                new java.util.LinkedHashMap<>(CameraManager.all()));
        NetworkHandler.INSTANCE.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> sp), packet);
    }
}
