package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Очередь «отложенных» проигрываний звуков, сгруппированных по runtimeKey.
 *
 * <p>Запросы кладутся через {@link #push} и проигрываются через
 * {@link #flushFor}, когда для их runtimeKey приходит время.
 *
 * <p><b>Жёсткий timeout {@link #MAX_AGE_MS}</b>: записи старше 30 сек
 * молча отбрасываются при флаше.
 *
 * <p>Доступ через {@code ConcurrentHashMap}, списки синхронизированы.
 */
public class PendingPlayQueue {

    /** Период жёсткого таймаута (мс). */
    private static final long MAX_AGE_MS = 30_000L;

    public static class Request {
        public final String runtimeKey;
        public final double x;
        public final double y;
        public final double z;
        public final float volume;
        public final float pitch;
        public final boolean loop;
        public final int fadeInMs;
        public final int fadeOutMs;
        public final String category;
        public final boolean personal;
        public final long timestamp;

        public Request(String runtimeKey, double x, double y, double z,
                       float volume, float pitch, boolean loop,
                       int fadeInMs, int fadeOutMs, String category, boolean personal) {
            this.runtimeKey = runtimeKey;
            this.x = x;
            this.y = y;
            this.z = z;
            this.volume = volume;
            this.pitch = pitch;
            this.loop = loop;
            this.fadeInMs = fadeInMs;
            this.fadeOutMs = fadeOutMs;
            this.category = category;
            this.personal = personal;
            // The age used for the 30 s timeout is counted from when the request is built, not
            // from when it is pushed.
            this.timestamp = System.currentTimeMillis();
        }
    }

    /** runtimeKey → список отложенных запросов (FIFO). */
    private static final Map<String, List<Request>> pending = new ConcurrentHashMap<>();

    /**
     * Положить запрос в очередь его runtimeKey.
     * Запросы без runtimeKey игнорируются.
     */
    public static void push(Request req) {
        // Requests with no runtimeKey are dropped without a log line.
        if (req == null || req.runtimeKey == null) return;
        pending.compute(req.runtimeKey, (k, list) -> {
            if (list == null) list = Collections.synchronizedList(new ArrayList<>());
            list.add(req);
            return list;
        });
        EditMode.LOGGER.debug("[PendingPlayQueue] Audio delayed {}",
                req.runtimeKey);
    }

    /**
     * Проиграть все отложенные запросы для указанного runtimeKey
     * (FIFO-порядок) и убрать их из очереди.  Все записи старше
     * {@link #MAX_AGE_MS} отбрасываются.
     */
    public static void flushFor(String runtimeKey) {
        // The list is detached before it is played, so a push made during the flush goes into a
        // new list and waits for the next flush for that key.
        List<Request> list = pending.remove(runtimeKey);
        if (list == null || list.isEmpty()) return;
        long now = System.currentTimeMillis();
        int played = 0;
        // Iterating a synchronized list needs a manual lock on the list itself.
        synchronized (list) {
            for (Request r : list) {
                // Expired entries are skipped but still discarded, because the whole list was
                // already removed. A request built 31,000 ms ago is never played.
                if (now - r.timestamp > MAX_AGE_MS) continue;
                try {
                    ModSoundsPlayer.play(r.runtimeKey, r.x, r.y, r.z,
                            r.volume, r.pitch, r.loop,
                            r.fadeInMs, r.fadeOutMs, r.category, r.personal);
                    played++;
                } catch (Throwable t) {
                    EditMode.LOGGER.error(
                            "[PendingPlayQueue] Flush error for {}",
                            r.runtimeKey, t);
                }
            }
        }
        if (played > 0) {
            EditMode.LOGGER.debug(
                    "[PendingPlayQueue] Flush {} — reproduced {}",
                    runtimeKey, played);
        }
    }

    /**
     * Отмена ожидающих запросов для конкретного runtimeKey без проигрывания.
     */
    public static void cancel(String runtimeKey) {
        pending.remove(runtimeKey);
    }

    /** Очистка всей очереди. */
    public static void clear() {
        pending.clear();
    }

    /** Общее число ожидающих запросов. */
    public static int size() {
        int n = 0;
        // While pushes or flushes are running, this adds up the lists as they are at each moment,
        // not as one snapshot.
        for (List<Request> l : pending.values()) n += l.size();
        return n;
    }
}
