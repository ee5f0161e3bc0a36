// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.registries;

import java.util.*;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;

/**
 * The vanilla registries of the stand-in. Items: a small set of common vanilla entries (armor and tools by
 * their name: *_helmet.. *_boots are armor, tools and weapons stack to 1); no other id exists. Blocks: those
 * entries plus any other "minecraft:<word>" id made on first lookup as a plain block. Other namespaces hold
 * only what mods register.
 */
public class BuiltInRegistries {
    private static final String[] BLOCKS = {"air", "stone", "granite", "grass_block", "dirt", "cobblestone", "bedrock",
            "sand", "gravel", "glass", "oak_log", "birch_log", "spruce_log", "oak_planks", "birch_planks", "spruce_planks",
            "oak_leaves", "white_wool", "torch", "chest", "crafting_table", "furnace", "water", "lava", "gold_block",
            "iron_block", "diamond_block", "emerald_block"};
    private static final String[] ITEMS = {"diamond", "emerald", "gold_ingot", "iron_ingot", "coal", "stick", "apple",
            "bread", "cooked_beef", "arrow", "bow", "diamond_sword", "iron_sword", "wooden_sword", "stone_sword",
            "diamond_pickaxe", "iron_pickaxe", "iron_axe", "iron_shovel", "ender_pearl", "snowball", "egg", "paper",
            "book", "compass", "clock", "map", "shield", "golden_apple", "experience_bottle",
            "leather_helmet", "leather_chestplate", "leather_leggings", "leather_boots",
            "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots",
            "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots"};

    /** BLOCK */
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_,
            new ResourceLocation("minecraft", "air"), id -> vanillaWord(id) ? new Block() : null);
    /** ITEM */
    public static DefaultedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_,
            new ResourceLocation("minecraft", "air"), null);
    /** ENTITY_TYPE: the vanilla types the stand-in has (player, item) */
    public static final MappedRegistry<net.minecraft.world.entity.EntityType<?>> f_256780_ = new MappedRegistry<>(
            net.minecraft.resources.ResourceKey.m_135788_(new ResourceLocation("minecraft", "entity_type")), null, null);
    /** PARTICLE_TYPE */
    public static Registry<ParticleType<?>> f_257034_ = new MappedRegistry<>(Registries.f_256890_, null, null);

    static {
        // Each listed block comes into being through this lookup, as does any other minecraft: id
        // made only of lower-case letters, digits and underscores; in Minecraft a lookup never
        // adds an entry, and an unknown block id gives air.
        for (String b : BLOCKS) f_256975_.m_7745_(new ResourceLocation("minecraft", b));
        MappedRegistry<Item> items = (MappedRegistry<Item>) f_257033_;
        // Every listed block gets an item here, water and lava included, though in Minecraft those
        // two ids are not items.
        for (String b : BLOCKS) items.standinRegister(new ResourceLocation("minecraft", b), makeItem(b));
        for (String i : ITEMS) items.standinRegister(new ResourceLocation("minecraft", i), makeItem(i));
        // These tags hold only the ids named here, far fewer than the game's tags of the same
        // names.
        tag(f_256975_, Registries.f_256747_, "logs", "oak_log", "birch_log", "spruce_log");
        tag(f_256975_, Registries.f_256747_, "planks", "oak_planks", "birch_planks", "spruce_planks");
        tag(f_256975_, Registries.f_256747_, "dirt", "dirt", "grass_block");
        tag(items, Registries.f_256913_, "logs", "oak_log", "birch_log", "spruce_log");
        tag(items, Registries.f_256913_, "planks", "oak_planks", "birch_planks", "spruce_planks");
        tag(items, Registries.f_256913_, "swords", "diamond_sword", "iron_sword", "wooden_sword", "stone_sword");
        f_256780_.standinRegister(new ResourceLocation("minecraft", "player"), net.minecraft.world.entity.EntityType.f_20532_);
        f_256780_.standinRegister(new ResourceLocation("minecraft", "item"), net.minecraft.world.entity.EntityType.f_20461_);
        MappedRegistry<ParticleType<?>> particles = (MappedRegistry<ParticleType<?>>) f_257034_;
        for (String p : new String[]{"flame", "smoke", "heart", "happy_villager", "end_rod", "cloud", "crit", "enchant",
                "portal", "note", "soul_fire_flame", "totem_of_undying", "explosion"}) {
            particles.standinRegister(new ResourceLocation("minecraft", p), new SimpleParticleType(false));
        }
        particles.standinRegister(new ResourceLocation("minecraft", "dust"), new ParticleType<DustParticleOptions>(false, DustParticleOptions.DESERIALIZER) {
            // The dust type's codec is null here; in Minecraft each particle type has one.
            @Override public com.mojang.serialization.Codec<DustParticleOptions> m_7652_() { return null; }
        });
    }

    private static boolean vanillaWord(ResourceLocation id) {
        return id.m_135827_().equals("minecraft") && id.m_135815_().matches("[a-z0-9_]+");
    }

    private static Item makeItem(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        if (f_256975_.m_6566_().contains(id)) return new BlockItem(f_256975_.m_7745_(id), new Item.Properties());
        Item.Properties p = new Item.Properties();
        if (name.endsWith("_helmet")) return new ArmorItem(ArmorItem.Type.HELMET, p);
        if (name.endsWith("_chestplate")) return new ArmorItem(ArmorItem.Type.CHESTPLATE, p);
        if (name.endsWith("_leggings")) return new ArmorItem(ArmorItem.Type.LEGGINGS, p);
        if (name.endsWith("_boots")) return new ArmorItem(ArmorItem.Type.BOOTS, p);
        if (name.matches(".*_(sword|pickaxe|axe|shovel|hoe)|bow|crossbow|shield|trident|fishing_rod|flint_and_steel|shears")) p.m_41487_(1);
        else if (name.matches("ender_pearl|snowball|egg|.*_sign|bucket|honey_bottle")) p.m_41487_(16);
        return new Item(p);
    }

    private static <T> void tag(MappedRegistry<T> reg, net.minecraft.resources.ResourceKey<? extends Registry<T>> key, String name, String... ids) {
        List<T> values = new ArrayList<>();
        for (String id : ids) values.add(reg.m_7745_(new ResourceLocation("minecraft", id)));
        reg.standinBindTag(TagKey.m_203882_(key, new ResourceLocation("minecraft", name)), values);
    }
}
