/*
 * Turns sound ids from SoundManager into PlaySoundPacket and StopSoundPacket messages sent to
 * single players through NetworkHandler, and keeps no state of its own between calls. A negative
 * volume or pitch means the sound's stored default. Positional paths work out distance attenuation
 * per listener first, then wall occlusion through SoundOcclusion, and drop packets whose final
 * volume is too small, so the client gets finished values. Script entry points first turn a
 * selector string into a player list with resolveTargets, then dispatch to play or playAt, or to
 * stop and stopAll.
 */
package com.welrolor.editmode.sound;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.PlaySoundPacket;
import com.welrolor.editmode.network.StopSoundPacket;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// отправка PlaySoundPacket / StopSoundPacket
public class SoundPlayer {

    // Проигрывание для одного игрока со свойствами по умолчанию
    public static void play(String soundId, ServerPlayer target) {
        // Passing -1 for both makes the other overload use the sound's stored volume and pitch,
        // since any negative value counts as unset.
        play(soundId, target, -1.0f, -1.0f);
    }

    public static void play(String soundId, ServerPlayer target, float volume, float pitch) {
        SoundData data = SoundManager.get(soundId);
        // The id lookup comes before the target check, so an unknown id is logged even when the
        // target is null.
        if (data == null) {
            EditMode.LOGGER.warn("[SoundPlayer] Звук не найден: {}", soundId);
            return;
        }
        if (target == null) return;

        // Only negative values fall back, so an explicit 0 is sent as silence rather than being
        // replaced by the default.
        float vol = volume >= 0 ? volume : data.volume;
        float pit = pitch  >= 0 ? pitch  : data.pitch;

        PlaySoundPacket pkt = PlaySoundPacket.single(
                data.id,
                target.m_20185_(), target.m_20188_(), target.m_20189_(),
                vol, pit,
                data.loop,
                data.fadeInMs, data.fadeOutMs,
                data.category,
                true
        );
        NetworkHandler.sendToPlayer(target, pkt);
    }

    // Проигрывание в координатах, пересылка каждому слушателю в радиусе
    public static void playAt(String soundId,
                              double x, double y, double z,
                              ServerLevel level,
                              Collection<ServerPlayer> listeners,
                              float volume, float pitch) {
        SoundData data = SoundManager.get(soundId);
        if (data == null || listeners == null || listeners.isEmpty()) return;

        for (ServerPlayer r : listeners) {
            // Listeners in a different level are skipped, so callers may pass players from any
            // dimension.
            if (r.m_9236_() != level) continue;
            float vol = volume >= 0 ? volume : data.volume;
            float pit = pitch  >= 0 ? pitch  : data.pitch;

            // дистанция + кривая спада: если снаружи радиуса пропускаем пакет
            float att = computeAttenuation(r, x, y, z, data.range, data.falloff);
            // Example: range 16, listener 8 blocks away, linear falloff gives 1 - 8/16 = 0.5, so a
            // volume of 1.0 becomes 0.5. At or past the range the factor is 0 and no packet is
            // sent.
            if (att <= 0.001f) continue;
            vol *= att;

            // occlusion (вычисляем на сервере, слушатель получает уже готовый pitch/volume)
            float[] vp = SoundOcclusion.applyFull(data, r, x, y, z, vol, pit);
            vol = vp[0];
            pit = vp[1];

            // This cutoff is applied after occlusion, so a faint sound behind a wall can vanish:
            // 0.01 times 0.45 gives 0.0045, which is skipped.
            if (vol < 0.005f) continue;

            // This second isBlocked call chooses the id, while applyFull above made its own call
            // for volume and pitch; both use the same listener and position.
            boolean blocked = data.occlusion && SoundOcclusion.isBlocked(r, x, y, z);
            String playId = SoundOcclusion.chooseId(data, blocked);

            PlaySoundPacket pkt = PlaySoundPacket.positional(
                    playId, x, y, z, vol, pit,
                    data.loop, data.fadeInMs, data.fadeOutMs, data.category
            );
            NetworkHandler.sendToPlayer(r, pkt);
        }
    }

    // Проигрывание для всех игроков в радиусе от сущности
    public static void playAtEntity(String soundId, Entity entity, Collection<ServerPlayer> listeners,
                                    float volume, float pitch) {
        if (entity == null) return;
        // The entity's level is cast to ServerLevel, so this must be called with a server-side
        // entity or the cast throws.
        playAt(soundId,
                entity.m_20185_(), entity.m_20188_(), entity.m_20189_(),
                (ServerLevel) entity.m_9236_(),
                listeners, volume, pitch);
    }

    // Проигрывание звуков точки-зоны для одного слушателя
    public static void playAtPoint(SoundPoint point, ServerPlayer listener) {
        if (point == null || listener == null) return;
        if (point.soundIds == null || point.soundIds.isEmpty()) return;
        // Только если игрок в том же измерении
        if (!point.isInSameDimension(listener)) return;

        // Each id of the point is handled on its own; ids missing from SoundManager are skipped
        // without a log.
        for (String soundId : point.soundIds) {
            SoundData data = SoundManager.get(soundId);
            if (data == null) continue;

            float vol = data.volume;
            float pit = data.pitch;

            // затухание от расстояния до центра точки: падает по falloff до нуля на границе точки
            float att = computeAttenuationForPoint(point, listener, data.falloff);
            // Unlike playAt, the fade uses the point's radius and shape, not the sound's own
            // range.
            if (att <= 0.001f) continue;
            vol *= att;

            // occlusion: учитывается occlusion самой точки или самого звука
            if (point.occlusion || data.occlusion) {
                // applyFull still checks data.occlusion itself, so when only the point enables
                // occlusion, volume and pitch stay as they are and only the id choice below reacts
                // to the point's flag.
                float[] vp = SoundOcclusion.applyFull(data, listener,
                        point.x, point.y, point.z, vol, pit);
                vol = vp[0];
                pit = vp[1];
            }

            if (vol < 0.005f) continue;

            boolean blocked = (point.occlusion || data.occlusion)
                    && SoundOcclusion.isBlocked(listener, point.x, point.y, point.z);
            String playId = SoundOcclusion.chooseId(data, blocked);

            // Loop с точки помечает пакет как loop для конкретного игрока
            boolean loop = point.loop || data.loop;

            PlaySoundPacket pkt = PlaySoundPacket.positional(
                    playId, point.x, point.y, point.z, vol, pit,
                    loop, data.fadeInMs, data.fadeOutMs, data.category
            );
            NetworkHandler.sendToPlayer(listener, pkt);
        }
    }

    // stop / stopAll

    public static void stop(String soundId, ServerPlayer target) {
        if (target == null) return;
        NetworkHandler.sendToPlayer(target, StopSoundPacket.single(soundId));
    }

    public static void stopAll(ServerPlayer target) {
        if (target == null) return;
        NetworkHandler.sendToPlayer(target, StopSoundPacket.all());
    }

    public static void stopForAll(String soundId, MinecraftServer server) {
        if (server == null) return;
        StopSoundPacket pkt = StopSoundPacket.single(soundId);
        // The same packet object is sent to each player in the server's list.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            NetworkHandler.sendToPlayer(p, pkt);
        }
    }

    // Селекторы

    // Разрешает селектор игроков для скриптовых команд. Если context = null, @p падает в @a, а @s ничего не выбирает.
    public static List<ServerPlayer> resolveTargets(String target, ServerPlayer context) {
        // Exact selectors are tested first, then the team: and tag: prefixes; any other string is
        // looked up as a player name.
        List<ServerPlayer> out = new ArrayList<>();
        if (target == null || target.isEmpty()) {
            if (context != null) out.add(context);
            return out;
        }
        // Без контекста берём текущий сервер
        MinecraftServer server = context != null
                ? context.m_20194_()
                : EditMode.getCurrentServer();

        if (server == null) return out;
        if ("@a".equals(target)) {
            out.addAll(server.m_6846_().m_11314_());
            return out;
        }
        if ("@s".equals(target)) {
            if (context != null) out.add(context);
            return out;
        }
        if ("@p".equals(target)) {
            if (context == null) {
                out.addAll(server.m_6846_().m_11314_()); // Fallback
                return out;
            }
            // The strict comparison means that on equal distances the first player in the list
            // wins.
            ServerPlayer nearest = null;
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                double d = p.m_20280_(context);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest != null) out.add(nearest);
            return out;
        }
        if ("@r".equals(target)) {
            List<ServerPlayer> all = server.m_6846_().m_11314_();
            if (!all.isEmpty()) {
                // A fresh Random picks one index uniformly from the current player list.
                out.add(all.get(new Random().nextInt(all.size())));
            }
            return out;
        }
        if (target.startsWith("team:")) {
            // "team:red" gives the team name "red"; only players currently on the server are
            // checked against the team, so members who are offline never appear.
            String name = target.substring(5);
            Team t = TeamManager.get(name);
            if (t != null) {
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    if (t.has(p.m_20148_().toString())) out.add(p);
                }
            }
            return out;
        }
        if (target.startsWith("tag:")) {
            // "tag:boss" gives "boss"; players are kept when their tag set contains it exactly.
            String tag = target.substring(4);
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p.m_19880_().contains(tag)) out.add(p);
            }
            return out;
        }
        // Просто ник
        ServerPlayer byName = server.m_6846_().m_11255_(target);
        // An unknown name yields an empty list rather than an error.
        if (byName != null) out.add(byName);
        return out;
    }

    // Утилиты

    // Затухание по евклидовой дистанции
    public static float computeAttenuation(ServerPlayer listener, double sx, double sy, double sz,
                                           int range, String falloff) {
        // A range of zero or less makes the sound inaudible to every listener on the positional
        // path.
        if (range <= 0) return 0f;
        double d = listener.m_20182_().m_82554_(new Vec3(sx, sy, sz));
        if (d >= range) return 0f;
        // Example: range 20, distance 5 gives t = 0.75; linear returns 0.75, exponential 0.5625,
        // none 1.0. Any other falloff string is treated as linear.
        double t = 1.0 - (d / range);
        return switch (falloff) {
            case "exponential" -> (float) (t * t);
            case "none"        -> 1.0f;
            default            -> (float) t; // linear
        };
    }

    // Затухание для точки-зоны считается по расстоянию до центра. При falloff="none" звук одинаково громкий по всей зоне, радиус определяет только границу, где точка «перестаёт существовать» как источник
    public static float computeAttenuationForPoint(SoundPoint point, ServerPlayer listener, String falloff) {
        if (point == null || listener == null) return 0f;
        double dx = listener.m_20185_() - point.x;
        double dy = listener.m_20186_() - point.y;
        double dz = listener.m_20189_() - point.z;

        double normalized;  // 0 в центре, 1 на границе
        if (point.isCylinder()) {
            double hd = Math.sqrt(dx * dx + dz * dz);
            double vd = Math.abs(dy);
            // Math.max(1, ...) treats a radius or height below 1 as 1, which also keeps the
            // division away from zero.
            double maxH = Math.max(1, point.radius);
            double maxV = Math.max(1, point.height);
            // The larger of the two ratios decides, so the cylinder ends at whichever edge comes
            // first. Example: radius 10, height 4, 3 blocks out and 2 up gives max(0.3, 0.5) =
            // 0.5.
            normalized = Math.max(hd / maxH, vd / maxV);
        } else {
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            normalized = d / Math.max(1, point.radius);
        }
        if (normalized >= 1.0) return 0f;
        double t = 1.0 - normalized;
        return switch (falloff) {
            case "exponential" -> (float) (t * t);
            case "none"        -> 1.0f;
            default            -> (float) t;
        };
    }

    // Вызов из скрипта. Если звук позиционный и есть context — играем от позиции context, иначе шлём пакет каждой цели напрямую
    public static void playFromScript(String soundId, String target, float volume, float pitch,
                                      ServerPlayer context) {
        List<ServerPlayer> targets = resolveTargets(target, context);
        // Targets are resolved before the sound lookup, so an unknown sound is reported only when
        // at least one target exists.
        if (targets.isEmpty()) return;
        SoundData data = SoundManager.get(soundId);
        if (data == null) {
            if (context != null) {
                context.m_213846_(Component.m_237110_("editmode.sound.error.not_found", soundId));
            }
            return;
        }
        float vol = volume >= 0 ? volume : data.volume;
        float pit = pitch  >= 0 ? pitch  : data.pitch;

        // With a context the sound is placed at the context player's position and each target gets
        // its own attenuation; without one, or for a non-positional sound, every target hears it
        // at full volume at their own position.
        if (data.positional && context != null) {
            // позиция от context
            playAt(data.id,
                    context.m_20185_(), context.m_20188_(), context.m_20189_(),
                    (ServerLevel) context.m_9236_(),
                    targets, vol, pit);
        } else {
            for (ServerPlayer p : targets) {
                play(data.id, p, vol, pit);
            }
        }
    }

    // Обёртка над stop для сценарной команды. Поддерживает "all" вместо id
    public static void stopFromScript(String soundId, String target, ServerPlayer context) {
        List<ServerPlayer> targets = resolveTargets(target, context);
        for (ServerPlayer p : targets) {
            // The check is case-insensitive and runs for each target, so a sound whose id is "all"
            // can only be stopped through stopAll here.
            if ("all".equalsIgnoreCase(soundId)) {
                stopAll(p);
            } else {
                stop(soundId, p);
            }
        }
    }
}
