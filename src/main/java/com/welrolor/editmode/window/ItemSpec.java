/*
 * Turns a text spec such as an item id, a "#"-prefixed tag id or an id followed by "{...}" NBT
 * into a validated id, tag flag and optional CompoundTag. parse() runs once and caches the outcome
 * in transient fields; every getter, createStack, matches and display calls it first, so they all
 * see the same result. An invalid spec records a short reason in parseError. Valid specs can build
 * stacks, choosing a random member for tags, or test whether a stack fits.
 */
package com.welrolor.editmode.window;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Спецификация itemы для продажи/награды. Парсинг формата:
 *   "minecraft:diamond"               — предмет
 *   "#minecraft:diamonds"             — тег
 *   "minecraft:diamond{Enchantments:[...]}"  — с NBT
 *
 * Результат кэшируется (parse() вызывается лениво).
 */
public class ItemSpec {
    public String raw = "";

    /**
     * Cache state; transient, so Gson neither writes nor reads it, and a freshly loaded spec
     * parses again on first use.
     */
    private transient boolean parsed = false;
    private transient boolean valid = false;
    private transient boolean tag = false;
    private transient String id = "";
    private transient CompoundTag nbt;
    private transient String parseError;

    public ItemSpec() {}
    public ItemSpec(String raw) { this.raw = raw == null ? "" : raw; }

    /** Парсит raw один раз. */
    public void parse() {
        if (parsed) return;
        // Set before any early return, so failures are cached too, and later edits to raw are not
        // picked up because nothing here resets the flag.
        parsed = true;
        valid = false; tag = false; id = ""; nbt = null; parseError = null;
        String s = raw.trim();
        if (s.isEmpty()) { parseError = "empty"; return; }

        String head = s;
        // For "minecraft:diamond{Enchantments:[...]}" head becomes "minecraft:diamond" and the
        // text from the brace on goes to TagParser; if that throws, the spec stays invalid with an
        // "nbt:" error.
        int brace = s.indexOf('{');
        if (brace >= 0) {
            head = s.substring(0, brace).trim();
            String nbtStr = s.substring(brace);
            try {
                nbt = TagParser.m_129359_(nbtStr);
            } catch (Exception e) {
                parseError = "nbt: " + e.getMessage();
                return;
            }
        }
        // "#minecraft:diamonds" gives tag = true and id "minecraft:diamonds"; the id is stored
        // without the "#".
        if (head.startsWith("#")) {
            tag = true;
            id = head.substring(1);
        } else {
            id = head;
        }

        ResourceLocation rl;
        try { rl = ResourceLocation.parse(id); }
        catch (Exception e) { parseError = "invalid id: " + id; return; }

        if (tag) {
            TagKey<Item> tk = TagKey.m_203882_(Registries.f_256913_, rl);
            Optional<HolderSet.Named<Item>> opt = BuiltInRegistries.f_257033_.m_203431_(tk);
            // Rejects both a missing tag and one whose m_203632_() count is zero, so createStack
            // can always pick from a valid tag.
            if (opt.isEmpty() || opt.get().m_203632_() == 0) {
                parseError = "tag not found: #" + id; return;
            }
        } else {
            if (!ForgeRegistries.ITEMS.containsKey(rl)) {
                parseError = "item not found: " + id; return;
            }
        }
        valid = true;
    }

    public boolean isValid() { parse(); return valid; }
    public boolean isTag() { parse(); return tag; }
    public String getParseError() { parse(); return parseError; }
    public String getId() { parse(); return id; }
    public CompoundTag getNbt() { parse(); return nbt; }

    /** Создаёт ItemStack с количеством count. Для тегов — рандомный предмет из тега. */
    public ItemStack createStack(int count) {
        parse();
        // Invalid specs and counts of zero or below give ItemStack.f_41583_ rather than null.
        if (!valid || count <= 0) return ItemStack.f_41583_;
        Item item;
        if (tag) {
            TagKey<Item> tk = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(id));
            HolderSet.Named<Item> holders = BuiltInRegistries.f_257033_.m_203431_(tk).orElse(null);
            if (holders == null || holders.m_203632_() == 0) return ItemStack.f_41583_;
            // Берём случайный предмет из тега
            List<Holder<Item>> list = holders.m_203614_().toList();
            // The index is floor(random * size); with three items it is 0, 1 or 2.
            item = list.get((int)(Math.random() * list.size())).m_203334_();
        } else {
            item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id));
        }
        if (item == null) return ItemStack.f_41583_;
        // The requested count is capped by item.m_41459_(), so asking for 100 never yields more
        // than that limit.
        ItemStack stack = new ItemStack(item, Math.min(count, item.m_41459_()));
        if (nbt != null) stack.m_41751_(nbt.m_6426_());
        return stack;
    }

    /** Проверка совпадения itemStack с этим spec'ом. Для тега — тег. Для предмета — itemId, nbt подмножество ключей. */
    public boolean matches(ItemStack stack) {
        parse();
        // Invalid specs match nothing, and neither does a stack for which m_41619_() is true.
        if (!valid || stack.m_41619_()) return false;
        if (tag) {
            TagKey<Item> tk = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.m_135820_(id));
            if (!stack.m_204117_(tk)) return false;
        } else {
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            if (rl == null) return false;
            ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (stackId == null || !stackId.equals(rl)) return false;
        }
        // Every key in the spec's NBT must be present on the stack's tag; extra keys on the stack
        // are allowed.
        if (nbt != null) {
            CompoundTag stackTag = stack.m_41783_();
            if (stackTag == null) return false;
            for (String key : nbt.m_128431_()) {
                if (!stackTag.m_128441_(key)) return false;
            }
            // Сравниваются только ключи, не значения
        }
        return true;
    }

    /** Краткое отображение для GUI / list. */
    public String display() {
        parse();
        // Invalid specs show their error in red, or "?" if no reason was set; valid ones show a
        // cyan "#" for tags and mark NBT with a grey "{NBT}".
        if (!valid) return "§c" + (parseError != null ? parseError : "?");
        return (tag ? "§b#" : "§f") + id + (nbt != null ? " §7{NBT}" : "");
    }
}
