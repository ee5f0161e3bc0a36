/*
 * Holds the one selected route id and turns null into an empty string.
 */
package com.welrolor.editmode.client.model;

/** 客户端当前选中的路线 ID（未选中时为空字符串） */
public class ClientRouteSelection {
    private static String selected = "";

    public static void set(String id) { selected = id == null ? "" : id; }
    public static String get() { return selected; }
    /**
     * An empty string matches when nothing is selected.
     */
    public static boolean isSelected(String id) { return id != null && id.equals(selected); }
}
