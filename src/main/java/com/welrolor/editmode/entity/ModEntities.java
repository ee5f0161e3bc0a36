/*
 * Declares the editmode entity types through a DeferredRegister and supplies the NPC type's
 * attributes when the mod-bus attribute creation event fires.
 */
package com.welrolor.editmode.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Регистрация custom {@link net.minecraft.world.entity.EntityType} Edit-Mode.
 */
@Mod.EventBusSubscriber(modid = "editmode", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "editmode");

    /**
     * The supplier builds the type lazily, with NpcEntity::new as its factory and
     * MobCategory.MISC; the final string editmode:npc matches the namespace and name it is
     * registered under.
     */
    public static final RegistryObject<EntityType<NpcEntity>> NPC =
            ENTITIES.register("npc", () -> EntityType.Builder
                    .<NpcEntity>m_20704_(NpcEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20712_("editmode:npc")
            );

    @SubscribeEvent
    public static void onRegisterAttributes(EntityAttributeCreationEvent event) {
        // NPC.get() only resolves after the register has filled the entity type registry. The
        // attribute builder from NpcEntity.createAttributes is finished with m_22265_ before being
        // stored for the type.
        event.put(NPC.get(), NpcEntity.createAttributes().m_22265_());
    }
}
