// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** A kind of entity: factory, size, id. Also the type test used by ServerLevel.getEntities. */
public class EntityType<T extends Entity> implements net.minecraft.world.level.entity.EntityTypeTest<Entity, T> {
    /** PLAYER */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
            new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, "minecraft:player");
    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            new EntityType<>(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, "minecraft:item");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    final float width, height;
    private final String idString;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.idString = id;
    }

    /** create(Level): a new entity of this type, not yet added to the level (null if it cannot be made) */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    /** getDimensions() */
    public EntityDimensions m_20680_() { return EntityDimensions.m_20395_(width, height); }

    /** The id given at build time (the stand-in's registry name). */
    public ResourceLocation standinId() { return idString == null ? null : ResourceLocation.m_135820_(idString); }

    /** tryCast(entity) */
    @SuppressWarnings("unchecked")
    @Override public T m_141992_(Entity entity) { return entity != null && entity.m_6095_() == this ? (T) entity : null; }

    @Override public String toString() { return "EntityType[" + idString + "]"; }

    /** functional: (EntityType<T>, Level) -> T (NpcEntity::new) */
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        /** Builder.of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        /** sized(w,h) */
        public Builder<T> m_20699_(float w, float h) { width = w; height = h; return this; }
        /** clientTrackingRange(int): no tracking in the stand-in */
        public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval(int): no tracking in the stand-in */
        public Builder<T> m_20717_(int interval) { return this; }
        /** build(id) */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, id); }
    }
}
