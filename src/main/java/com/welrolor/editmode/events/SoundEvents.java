/*
 * Links server lifecycle events to the sound system. On every third server tick it runs
 * SoundAutoPlayTracker.tick. On login it sends the joining player all sounds and points from
 * ServerSoundManager. On logout or a dimension change it makes the tracker forget that player, so
 * per-player auto-play state restarts. tickCounter is static and shared by the whole server.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.server.ServerSoundManager;
import com.welrolor.editmode.sound.SoundAutoPlayTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class SoundEvents {

    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Only the END phase counts, so the counter rises once per server tick rather than once
        // per phase.
        if (e.phase != TickEvent.Phase.END) return;
        tickCounter++;
        // проверка auto-trigger каждый 3-й тик
        if (tickCounter % 3 != 0) return;
        // Exceptions are logged rather than thrown from the tick handler. The next third tick
        // simply tries again.
        try {
            SoundAutoPlayTracker.tick(e.getServer());
        } catch (Exception ex) {
            EditMode.LOGGER.error("[SoundEvents] tick error", ex);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        try {
            // Sounds are sent before points. Both calls share one try, so a failure in the first
            // skips the second.
            ServerSoundManager.sendAllSoundsTo(player);
            ServerSoundManager.sendAllPointsTo(player);
        } catch (Exception ex) {
            EditMode.LOGGER.error("[SoundEvents] login sync error", ex);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        SoundAutoPlayTracker.forgetPlayer(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        // After a dimension change the tracker starts this player afresh, as on a new login.
        SoundAutoPlayTracker.forgetPlayer(player.m_20148_());
    }
}
