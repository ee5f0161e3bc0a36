/*
 * Keeps the latest validation response for each script name. store overwrites any earlier
 * response, clear drops one name, and clearAll empties the cache.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.ValidateScriptResponsePacket;

import java.util.HashMap;
import java.util.Map;

/** Клиентский кэш результатов валидации скриптов. */
public final class ClientScriptValidation {

    private static final Map<String, ValidateScriptResponsePacket> CACHE = new HashMap<>();

    private ClientScriptValidation() {}

    public static void store(String scriptName, ValidateScriptResponsePacket pkt) {
        CACHE.put(scriptName, pkt);
    }

    public static ValidateScriptResponsePacket get(String scriptName) {
        return CACHE.get(scriptName);
    }

    public static void clear(String scriptName) {
        CACHE.remove(scriptName);
    }

    public static void clearAll() {
        CACHE.clear();
    }
}
