package com.welrolor.editmode.api;

import com.welrolor.editmode.entity.NpcEntity;

import net.minecraft.server.level.ServerPlayer;

/**
 * Слушатель событий жизненного цикла NPC.
 *
 * Реализуйте только нужные методы — остальные имеют пустую реализацию по умолчанию.
 *
 * Пример:
 *   NpcApi.addListener(new NpcEventListener() {
 *       @Override
 *       public void onNpcDeath(NpcEntity npc) {
 *           // обработка смерти NPC
 *       }
 *   });
 */
public interface NpcEventListener {

    /** NPC появился в мире. */
    default void onNpcSpawn(NpcEntity npc) {}

    /** NPC умер. */
    default void onNpcDeath(NpcEntity npc) {}

    /** NPC удалён. */
    default void onNpcRemove(NpcEntity npc) {}

    /** Игрок нажал ПКМ по NPC. */
    default void onNpcInteract(NpcEntity npc, ServerPlayer player) {}

    /** Тик сущности NPC. */
    default void onNpcTick(NpcEntity npc) {}
}
