package com.welrolor.editmode.util;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Проверки прав для редактирования режима.
 * Редактирование — только операторы (уровень 2+).
 */
public final class EditModePermissions {

    public static final int EDIT_LEVEL = 2; // /op

    private EditModePermissions() {}

    public static boolean canEdit(ServerPlayer player) {
        // A null player never has edit rights.
        return player != null && player.m_20310_(EDIT_LEVEL);
    }

    /** Если нет прав — сообщает и возвращает true. */
    public static boolean deny(ServerPlayer player) {
        if (canEdit(player)) return false;
        // Still returns true for a null player, but the message is sent only when there is a
        // player to receive it.
        if (player != null) {
            player.m_213846_(Component.m_237115_("editmode.no_permission"));
        }
        return true;
    }
}
