/*
 * On client logout, stops the mod's sound players first. It then clears the sound caches, the
 * pending play queue and the sound registry loader, in that order.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Клиентская очистка звуков при выходе с сервера/мира.
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class ClientSoundEvents {

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut e) {
        // A failure in any step is logged and skips the steps after it, while logout itself goes
        // on.
        try {
            // 1) Останавливаем проигрыватели.
            ModSoundsPlayer.clear();

            // 2) Чистим кэши звуков и очередь ожидающих воспроизведений.
            ClientSoundCache.clear();
            ClientSoundPointsCache.clear();
            PendingPlayQueue.clear();

            // 3) Очищаем загрузчик.
            SoundRegistryLoader.clear();

        } catch (Throwable t) {
            EditMode.LOGGER.error("[ClientSoundEvents] Sound cleaning error", t);
        }
    }
}
