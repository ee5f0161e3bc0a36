// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The registries mods register into, each over its vanilla registry. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>((MappedRegistry<Item>) BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(entityTypes());
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>((MappedRegistry<ParticleType<?>>) BuiltInRegistries.f_257034_);
    /**
     * In this stub, the command argument registry starts as a fresh, empty one instead of the
     * vanilla registry Forge wraps, so vanilla argument types are not in it.
     */
    public static final IForgeRegistry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPES = new ForgeRegistry<>(new MappedRegistry<>(Registries.f_256982_, null, null));

    /** Stand-in: every registry, in the order RegisterEvent fires for them. */
    public static List<ForgeRegistry<?>> all() {
        return List.of((ForgeRegistry<?>) BLOCKS, (ForgeRegistry<?>) ITEMS, (ForgeRegistry<?>) ENTITY_TYPES,
                (ForgeRegistry<?>) PARTICLE_TYPES, (ForgeRegistry<?>) COMMAND_ARGUMENT_TYPES);
    }

    /** Entity types: the vanilla constants of EntityType, by their ids. */
    private static MappedRegistry<EntityType<?>> entityTypes() {
        ResourceKey<Registry<EntityType<?>>> key = ResourceKey.m_135788_(new ResourceLocation("minecraft", "entity_type"));
        MappedRegistry<EntityType<?>> reg = new MappedRegistry<>(key, null, null);
        for (Field f : EntityType.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != EntityType.class) continue;
            try {
                EntityType<?> type = (EntityType<?>) f.get(null);
                if (type != null && type.standinId() != null) reg.standinRegister(type.standinId(), type);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return reg;
    }
}
