// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/**
 * Named boolean and int rules. Keys compare by name, so getRule(new Key<>(name, any category)) finds a rule;
 * an unknown name gives null. visitGameRuleTypes (m_46164_) walks every rule in name order.
 */
public class GameRules {
    private static final Set<String> OFF_BY_DEFAULT = Set.of("keepInventory", "reducedDebugInfo", "disableElytraMovementCheck",
            "doLimitedCrafting", "disableRaids", "doImmediateRespawn", "universalAnger", "lavaSourceConversion", "tntExplosionDropDecay");
    private static final Map<Key<?>, Type<?>> TYPES = new TreeMap<>(Comparator.comparing(Key::m_46328_));

    static {
        for (String n : new String[]{"doFireTick", "mobGriefing", "keepInventory", "doMobSpawning", "doMobLoot", "doTileDrops",
                "doEntityDrops", "commandBlockOutput", "naturalRegeneration", "doDaylightCycle", "logAdminCommands",
                "showDeathMessages", "sendCommandFeedback", "reducedDebugInfo", "spectatorsGenerateChunks", "disableElytraMovementCheck",
                "doWeatherCycle", "doLimitedCrafting", "announceAdvancements", "disableRaids", "doInsomnia", "doImmediateRespawn",
                "drowningDamage", "fallDamage", "fireDamage", "freezeDamage", "doPatrolSpawning", "doTraderSpawning",
                "doWardenSpawning", "forgiveDeadPlayers", "universalAnger", "blockExplosionDropDecay", "mobExplosionDropDecay",
                "tntExplosionDropDecay", "waterSourceConversion", "lavaSourceConversion", "globalSoundEvents", "doVinesSpread"}) {
            // Every rule here is registered under Category.MISC, unlike vanilla, which files them
            // under categories such as MOBS, SPAWNING and UPDATES; keys compare by name only, so
            // just code that reads the category notices.
            m_46189_(n, Category.MISC, BooleanValue.m_46250_(!OFF_BY_DEFAULT.contains(n)));
        }
        Object[][] ints = {{"randomTickSpeed", 3}, {"spawnRadius", 10}, {"maxEntityCramming", 24}, {"maxCommandChainLength", 65536},
                {"playersSleepingPercentage", 100}, {"snowAccumulationHeight", 1}, {"commandModificationBlockLimit", 32768}};
        for (Object[] r : ints) m_46189_((String) r[0], Category.MISC, IntegerValue.m_46312_((Integer) r[1]));
    }

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        TYPES.forEach((k, t) -> rules.put(k, t.m_46352_()));
    }

    /** register(name, category, type) */
    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        TYPES.put(key, type);
        return key;
    }

    /** getRule(key): null for an unknown name */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); }
    /** getBoolean(key) */
    public boolean m_46207_(Key<BooleanValue> key) { BooleanValue v = m_46170_(key); return v != null && v.m_46223_(); }

    /** visitGameRuleTypes(visitor) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void m_46164_(GameRuleTypeVisitor visitor) {
        TYPES.forEach((k, t) -> visitor.m_6889_((Key) k, (Type) t));
    }

    public interface GameRuleTypeVisitor {
        /** visit(key, type) */
        default <T extends Value<T>> void m_6889_(Key<T> key, Type<T> type) { }
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        /** (id, category) */
        public Key(String id, Category category) { this.id = id; this.category = category; }
        /** getId() */
        public String m_46328_() { return id; }
        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
        @Override public String toString() { return id; }
    }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    /** How to make a fresh value of a rule. */
    public static class Type<T extends Value<T>> {
        private final Supplier<T> factory;
        Type(Supplier<T> factory) { this.factory = factory; }
        /** createRule() */
        public T m_46352_() { return factory.get(); }
    }

    public static abstract class Value<T extends Value<T>> {
        /** serialize(): the value as text */
        public abstract String m_5831_();
        /** deserialize(text) */
        protected abstract void m_7377_(String text);
        /** setFromString: parse and set (a bad number leaves the rule unchanged) */
        public void standinSet(String text) { m_7377_(text); }
        @Override public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        BooleanValue(boolean v) { value = v; }
        /** create(default) */
        public static Type<BooleanValue> m_46250_(boolean def) { return new Type<>(() -> new BooleanValue(def)); }
        /** get() */
        public boolean m_46223_() { return value; }
        /** set(value, server) */
        public void m_46246_(boolean v, MinecraftServer server) { value = v; }
        @Override public String m_5831_() { return Boolean.toString(value); }
        @Override protected void m_7377_(String text) { value = Boolean.parseBoolean(text); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;
        IntegerValue(int v) { value = v; }
        /** create(default) */
        public static Type<IntegerValue> m_46312_(int def) { return new Type<>(() -> new IntegerValue(def)); }
        @Override public String m_5831_() { return Integer.toString(value); }
        /**
         * Text that is not a number leaves the old value in this stub, while vanilla sets the rule
         * to 0 instead.
         */
        @Override protected void m_7377_(String text) { try { value = Integer.parseInt(text.trim()); } catch (NumberFormatException ignored) { } }
    }
}
