package com.welrolor.editmode.events;

import com.welrolor.editmode.client.ClientParticleTextureManager;
import com.welrolor.editmode.client.HudNetworkTextureManager;
import com.welrolor.editmode.client.HudTextureManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client only. HUD textures are rescanned on every login, so files added between sessions are
 * picked up.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "editmode")
public class HudTextureEvents {

    /**
     * 玩家进入世界时（客户端）触发，扫描并加载 HUD 纹理。
     */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Also loads both classes, whose static blocks register the hud_tex/part_tex assemblers.
        // The HUD hashes must go: scanAndLoad releases the network textures, which then load again.
        HudNetworkTextureManager.clearCache();
        ClientParticleTextureManager.clear();
        HudTextureManager.scanAndLoad();
    }
}
