package com.welrolor.editmode.sound;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

// Хранит звуки и управляет файлами в папке editmode/sounds/ внутри мира. sounds.json хранится рядом, а не в общем config.
public class SoundManager {

    /**
     * Long arithmetic: 15 * 1024 * 1024 = 15,728,640 bytes. A file of exactly that size is
     * accepted, because the checks use a strict greater-than.
     */
    public static final long MAX_FILE_SIZE = 15L * 1024 * 1024; // 15 МБ — лимит для одного файла

    /**
     * The pattern is anchored, so the whole id must match. The 64-character limit is checked
     * separately in isValidId.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^[a-z0-9_]+$");

    // OGG заголовок
    private static final byte[] OGG_MAGIC = {(byte) 'O', (byte) 'g', (byte) 'g', (byte) 'S'};

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The map is keyed by SoundData.id, and load and put keep key and id equal. Insertion order is
     * kept: entries from sounds.json come first in file order, then newly found files.
     */
    private static final Map<String, SoundData> sounds = new LinkedHashMap<>();
    private static Path soundsDir;
    private static Path jsonFile;

    // Заводит папку и подгружает sounds.json
    public static void load(Path worldEditModeDir) {
        // The map is cleared before the directory step, so a failed load leaves an empty registry
        // instead of the previous world's sounds.
        sounds.clear();
        soundsDir = worldEditModeDir.resolve("sounds");
        jsonFile = worldEditModeDir.resolve("sounds.json");
        try {
            Files.createDirectories(soundsDir);
        } catch (IOException e) {
            EditMode.LOGGER.error("[SoundManager] Couldn't create sounds folder", e);
            // Loading goes on, so sounds.json is still read and later save() calls write it back.
        }

        // читаем sounds.json, если он уже был
        if (Files.exists(jsonFile)) {
            try (Reader r = Files.newBufferedReader(jsonFile)) {
                // A TypeToken is needed because the generic map type is erased at runtime. Gson
                // returns null for an empty file, which the check below covers.
                Map<String, SoundData> loaded = GSON.fromJson(
                        r, new TypeToken<LinkedHashMap<String, SoundData>>(){}.getType());
                if (loaded != null) {
                    for (Map.Entry<String, SoundData> e : loaded.entrySet()) {
                        SoundData d = e.getValue();
                        if (d == null) continue;
                        // The JSON key is only a fallback. An entry that carries its own id is
                        // stored under that id, and with duplicate ids the later entry wins.
                        if (d.id == null || d.id.isEmpty()) d.id = e.getKey();
                        d.sanitize();
                        sounds.put(d.id, d);
                    }
                }
            } catch (Exception ex) {
                EditMode.LOGGER.error("[SoundManager] Error reading sounds.json", ex);
                DataFiles.keepBroken(jsonFile);
            }
        }

        // сканим папку, файловая система в приоритете
        rescanInternal();

        // Writes back the merged result, so sounds.json lists exactly the files that were found.
        save();
        EditMode.LOGGER.info("[SoundManager] Uploaded {} sounds", sounds.size());
    }

    // Пишем sounds.json на диск
    public static void save() {
        // Does nothing before load() or after clear().
        if (jsonFile == null) return;
        try {
            Files.createDirectories(jsonFile.getParent());
            try (Writer w = Files.newBufferedWriter(jsonFile)) {
                GSON.toJson(sounds, w);
            }
        } catch (IOException e) {
            EditMode.LOGGER.error("[SoundManager] Couldn't save sounds.json", e);
        }
    }

    // чистим всё
    public static void clear() {
        sounds.clear();
        // With the paths null, save, rescan, getFile, getMuffledFile and importFile do nothing
        // until the next load().
        soundsDir = null;
        jsonFile = null;
    }

    // Повторное сканирование папки
    public static void rescan() {
        if (soundsDir == null) return;
        rescanInternal();
        save();
        EditMode.LOGGER.info("[SoundManager] Rescan completed, {} sounds", sounds.size());
    }

    private static void rescanInternal() {
        if (soundsDir == null || !Files.exists(soundsDir)) return;
        Set<String> found = new HashSet<>();

        try (Stream<Path> stream = Files.list(soundsDir)) {
            stream.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().toLowerCase().endsWith(".ogg"))
                    .forEach(p -> {
                        String fname = p.getFileName().toString();
                        // The extension is matched case-insensitively and its four characters are
                        // removed. Example: "Rain.OGG" gives "Rain", which becomes the id "rain".
                        String base = fname.substring(0, fname.length() - 4); // без .ogg

                        // глушённые файлы приписываются к основным звукам, самостоятельными звуками они не бывают
                        if (base.endsWith("_muffled")) return;

                        // Different names can map to one id, for example "Rain.ogg" and
                        // "rain.ogg". The file listed first keeps the id and the others are logged
                        // and skipped; listing order is unspecified.
                        String id = sanitizeId(base);
                        if (!isValidId(id)) {
                            EditMode.LOGGER.warn("[SoundManager] Missing file with invalid name: {}", fname);
                            return;
                        }
                        // проверка размера и OGG, иначе файл пропускаем
                        try {
                            long size = Files.size(p);
                            if (size > MAX_FILE_SIZE) {
                                EditMode.LOGGER.warn("[SoundManager] The file is too big ({} MB): {}",
                                        size / 1024 / 1024, fname);
                                return;
                            }
                            if (!isOggFile(p)) {
                                EditMode.LOGGER.warn("[SoundManager] Not an OGG file: {}", fname);
                                return;
                            }
                        } catch (IOException ex) {
                            // An unreadable file is skipped without a log line. It never enters
                            // found, so its entry is removed below.
                            return;
                        }
                        if (!found.add(id)) {
                            EditMode.LOGGER.warn("[SoundManager] Skipping {}: id {} is already used by another file", fname, id);
                            return;
                        }
                        SoundData existing = sounds.get(id);
                        if (existing == null) {
                            // новый файл из папки, которого нет в sounds.json
                            SoundData d = new SoundData(id);
                            d.fileName = fname;
                            sounds.put(id, d);
                        } else {
                            // fileName keeps the name actually on disk, which can differ from id +
                            // ".ogg". getFile builds the path from fileName.
                            existing.fileName = fname; // Файловая система имеет приоритет
                        }
                    });
        } catch (IOException e) {
            EditMode.LOGGER.error("[SoundManager] Error scanning the sounds folder", e);
            return;
        }

        // подчищаем записи, которых больше нет на диске
        sounds.entrySet().removeIf(entry -> !found.contains(entry.getKey()));

        // обновляем флаг наличия _muffled
        for (SoundData d : sounds.values()) {
            // getMuffledFile cannot return null here, because soundsDir was checked at the top.
            // The muffled file gets no size or OGG check.
            d.hasMuffled = Files.exists(getMuffledFile(d.id));
        }
    }

    // ---------- Доступ ----------

    public static SoundData get(String id) { return sounds.get(id); }

    public static Collection<SoundData> getAll() {
        // This is a read-only live view, so later changes to the map show through it.
        return Collections.unmodifiableCollection(sounds.values());
    }

    public static List<SoundData> getAllList() {
        // This is a copy, and later map changes do not affect it.
        return new ArrayList<>(sounds.values());
    }

    public static boolean exists(String id) { return sounds.containsKey(id); }

    public static void put(SoundData data) {
        // Entries with a null id are ignored. The id is not checked against ID_PATTERN here.
        if (data == null || data.id == null) return;
        data.sanitize();
        // getFile resolves fileName, so it stays the name found on disk, not the caller's.
        SoundData old = sounds.get(data.id);
        data.fileName = old != null ? old.fileName : data.id + ".ogg";
        sounds.put(data.id, data);
    }

    /**
     * Removes only the map entry. The file stays on disk, and nothing is saved.
     */
    public static void remove(String id) { sounds.remove(id); }

    public static Path getSoundsDir() { return soundsDir; }

    public static Path getFile(String id) {
        if (soundsDir == null) return null;
        SoundData d = sounds.get(id);
        String name = d != null && d.fileName != null && !d.fileName.isEmpty() ? d.fileName : id + ".ogg";
        return soundsDir.resolve(name);
    }

    public static Path getMuffledFile(String id) {
        if (soundsDir == null) return null;
        return soundsDir.resolve(id + "_muffled.ogg");
    }

    public static Path getJsonFile() { return jsonFile; }

    // ---------- Валидация и работа с файлами ----------

    // ID может быть: строчные буквы, цифры, подчёркивание, до 64 символов
    public static boolean isValidId(String id) {
        if (id == null || id.isEmpty()) return false;
        if (id.length() > 64) return false;
        return ID_PATTERN.matcher(id).matches();
    }

    // Преобразуем произвольное имя файла в валидный ID
    public static String sanitizeId(String raw) {
        if (raw == null) return "";
        // Locale.ROOT keeps lowercasing independent of the server's default locale.
        String s = raw.toLowerCase(Locale.ROOT).trim();
        // Example: "  --Rain!!  " becomes "--rain!!" after trimming, then "__rain__", then
        // "_rain_", and finally "rain" after the edges are stripped.
        s = s.replaceAll("[^a-z0-9_]", "_");
        s = s.replaceAll("_+", "_");
        s = s.replaceAll("^_+|_+$", "");
        // Names made only of symbols all fall back to "sound", so such files share one id.
        if (s.isEmpty()) s = "sound";
        // The cut happens after stripping, so a 64-character result can end in an underscore.
        if (s.length() > 64) s = s.substring(0, 64);
        return s;
    }

    public static boolean isOggFile(Path path) {
        try (InputStream in = Files.newInputStream(path)) {
            byte[] head = new byte[4];
            int read = in.read(head);
            // Files shorter than four bytes are rejected.
            if (read < 4) return false;
            for (int i = 0; i < 4; i++) {
                // Only the leading four bytes are compared. The rest of the stream is not
                // validated.
                if (head[i] != OGG_MAGIC[i]) return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // Файл звука для данного ID существует
    public static boolean isUsable(String id) {
        SoundData d = sounds.get(id);
        if (d == null) return false;
        // The path is built from d.fileName, falling back to the id.
        Path f = getFile(id);
        return f != null && Files.exists(f);
    }

    // Импортирует OGG файл и регистрирует его под переданным ID. Возвращает true, если успешно.
    public static boolean importFile(Path source, String rawId) {
        if (soundsDir == null) return false;
        if (source == null || !Files.exists(source)) return false;
        // The caller's raw id is normalised, so "My Sound" is registered as "my_sound". Callers
        // must use sanitizeId to know the stored key.
        String id = sanitizeId(rawId);
        if (!isValidId(id)) return false;
        try {
            long size = Files.size(source);
            if (size > MAX_FILE_SIZE) {
                EditMode.LOGGER.warn("[SoundManager] Import rejected: file > 15 MB");
                return false;
            }
            if (!isOggFile(source)) {
                EditMode.LOGGER.warn("[SoundManager] Import rejected: not OGG");
                return false;
            }
            Path target = getFile(id);
            // Recreates the folder in case it was removed after load().
            Files.createDirectories(soundsDir);
            // An existing sound with the same id is overwritten. Its SoundData settings are kept,
            // and only fileName and hasMuffled are refreshed.
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);

            SoundData d = sounds.get(id);
            if (d == null) {
                d = new SoundData(id);
                sounds.put(id, d);
            }
            d.fileName = target.getFileName().toString();
            d.hasMuffled = Files.exists(getMuffledFile(id));
            save();
            return true;
        } catch (IOException e) {
            EditMode.LOGGER.error("[SoundManager] Import error {}", source, e);
            return false;
        }
    }

    // удаляем файл + запись в JSON
    public static void deleteFileAndData(String id) {
        try {
            Path f = getFile(id);
            if (f != null && Files.exists(f)) Files.delete(f);
            Path m = getMuffledFile(id);
            if (m != null && Files.exists(m)) Files.delete(m);
        } catch (IOException e) {
            EditMode.LOGGER.error("[SoundManager] File deletion error {}", id, e);
        }
        // The entry is removed and saved even if a file deletion threw. If a file remains, the
        // next rescan adds it back with default settings.
        remove(id);
        save();
    }

    // Путь к мировой папке editmode
    public static Path getWorldEditModeDir(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode");
    }
}
