package com.welrolor.editmode.window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Единый Gson для сериализации windows.json. Помощник WindowWidgetAdapterFactory
 * автоматически выбирает нужный класс по полю "type".
 */
public final class WindowGson {

    public static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .registerTypeAdapterFactory(new WindowWidgetAdapterFactory())
            .create();

    private WindowGson() {}
}
