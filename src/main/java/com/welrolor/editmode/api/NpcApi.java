package com.welrolor.editmode.api;

import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.entity.NpcManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Фасад программного управления NPC.
 *
 * Аддоны (например edenpc) используют его для спавна, удаления,
 * поиска и чтения данных NPC.
 *
 * После изменений NpcManager.save(server) вызывается автоматически.
 */
public class NpcApi {

    // ── Спавн и удаление ──────────────────────────────────────────────────

    /**
     * Полный программный спавн: создаёт запись + живую сущность.
     *
     * @return живая сущность NPC, или null если id уже занят или данные некорректны
     */
    public static NpcEntity spawn(ServerLevel level, NpcData data) {
        // A null level, null data, or null or empty id returns null, and nothing is stored.
        if (level == null || data == null || data.id == null || data.id.isEmpty()) return null;
        // Duplicate ids are rejected with a warning, and the existing record is left untouched.
        if (NpcManager.exists(data.id)) {
            EditModeApi.LOGGER.warn("NpcApi.spawn: id '{}' already exists", data.id);
            return null;
        }
        // The record is stored before the entity is summoned, so it remains and is saved even if
        // the returned entity is null.
        NpcManager.put(data);
        NpcEntity entity = NpcManager.summonNpc(level, data);
        // Сохраняем изменения
        NpcManager.save(level.m_7654_());
        return entity;
    }

    /**
     * Удаляет NPC: убирает живую сущность и стирает запись.
     *
     * @return true если NPC существовал и был удалён
     */
    public static boolean despawn(MinecraftServer server, String id) {
        // An unknown id returns false without saving.
        if (server == null || id == null || !NpcManager.exists(id)) return false;
        // The live entity is removed before its record is erased.
        NpcManager.despawnNpc(server, id);
        NpcManager.remove(id);
        NpcManager.save(server);
        return true;
    }

    // ── Доступ к данным ───────────────────────────────────────────────────

    /** Данные NPC по id, или null. */
    public static NpcData getData(String id) {
        return id == null ? null : NpcManager.get(id);
    }

    public static boolean exists(String id) {
        return id != null && NpcManager.exists(id);
    }

    public static List<String> allIds() {
        // This is a copy, so changes to the returned list do not affect NpcManager.
        return new ArrayList<>(NpcManager.all().keySet());
    }

    public static List<NpcData> allData() {
        return new ArrayList<>(NpcManager.all().values());
    }

    // ── Живые сущности ────────────────────────────────────────────────────

    /**
     * Находит живую сущность NPC в мире по его id.
     * Возвращает null если сущность не загружена или не существует.
     */
    public static NpcEntity findEntity(ServerLevel level, String id) {
        if (level == null || id == null || id.isEmpty()) return null;
        // Only the first matching entity is returned if several carry the same id.
        List<? extends NpcEntity> found = level.m_143280_(
                com.welrolor.editmode.entity.ModEntities.NPC.get(),
                e -> id.equals(e.getNpcId())
        );
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Ищет сущность NPC во всех загруженных уровнях сервера.
     */
    public static NpcEntity findEntityAnywhere(MinecraftServer server, String id) {
        if (server == null || id == null) return null;
        // Levels are searched in server order, and the search stops at the first level with a
        // match.
        for (ServerLevel level : server.m_129785_()) {
            NpcEntity e = findEntity(level, id);
            if (e != null) return e;
        }
        return null;
    }

    // ── Сохранение ────────────────────────────────────────────────────────

    /** Принудительно сохраняет текущее состояние всех NPC. */
    public static void save(MinecraftServer server) {
        // Unlike the other methods, this does no null check on server.
        NpcManager.save(server);
    }

    // ── События ───────────────────────────────────────────────────────────

    /** Подписывает слушатель на события NPC (спавн, смерть, взаимодействие). */
    public static void addListener(NpcEventListener listener) {
        NpcEventBus.register(listener);
    }

    public static void removeListener(NpcEventListener listener) {
        NpcEventBus.unregister(listener);
    }
}
