/*
 * Registers one particle type, "custom" in the "editmode" namespace, whose options come from
 * EditModeParticleOptions through its DESERIALIZER and CODEC. As with any Forge DeferredRegister,
 * CUSTOM resolves only after PARTICLES has been registered on the mod event bus.
 */
package com.welrolor.editmode.particle;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES,
                    "editmode");

    public static final RegistryObject<ParticleType<EditModeParticleOptions>> CUSTOM =
            PARTICLES.register("custom", () -> new ParticleType<EditModeParticleOptions>(false, EditModeParticleOptions.DESERIALIZER) {
                @Override
                public Codec<EditModeParticleOptions> m_7652_() {
                    return EditModeParticleOptions.CODEC;
                }
            });
}
