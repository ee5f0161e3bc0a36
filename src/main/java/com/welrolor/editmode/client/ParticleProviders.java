/*
 * On the client only, when Forge fires RegisterParticleProvidersEvent on the mod event bus, this
 * registers EditModeParticle.Provider as the factory for ModParticles.CUSTOM. The particle type
 * must already exist for the get() call to succeed.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.particle.EditModeParticleOptions;
import com.welrolor.editmode.particle.ModParticles;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ParticleProviders {

    @SubscribeEvent
    public static void onRegister(RegisterParticleProvidersEvent event) {
        ParticleType<EditModeParticleOptions> type = ModParticles.CUSTOM.get();

        ParticleProvider<EditModeParticleOptions> provider = new EditModeParticle.Provider();
        // registerSpecial takes a provider that needs no sprite set from a particle JSON.
        event.registerSpecial(type, provider);
    }
}
