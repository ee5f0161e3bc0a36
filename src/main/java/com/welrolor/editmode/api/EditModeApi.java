package com.welrolor.editmode.api;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ╔═══════════════════════════════════════════════════════════╗
 * ║  Edit-Mode Public API  v1                                 ║
 * ╠═══════════════════════════════════════════════════════════╣
 * ║  Единая точка входа для аддон-модов (edenpc и др).        ║
 * ╠═══════════════════════════════════════════════════════════╣
 * ║  КОМПОНЕНТЫ:                                              ║
 * ║  StateRegistry        — игровые состояния NPC             ║
 * ║  BrainRegistry        — AI-бейны                          ║
 * ║  ScriptHookRegistry   — именованные скрипт-хуки           ║
 * ║  NpcEventBus          — события NPC (spawn/death/tick)    ║
 * ║  NpcApi               — программный спавн/управление NPC  ║
 * ║  ReferenceRegistry    — разделы справочника               ║
 * ╠═══════════════════════════════════════════════════════════╣
 * ║  ПРИМЕР ДЛЯ АДДОНА:                                       ║
 * ║                                                           ║
 * ║  public void init() {                                     ║
 * ║    // 1. Проверить версию API                             ║
 * ║    EditModeApi.require(1, "edenpc");                      ║
 * ║                                                           ║
 * ║    // 2. Зарегистрировать состояние                       ║
 * ║    StateRegistry.register("talk");                        ║
 * ║                                                           ║
 * ║    // 3. Зарегистрировать бейн                            ║
 * ║    BrainRegistry.register("dialogue", 5,                  ║
 * ║        npc -> new DialogueBrainGoal(npc));                ║
 * ║                                                           ║
 * ║    // 4. Зарегистрировать хук                             ║
 * ║    ScriptHookRegistry.register("onDialogueStart",         ║
 * ║        "\u00a77Fires when dialogue opens");               ║
 * ║                                                           ║
 * ║    // 5. Подписаться на события NPC                       ║
 * ║    NpcApi.addListener(new MyNpcListener());               ║
 * ║  }                                                        ║
 * ║                                                           ║
 * ║  ВНИМАНИЕ: Все методы — НЕ потокобезопасны.               ║
 * ║  Регистрируйте в FMLCommonSetupEvent.                     ║
 * ╚═══════════════════════════════════════════════════════════╝
 */
public class EditModeApi {

    /** Версия API. */
    public static final int API_VERSION   = 1;
    /**
     * This must equal EditMode.MOD_ID, because isLoaded() looks the mod up by this id.
     */
    public static final String MOD_ID     = "editmode";
    public static final Logger LOGGER     = LoggerFactory.getLogger("EditModeAPI");

    /**
     * This stays false until init() runs in the queued common-setup work. It is not volatile.
     */
    private static boolean initialized = false;

    // ── Инициализация ─────────────────────────────────────────────────────

    /** Вызывается самим Edit-Mode при загрузке. Аддоны НЕ вызывают напрямую. */
    public static void init() {
        // init() can be called more than once. Each call just sets the flag again and logs again.
        initialized = true;
        LOGGER.info("Edit-Mode API v{} initialized", API_VERSION);
    }

    /** Проверяет, загружен ли Edit-Mode (с любой версией). */
    public static boolean isLoaded() {
        // True as soon as the mod is in the mod list, even before init() has run.
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * Проверяет совместимость с требуемой версией API.
     * Бросает IllegalStateException если API не инициализировано или версия устарела.
     * Вызывается аддоном в своём init().
     *
     * @param minApiVersion минимально требуемая версия (обычно API_VERSION)
     * @param addonModId    строковый идентификатор аддона для логов
     */
    public static void require(int minApiVersion, String addonModId) {
        // Initialization is checked before the version, so an uninitialised API always reports
        // "not initialized".
        if (!initialized)
            throw new IllegalStateException(
                    "[" + addonModId + "] Edit-Mode API not initialized. " +
                            "Check that editmode is loaded before " + addonModId
            );
        // A newer requirement fails. For example, require(2, ...) throws while API_VERSION is 1,
        // and require(1, ...) passes. addonModId is only used in messages.
        if (API_VERSION < minApiVersion)
            throw new IllegalStateException(
                    "[" + addonModId + "] Requires Edit-Mode API v" + minApiVersion +
                            ", current v" + API_VERSION
            );
        LOGGER.info("[{}] Hooked into Edit-Mode API v{}", addonModId, API_VERSION);
    }
}
