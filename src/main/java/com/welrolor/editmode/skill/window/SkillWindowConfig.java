/*
 * Holds the skill window's appearance settings as public mutable fields, and the field
 * initializers are the defaults. The fields are colors as hex strings, pixel-like offsets, a text
 * scale and a border thickness. SkillWindowManager reads and writes an instance through Gson, so
 * the field names are the JSON keys, and it refills null strings from a fresh instance. copy makes
 * an independent duplicate: every field is a String or a primitive, so the shallow copy shares
 * nothing that can change.
 */
package com.welrolor.editmode.skill.window;

/**
 * A new instance always carries the full default look, which both copy and the manager's null
 * repair rely on.
 */
public class SkillWindowConfig {

    // ── Background ─────────────────────────────────────────────────
    /** Background type, "solid" by default */
    public String bgType      = "solid";
    /** Solid background color */
    public String bgColor     = "#CC101010";
    /** Background texture */
    public String bgTexture   = "";
    /** Border color */
    public String borderColor = "#40FFFFFF";
    /** Border thickness */
    public int    borderThickness = 2;

    // ── Title ──────────────────────────────────────────────────────
    public String titleText    = "Skills";
    public String titleColor   = "#FFFFFF";
    public int    titleOffsetX = 0;
    public int    titleOffsetY = 15;
    public float  titleScale   = 1.5f;

    // ── Points counter ─────────────────────────────────────────────
    public String pointsColor   = "#FFFF55";
    public int    pointsOffsetX = 10;
    public int    pointsOffsetY = 32;

    // ── Skill nodes ────────────────────────────────────────────────
    public String nodeBg              = "#FF1A1A1A";
    public String colorUnlocked       = "#FFD700";
    public String colorAvailable      = "#55FF55";
    public String colorBlocked        = "#555555";
    public String colorMaxed          = "#FFAA00";
    public String nodeTextColor       = "#FFFFFF";
    public String nodeTextColorLocked = "#AAAAAA";

    // ── Info panel ─────────────────────────────────────────────────
    public String infoPanelBg     = "#90000000";
    public String infoPanelBorder = "#40FFFFFF";
    public String infoTextColor   = "#FFFFFF";

    // ── Button ─────────────────────────────────────────────────────
    public String buttonBg          = "#FF333333";
    public String buttonTextColor   = "#FFFFFF";
    public String buttonBorderColor = "#80FFFFFF";

    // ── Helpers ────────────────────────────────────────────────────

    /** Returns titleText or a fallback default. */
    public String titleOr(String def) {
        // Only null triggers the fallback. An empty titleText is returned as is, so a blank title
        // stays blank.
        return titleText != null ? titleText : def;
    }

    /** Field-by-field copy. */
    public SkillWindowConfig copy() {
        // Starts from a fresh instance and overwrites all 26 fields. A field added to the class
        // must also be listed here, or copies quietly keep that field's default instead of the
        // source value.
        SkillWindowConfig c = new SkillWindowConfig();
        c.bgType            = bgType;
        c.bgColor           = bgColor;
        c.bgTexture         = bgTexture;
        c.borderColor       = borderColor;
        c.borderThickness   = borderThickness;
        c.titleText         = titleText;
        c.titleColor        = titleColor;
        c.titleOffsetX      = titleOffsetX;
        c.titleOffsetY      = titleOffsetY;
        c.titleScale        = titleScale;
        c.pointsColor       = pointsColor;
        c.pointsOffsetX     = pointsOffsetX;
        c.pointsOffsetY     = pointsOffsetY;
        c.nodeBg            = nodeBg;
        c.colorUnlocked     = colorUnlocked;
        c.colorAvailable    = colorAvailable;
        c.colorBlocked      = colorBlocked;
        c.colorMaxed        = colorMaxed;
        c.nodeTextColor     = nodeTextColor;
        c.nodeTextColorLocked = nodeTextColorLocked;
        c.infoPanelBg       = infoPanelBg;
        c.infoPanelBorder   = infoPanelBorder;
        c.infoTextColor     = infoTextColor;
        c.buttonBg          = buttonBg;
        c.buttonTextColor   = buttonTextColor;
        c.buttonBorderColor = buttonBorderColor;
        return c;
    }
}
