/*
 * Turns Forge server events into script runs. Each subscribed handler keeps only events tied to a
 * ServerPlayer (chat excepted), gathers whatever context that event has (block state, item stack,
 * victim entity, damage-source string or chat text) and calls fire with nulls for the rest. fire
 * gets the enabled triggers of that type from EventManager, tests each one's filters in matches,
 * and hands every match to runScript. runScript loads the script text, builds a ScriptContext and
 * picks a command source. This class keeps no state of its own, so triggers only fire once
 * EventManager.load has filled its map.
 */
package com.welrolor.editmode.event;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptManager;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Forge -> 트리거 변환. 각 이벤트를 EventType 으로 매핑하고, 등록된 트리거를 필터링해 스크립트를 실행한다.
 */
@Mod.EventBusSubscriber(modid = "editmode")
public class EventDispatcher {

    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Events whose entity is not a ServerPlayer are dropped, so non-player logins never reach
        // fire.
        if (event.getEntity() instanceof ServerPlayer sp) {
            fire(EventType.ON_JOIN, sp.f_8924_, sp, null, null, null, null, null);
        }
    }

    @SubscribeEvent
    public static void onLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            fire(EventType.ON_LEAVE, sp.f_8924_, sp, null, null, null, null, null);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        MinecraftServer server = dead.m_20194_();
        // Without a server neither ON_DEATH nor ON_KILL fires, because both need it to load
        // scripts.
        if (server == null) return;

        // The source string passed here is what the source_type filter compares against and what
        // becomes the "source" context value.
        if (dead instanceof ServerPlayer sp) {
            String sourceType = event.getSource().m_19385_();
            fire(EventType.ON_DEATH, server, sp, null, null, null, sourceType, null);
        }

        Entity attacker = event.getSource().m_7639_();
        // The dead entity goes in the entity slot, so entity_type and entity_tag filters test the
        // victim. A player killing a player fires only the victim's ON_DEATH above, never ON_KILL.
        if (attacker instanceof ServerPlayer killer && !(dead instanceof ServerPlayer)) {
            // 유저가 죽은 게 아니면 user-kill 로 처리
            fire(EventType.ON_KILL, server, killer, null, null, dead, null, null);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer sp) {
            MinecraftServer server = sp.f_8924_;
            BlockState state = event.getState();
            fire(EventType.ON_BLOCK_BREAK, server, sp, state, null, null, null, null);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            MinecraftServer server = sp.f_8924_;
            BlockState state = event.getPlacedBlock();
            fire(EventType.ON_BLOCK_PLACE, server, sp, state, null, null, null, null);
        }
    }

    /**
     * Right-clicking in the air maps to ON_ITEM_USE with the held stack; the block handler below
     * maps to the same type.
     */
    @SubscribeEvent
    public static void onItemUse(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            MinecraftServer server = sp.f_8924_;
            ItemStack stack = event.getItemStack();
            fire(EventType.ON_ITEM_USE, server, sp, null, stack, null, null, null);
        }
    }

    @SubscribeEvent
    public static void onItemUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            MinecraftServer server = sp.f_8924_;
            ItemStack stack = event.getItemStack();
            // A stack for which m_41619_ is true ends the handler here, the same check matches and
            // runScript use before reading item data.
            if (stack.m_41619_()) return;
            fire(EventType.ON_ITEM_USE, server, sp, null, stack, null, null, null);
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingHurtEvent event) {
        // Only damage to players fires; damage a player deals to other entities is not reported.
        if (event.getEntity() instanceof ServerPlayer sp) {
            MinecraftServer server = sp.f_8924_;
            String sourceType = event.getSource().m_19385_();
            fire(EventType.ON_DAMAGE, server, sp, null, null, null, sourceType, null);
        }
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        // There is no instanceof guard, since the chat event already supplies a ServerPlayer.
        ServerPlayer sp = event.getPlayer();
        MinecraftServer server = sp.f_8924_;
        // The flattened text from getString is what message_contains searches and what scripts get
        // as "message".
        String message = event.getMessage().getString();
        fire(EventType.ON_CHAT, server, sp, null, null, null, null, message);
    }

    // ================= 실행 =================

    private static void fire(EventType type, MinecraftServer server, ServerPlayer player,
                             BlockState block, ItemStack item, Entity entity, String sourceType, String message) {
        // byType builds a fresh list of enabled triggers sorted by descending priority. The sort
        // is stable over an insertion-ordered map, so equal priorities run in the order they were
        // added.
        List<EventTrigger> triggers = EventManager.byType(type);
        if (triggers.isEmpty()) return;

        // Every matching trigger runs; one match does not stop the later ones.
        for (EventTrigger t : triggers) {
            if (!matches(t, block, item, entity, sourceType, message)) continue;
            runScript(server, player, t, type, block, item, entity, sourceType, message);
        }
    }

    /**
     * Each non-empty filter is a constraint and all of them must pass; a missing key reads as ""
     * and so imposes nothing. A filter whose context this event does not carry always fails, e.g.
     * block_id set on an ON_CHAT trigger never matches because block is null. Example: block_id
     * "minecraft:stone" against a broken oak log gives key "minecraft:oak_log", which is not
     * equal, so the result is false.
     */
    private static boolean matches(EventTrigger t, BlockState block, ItemStack item, Entity entity,
                                   String sourceType, String message) {
        String bid = t.getFilter("block_id");
        if (!bid.isEmpty()) {
            if (block == null) return false;
            ResourceLocation loc = ForgeRegistries.BLOCKS.getKey(block.m_60734_());
            if (loc == null || !loc.toString().equals(bid)) return false;
        }
        String btag = t.getFilter("block_tag");
        if (!btag.isEmpty()) {
            if (block == null) return false;
            // The filter string is parsed into a block TagKey and membership is checked on the
            // state, unlike block_id, which compares full registry keys as strings.
            TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.m_135820_(btag));
            if (!block.m_204336_(tag)) return false;
        }
        String iid = t.getFilter("item_id");
        if (!iid.isEmpty()) {
            if (item == null || item.m_41619_()) return false;
            ResourceLocation loc = ForgeRegistries.ITEMS.getKey(item.m_41720_());
            if (loc == null || !loc.toString().equals(iid)) return false;
        }
        String itag = t.getFilter("item_tag");
        if (!itag.isEmpty()) {
            if (item == null || item.m_41619_()) return false;
            // Same tag test as for blocks, built as an item TagKey and checked on the stack.
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.m_135820_(itag));
            if (!item.m_204117_(tag)) return false;
        }
        String etype = t.getFilter("entity_type");
        if (!etype.isEmpty()) {
            if (entity == null) return false;
            ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (loc == null || !loc.toString().equals(etype)) return false;
        }
        String etag = t.getFilter("entity_tag");
        if (!etag.isEmpty()) {
            if (entity == null) return false;
            // entity_tag is plain string membership in the collection m_19880_ returns, not a
            // registry tag lookup.
            if (!entity.m_19880_().contains(etag)) return false;
        }
        String st = t.getFilter("source_type");
        // Exact, case-sensitive equality with the source string from the event.
        if (!st.isEmpty() && (sourceType == null || !sourceType.equals(st))) return false;
        String mc = t.getFilter("message_contains");
        // Case-sensitive substring test: "hello" matches "say hello there" but not "Hello".
        if (!mc.isEmpty() && (message == null || !message.contains(mc))) return false;
        return true;
    }

    private static void runScript(MinecraftServer server, ServerPlayer player, EventTrigger t, EventType type,
                                  BlockState block, ItemStack item, Entity entity, String sourceType, String message) {
        // An empty script id turns the trigger into a no-op even after it matched.
        if (t.script.isEmpty()) return;
        String content = ScriptManager.load(server, t.script);
        if (content == null) {
            // Only this trigger is skipped; the loop in fire goes on to the next one.
            EditMode.LOGGER.warn("Trigger {} - script not found: {}", t.id, t.script);
            return;
        }
        // "event" and "player" are always set. The other keys appear only when the event supplied
        // that value, and an unregistered block, item or entity type gives "" rather than leaving
        // the key out.
        ScriptContext ctx = new ScriptContext();
        ctx.set("event", type.id);
        ctx.set("player", player.m_7755_().getString());
        if (block != null) {
            ResourceLocation loc = ForgeRegistries.BLOCKS.getKey(block.m_60734_());
            ctx.set("block", loc == null ? "" : loc.toString());
        }
        if (item != null && !item.m_41619_()) {
            ResourceLocation loc = ForgeRegistries.ITEMS.getKey(item.m_41720_());
            ctx.set("item", loc == null ? "" : loc.toString());
            // The count is stored as a decimal string, e.g. 16 becomes "16", since context values
            // are strings.
            ctx.set("item_count", String.valueOf(item.m_41613_()));
        }
        if (entity != null) {
            ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            ctx.set("entity", loc == null ? "" : loc.toString());
            ctx.set("entity_name", entity.m_7755_().getString());
        }
        if (sourceType != null) ctx.set("source", sourceType);
        if (message != null) ctx.set("message", message);

        // Only the exact string "global" selects the server-based source; "per_player" or any
        // other value runs from the player's source. Both go through m_81325_(4).
        CommandSourceStack src = "global".equals(t.mode)
            ? server.m_129893_().m_81325_(4)
            : player.m_20203_().m_81325_(4);
        // The script is split into lines here, and ScriptExecutor gets the script id along with
        // the chosen source and the context.
        ScriptExecutor.run(t.script, src, content.lines().toList(), ctx);
    }
}
