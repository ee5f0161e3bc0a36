/*
 * Keeps an in-memory index of NPC models found as subfolders of editmode/models inside the world
 * folder. load must run first: it sets the shared root path, moves loose .geo.json and .png files
 * into per-model folders, writes a README once, then reads or creates each folder's meta.json into
 * a static insertion-ordered map. The other static methods read that map or resolve paths under
 * the root; until load has run, folder returns null, so loadGeometry and saveMeta do nothing.
 * Geometry is not cached and is read from disk on each loadGeometry call.
 */
package com.welrolor.editmode.model;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.model.geo.GeoModelParser;
import com.welrolor.editmode.model.geo.GeometryModel;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Сканирует папку editmode/models/ в папке мира при загрузке сервера.
 *
 * Структура: models/<id>/{model.geo.json, texture.png, animations.json, meta.json}
 * meta.json создаётся автоматически с дефолтами, если файла нет.
 */
public class ModelManager {
    /**
     * Pretty printing keeps the meta.json files written here readable for hand editing; the same
     * instance reads them back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Static and shared by all callers; the insertion order follows the directory listing, and
     * each load rebuilds it.
     */
    private static final Map<String, ModelMeta> MODELS = new LinkedHashMap<>();

    private static Path modelsRoot;

    /** Сканирует папку. */
    public static void load(MinecraftServer server) {
        // Clearing first makes a reload drop models whose folders were removed; if the scan fails
        // partway, the map keeps only what was read before the error.
        MODELS.clear();
        modelsRoot = server.m_129843_(LevelResource.f_78182_).resolve("editmode").resolve("models");

        try {
            Files.createDirectories(modelsRoot);

            // Автораскладка: модели, лежащие плоско в корне models/, переносим в <id>/
            autoOrganize();

            // Кладём README-подсказку
            Path readme = modelsRoot.resolve("README.txt");
            if (!Files.exists(readme)) {
                Files.writeString(readme,
                    "Edit-Mode — Папка моделей NPC\n"
                  + "============================\n\n"
                  + "ПРАВИЛЬНАЯ СТРУКТУРА:\n"
                  + "  models/\n"
                  + "  └── <model_id>/          ← папка с именем модели (напр. goblin)\n"
                  + "      ├── model.geo.json   ← Blockbench → Export → Export Bedrock Geometry\n"
                  + "      ├── texture.png      ← скин 64x64 или 128x128\n"
                  + "      └── animations.json  ← опционально, анимации\n\n"
                  + "ВАЖНО: файлы должны быть ВНУТРИ папки, не в корне models/.\n"
                  + "Если положишь .geo.json прямо в models/ — мод сам создаст папку.\n\n"
                  + "После добавления: /editmode npc reload или кнопка ⟳ Reload models\n"
                );
            }

            // Every subdirectory becomes a model, even without a model.geo.json; files still loose
            // in the root after autoOrganize are not indexed.
            try (Stream<Path> stream = Files.list(modelsRoot)) {
                stream.filter(Files::isDirectory).forEach(dir -> {
                    String id = dir.getFileName().toString();
                    ModelMeta meta = readMeta(dir, id);
                    MODELS.put(id, meta);
                });
            }
            EditMode.LOGGER.info("Loaded {} NPC models", MODELS.size());
        } catch (IOException e) {
            // Any IO error ends the whole scan here, including the README write, so later folders
            // are not indexed.
            EditMode.LOGGER.error("Failed to scan models folder", e);
        }
    }

    /**
     * Находит файлы .geo.json и .png, лежащие плоско в models/,
     * переносит их в models/<id>/ папку (создаёт её при необходимости).
     */
    private static void autoOrganize() throws IOException {
        // Собираем файлы в корне models/ (не папки)
        List<Path> looseGeo = new ArrayList<>();
        List<Path> looseTex = new ArrayList<>();
        try (Stream<Path> stream = Files.list(modelsRoot)) {
            // The cast lets a for-each walk the listing once, while the surrounding try closes the
            // stream.
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                // Lowercasing makes the suffix checks case-insensitive, and the id below strips
                // the suffix by length, so "Goblin.GEO.JSON" still yields "Goblin".
                String fn = p.getFileName().toString().toLowerCase();
                if (fn.endsWith(".geo.json")) {
                    looseGeo.add(p);
                } else if (fn.endsWith(".png") && !fn.equals("icon.png")) {
                    looseTex.add(p);
                }
            }
        }

        for (Path geo : looseGeo) {
            String fn = geo.getFileName().toString();
            // имя модели = имя файла без .geo.json
            String id = fn.substring(0, fn.length() - ".geo.json".length());
            if (id.isEmpty()) continue;
            Path folder = modelsRoot.resolve(id);
            Files.createDirectories(folder);
            Path target = folder.resolve("model.geo.json");
            // If the folder already has model.geo.json, the loose file stays in the root and is
            // seen again on every load.
            if (!Files.exists(target)) {
                Files.move(geo, target);
                EditMode.LOGGER.info("Auto-moved {} → {}/model.geo.json", fn, id);
            }
            // PNG: первый становится texture.png, остальные сохраняют свои имена
            boolean texSet = false;
            // Every loose PNG is offered to the folder of the first geo file processed: x.png
            // becomes a/texture.png, y.png becomes a/y.png, and a later b gets only PNGs that
            // could not be moved.
            for (Path tex : looseTex) {
                // уже перенесён в папку предыдущей модели
                if (!Files.exists(tex)) continue;
                Path texTarget = folder.resolve(texSet ? tex.getFileName().toString() : "texture.png");
                if (!Files.exists(texTarget)) {
                    Files.move(tex, texTarget);
                    EditMode.LOGGER.info("Auto-moved {} → {}/{}", tex.getFileName(), id, texTarget.getFileName());
                }
                // Set even when the target already existed, so an existing texture.png is never
                // replaced and later PNGs keep their own names.
                texSet = true;
            }
        }
    }

    private static ModelMeta readMeta(Path dir, String id) {
        Path metaPath = dir.resolve("meta.json");
        if (Files.exists(metaPath)) {
            try (Reader r = Files.newBufferedReader(metaPath)) {
                // Gson yields null for an empty file, so that case falls through to the defaults
                // without a copy being kept aside.
                ModelMeta meta = GSON.fromJson(r, ModelMeta.class);
                if (meta != null) {
                    // The folder name fills a missing id only in memory; the file is not
                    // rewritten.
                    if (meta.id == null || meta.id.isEmpty()) meta.id = id;
                    return meta;
                }
            } catch (IOException | JsonParseException e) {
                // Falls through, so the unreadable meta.json is copied aside, then overwritten with
                // defaults below.
                EditMode.LOGGER.error("Bad meta.json in " + id, e);
                DataFiles.keepBroken(metaPath);
            }
        }
        // Создаём дефолтный meta.json, чтобы пользователь мог его редактировать
        ModelMeta meta = new ModelMeta();
        meta.id = id;
        meta.displayName = id;
        try {
            Files.createDirectories(dir);
            try (BufferedWriter w = Files.newBufferedWriter(metaPath)) {
                GSON.toJson(meta, w);
            }
        } catch (IOException ignored) {}
        return meta;
    }

    /** Загружает геометрию модели из папки. Возвращает null при ошибке. */
    public static GeometryModel loadGeometry(String id) {
        // Resolves the path directly and does not consult the index, so any id whose folder holds
        // model.geo.json is read.
        Path dir = folder(id);
        if (dir == null) return null;
        Path geo = dir.resolve("model.geo.json");
        if (!Files.exists(geo)) return null;
        try {
            String json = Files.readString(geo);
            return GeoModelParser.parse(json);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to read " + geo, e);
            return null;
        }
    }

    /** Сохраняет meta.json обратно на диск. */
    public static void saveMeta(String id, ModelMeta meta) {
        // Only the file is written; the indexed entry changes only if meta is the same instance
        // that get returned, or after the next load.
        Path dir = folder(id);
        if (dir == null) return;
        try {
            Files.createDirectories(dir);
            try (BufferedWriter w = Files.newBufferedWriter(dir.resolve("meta.json"))) {
                GSON.toJson(meta, w);
            }
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save meta.json for " + id, e);
        }
    }

    /**
     * A live read-only view, so it reflects later load calls.
     */
    public static Map<String, ModelMeta> all() { return Collections.unmodifiableMap(MODELS); }
    public static ModelMeta get(String id) { return MODELS.get(id); }
    public static boolean exists(String id) { return MODELS.containsKey(id); }
    public static Path root() { return modelsRoot; }
    /**
     * Null before the first load, which is what makes loadGeometry and saveMeta return early.
     */
    public static Path folder(String id) { return modelsRoot == null ? null : modelsRoot.resolve(id); }
}
