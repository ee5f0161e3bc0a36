/*
 * Static publish point for NPC lifecycle events. Listeners join through register and leave through
 * unregister. Each fire method calls the matching callback on every listener in registration
 * order. Any Throwable from a listener is swallowed, so one failing listener cannot stop the rest
 * from running.
 */
package com.welrolor.editmode.api;

import com.welrolor.editmode.entity.NpcEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Shared event bus for NPC lifecycle events.
 * Exceptions thrown by listeners are ignored.
 */
public class NpcEventBus {

    /**
     * Order of this list is the order of dispatch.
     */
    private static final List<NpcEventListener> LISTENERS = new ArrayList<>();

    public static void register(NpcEventListener listener) {
        // Null is ignored. Duplicates are rejected by equals, so a listener registered twice still
        // receives each event once.
        if (listener == null || LISTENERS.contains(listener)) return;
        LISTENERS.add(listener);
    }

    public static void unregister(NpcEventListener listener) {
        LISTENERS.remove(listener);
    }

    // ── Dispatch ────────────────────────────────────────────────────────────

    public static void fireSpawn(NpcEntity npc) {
        for (NpcEventListener l : LISTENERS) {
            // Catching Throwable also absorbs Errors, so the caller of fireSpawn never sees a
            // listener failure.
            try { l.onNpcSpawn(npc); } catch (Throwable ignored) {}
        }
    }

    public static void fireDeath(NpcEntity npc) {
        for (NpcEventListener l : LISTENERS) {
            try { l.onNpcDeath(npc); } catch (Throwable ignored) {}
        }
    }

    public static void fireRemove(NpcEntity npc) {
        for (NpcEventListener l : LISTENERS) {
            try { l.onNpcRemove(npc); } catch (Throwable ignored) {}
        }
    }

    public static void fireInteract(NpcEntity npc, ServerPlayer player) {
        for (NpcEventListener l : LISTENERS) {
            try { l.onNpcInteract(npc, player); } catch (Throwable ignored) {}
        }
    }

    public static void fireTick(NpcEntity npc) {
        for (NpcEventListener l : LISTENERS) {
            try { l.onNpcTick(npc); } catch (Throwable ignored) {}
        }
    }

}
