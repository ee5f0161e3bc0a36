/*
 * Holds two static client flags, one hiding the vanilla HUD and one hiding the custom HUD.
 * HudVisibilityHandler and HudRenderer read them on every frame.
 */
package com.welrolor.editmode.client;

/**
 * Клиентский глобальный флаг видимости HUD.
 */
public class HudVisibilityState {

    private static boolean hideVanilla = false;
    private static boolean hideCustom  = false;

    public static boolean isVanillaHidden() { return hideVanilla; }
    public static boolean isCustomHidden()  { return hideCustom; }
    /**
     * True only when both flags are set.
     */
    public static boolean isAllHidden()     { return hideVanilla && hideCustom; }

    public static void setVanilla(boolean hidden) { hideVanilla = hidden; }
    public static void setCustom(boolean hidden)  { hideCustom = hidden; }
    public static void setAll(boolean hidden)     { hideVanilla = hidden; hideCustom = hidden; }
    /**
     * Same effect as setAll(false).
     */
    public static void reset()                    { hideVanilla = false;  hideCustom = false; }
}
