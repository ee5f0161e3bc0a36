package com.welrolor.editmode.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Метаданные модели NPC, описанные в meta.json рядом с моделью.
 *
 * Пример:
 * {
 *   "id": "goblin",
 *   "displayName": "Гоблин",
 *   "hitboxWidth": 0.6,
 *   "hitboxHeight": 1.8,
 *   "scale": 1.0,
 *   "skins": ["default", "armored", "scout"]
 * }
 */
public class ModelMeta {
    /**
     * Initial values are the defaults for keys absent from meta.json and for generated files.
     */
    public String id = "";
    public String displayName = "";
    public String author = "";
    /**
     * Defaults give a 0.6 by 1.8 hitbox at scale 1.0 with no offset.
     */
    public float hitboxWidth = 0.6f;
    public float hitboxHeight = 1.8f;
    public float scale = 1.0f;
    /** Сдвиг модели по осям. */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float offsetZ = 0.0f;
    /** Скин по умолчанию. */
    public String defaultSkin = "default";
    /** Список доступных скинов. */
    public List<String> skins = new ArrayList<>();
}
