/*
 * Plain data holder for one HUD element, with the fields of every element type on one class.
 * HudManager stores it with Gson, so field names are the JSON keys, and field initializers supply
 * values for keys missing from the file.
 */
package com.welrolor.editmode.hud;

public class HudElement {
    // Общие поля
    public String id = "element";
    public HudElementType type = HudElementType.TEXT;
    public String anchor = "top-left";
    public int x = 10;
    public int y = 10;
    public int z = 0;
    public float scale = 1f;
    public float rotation = 0f;
    public String group = "";
    public boolean editorHidden = false;

    // Взаимодействие
    public boolean clickable = false;
    public String scriptOnClick = "";
    public String condition = "";
    public String mode = "per_player";

    // Хуки
    public String scriptOnShow = "";
    public String scriptOnHide = "";

    // Text
    public String text = "Hello";
    public String color = "#FFFFFF";
    public boolean shadow = true;
    public boolean outline = false;
    public String outlineColor = "#000000";
    public boolean glow = false;

    // Image
    public String texture = "";
    public int imageWidth = 64;
    public int imageHeight = 64;

    // Progress Bar
    public String barValue = "${score points}";
    public String barMax = "100";
    public String barFill = "#00FF00";
    public String barBackground = "#333333";
    public int barWidth = 100;
    public int barHeight = 10;
    public int barThickness = 6;
    public boolean showBarText = true;
    public String barTextFormat = "${value}/${max}";

    /**
     * Gson uses this no-arg constructor when it loads elements, which is why the defaults above
     * apply to absent keys.
     */
    public HudElement() {}

    /**
     * Sets only id and type; every other field keeps its default.
     */
    public HudElement(String id, HudElementType type) {
        this.id = id;
        this.type = type;
    }
}
