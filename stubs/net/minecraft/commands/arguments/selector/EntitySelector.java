// Stand-in for the host (Minecraft EntitySelector): not the real class.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A target selector: a player name, or @a (players), @p (nearest player), @r (random player), @s (the executing
 * entity), @e (entities), with options [type=..., tag=..., name=..., limit=..., distance=..., sort=...]; type, tag and
 * name take a leading '!' to negate, and tag may repeat.
 */
public class EntitySelector {
    private final char kind;                 // 'a','p','r','s','e', or 0 for a player name
    private final String playerName;
    private final List<Predicate<Entity>> filters = new ArrayList<>();
    private int limit;
    private String sort;
    private Double minDistance, maxDistance;
    private boolean typeIsPlayer;

    private EntitySelector(char kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
        this.limit = kind == 'p' || kind == 'r' || kind == 's' || kind == 0 ? 1 : Integer.MAX_VALUE;
        this.sort = kind == 'p' ? "nearest" : kind == 'r' ? "random" : "arbitrary";
    }

    /** Reads a selector or a player name up to the next whitespace. */
    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead()) throw reader.error("Expected a player name or a selector");
        if (reader.peek() != '@') {
            int start = reader.getCursor();
            while (reader.canRead() && !Character.isWhitespace(reader.peek())) reader.skip();
            String name = reader.getString().substring(start, reader.getCursor());
            // A UUID is longer than 16 characters, so this stub refuses it as a name, while
            // Minecraft also accepts an entity UUID as a target.
            if (name.length() > 16 || name.contains("@") || name.contains("[")) {
                reader.setCursor(start);
                throw reader.error("Invalid name or UUID");
            }
            return new EntitySelector((char) 0, name);
        }
        int start = reader.getCursor();
        reader.skip();
        if (!reader.canRead() || "aprse".indexOf(reader.peek()) < 0) {
            reader.setCursor(start);
            throw reader.error("Unknown selector type '" + reader.getRemaining().split("\\s", 2)[0] + "'");
        }
        EntitySelector selector = new EntitySelector(reader.read(), null);
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            selector.parseOptions(reader);
        }
        return selector;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        while (true) {
            reader.skipWhitespace();
            if (!reader.canRead()) throw reader.error("Expected end of options");
            if (reader.peek() == ']') { reader.skip(); return; }
            int keyStart = reader.getCursor();
            String key = reader.readUnquotedString();
            reader.skipWhitespace();
            if (!reader.canRead() || reader.peek() != '=') throw reader.error("Expected value for option '" + key + "'");
            reader.skip();
            reader.skipWhitespace();
            boolean negate = reader.canRead() && reader.peek() == '!';
            if (negate) reader.skip();
            int valueStart = reader.getCursor();
            String value;
            if (reader.canRead() && StringReader.isQuotedStringStart(reader.peek())) value = reader.readQuotedString();
            else {
                while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']' && !Character.isWhitespace(reader.peek()))
                    reader.skip();
                value = reader.getString().substring(valueStart, reader.getCursor());
            }
            applyOption(reader, keyStart, valueStart, key, negate, value);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') reader.skip();
            else if (!reader.canRead() || reader.peek() != ']') throw reader.error("Expected end of options");
        }
    }

    private void applyOption(StringReader reader, int keyStart, int valueStart, String key, boolean negate, String value)
            throws CommandSyntaxException {
        switch (key) {
            case "type" -> {
                // A '#' value is read here as a plain id that matches no entity, while Minecraft
                // reads type=#... as an entity type tag.
                String id = value.contains(":") ? value : "minecraft:" + value;
                if (!negate && id.equals("minecraft:player")) typeIsPlayer = true;
                Predicate<Entity> p = e -> id.equals(typeId(e));
                filters.add(negate ? p.negate() : p);
            }
            case "tag" -> {
                Predicate<Entity> p = value.isEmpty() ? e -> e.m_19880_().isEmpty() : e -> e.m_19880_().contains(value);
                filters.add(negate ? p.negate() : p);
            }
            case "name" -> {
                Predicate<Entity> p = e -> value.equals(e.m_7755_().getString());
                filters.add(negate ? p.negate() : p);
            }
            case "limit" -> {
                try { limit = Integer.parseInt(value); } catch (NumberFormatException e) { limit = 0; }
                if (limit < 1 || kind == 's') {
                    reader.setCursor(valueStart);
                    throw reader.error(kind == 's' ? "Option 'limit' isn't applicable here" : "Limit must be at least 1");
                }
            }
            case "sort" -> {
                if (!List.of("nearest", "furthest", "random", "arbitrary").contains(value) || kind == 's') {
                    reader.setCursor(valueStart);
                    throw reader.error("Invalid or unknown sort type '" + value + "'");
                }
                sort = value;
            }
            case "distance" -> {
                try {
                    int dots = value.indexOf("..");
                    // Negative bounds pass here, while Minecraft refuses a negative distance with
                    // a syntax error.
                    if (dots < 0) minDistance = maxDistance = Double.parseDouble(value);
                    else {
                        String lo = value.substring(0, dots), hi = value.substring(dots + 2);
                        if (lo.isEmpty() && hi.isEmpty()) throw new NumberFormatException();
                        if (!lo.isEmpty()) minDistance = Double.parseDouble(lo);
                        if (!hi.isEmpty()) maxDistance = Double.parseDouble(hi);
                    }
                } catch (NumberFormatException e) {
                    reader.setCursor(valueStart);
                    throw reader.error("Invalid distance range '" + value + "'");
                }
            }
            default -> {
                // Only type, tag, name, limit, sort and distance are known here, so options
                // Minecraft accepts, such as x, y, z, dx, team, scores, gamemode, level or nbt,
                // fail with this error.
                reader.setCursor(keyStart);
                throw reader.error("Unknown option '" + key + "'");
            }
        }
    }

    /** The registry id of an entity's type ("minecraft:player" for players), or null. */
    private static String typeId(Entity e) {
        if (e instanceof Player) return "minecraft:player";
        ResourceLocation rl = null;
        try {
            rl = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        } catch (RuntimeException ex) { /* registry not set up: use the type's own id */ }
        if (rl == null && e.m_6095_() != null) rl = e.m_6095_().standinId();
        return rl == null ? null : rl.m_135827_() + ":" + rl.m_135815_();
    }

    /** True when the selector can pick entities that are not players (then a players-only argument refuses it). */
    public boolean includesEntities() { return kind == 'e' && !typeIsPlayer; }

    /** findEntities(source): the entities the selector picks for this source, filtered, sorted and limited. */
    public List<? extends Entity> m_121160_(CommandSourceStack p0) throws CommandSyntaxException {
        MinecraftServer server = p0.m_81377_();
        List<Entity> candidates = new ArrayList<>();
        if (kind == 0) {
            ServerPlayer player = server == null ? null : server.m_6846_().m_11255_(playerName);
            if (player != null) candidates.add(player);
        } else if (kind == 's') {
            if (p0.m_81373_() != null) candidates.add(p0.m_81373_());
        } else {
            if (server != null) candidates.addAll(server.m_6846_().m_11314_());
            if (kind == 'e' && server != null) {
                Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
                seen.addAll(candidates);
                for (ServerLevel level : server.m_129785_())
                    for (Entity e : level.m_8583_())
                        if (seen.add(e)) candidates.add(e);
            }
        }
        Vec3 pos = p0.m_81371_();
        List<Entity> out = new ArrayList<>();
        for (Entity e : candidates) {
            if (kind != 's' && kind != 0 && !e.m_6084_()) continue;
            if (!filters.stream().allMatch(f -> f.test(e))) continue;
            if (minDistance != null || maxDistance != null) {
                if (pos == null || (p0.m_81372_() != null && e.m_9236_() != p0.m_81372_())) continue;
                double d = distance(e, pos);
                if (minDistance != null && d < minDistance) continue;
                if (maxDistance != null && d > maxDistance) continue;
            }
            out.add(e);
        }
        switch (sort) {
            case "nearest" -> { if (pos != null) out.sort(Comparator.comparingDouble(e -> distance(e, pos))); }
            case "furthest" -> { if (pos != null) out.sort(Comparator.comparingDouble((Entity e) -> distance(e, pos)).reversed()); }
            case "random" -> Collections.shuffle(out, ThreadLocalRandom.current());
            default -> { }
        }
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    /** The players among the picked entities. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : m_121160_(source)) if (e instanceof ServerPlayer sp) players.add(sp);
        return players;
    }

    private static double distance(Entity e, Vec3 pos) {
        double dx = e.m_20185_() - pos.f_82479_, dy = e.m_20186_() - pos.f_82480_, dz = e.m_20189_() - pos.f_82481_;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override public String toString() {
        return kind == 0 ? playerName : "@" + kind + (filters.isEmpty() ? "" : "[" + filters.size() + " filters]");
    }
}
