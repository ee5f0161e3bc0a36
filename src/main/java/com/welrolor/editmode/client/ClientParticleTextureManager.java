package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.chunk.ClientAssemblers;
import com.welrolor.editmode.particle.ParticleTextureData;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Клиентский менеджер текстур частиц.
 *
 * Принцип:
 *  - При получении текстуры дедупликация по хешу.
 *    Если хеш совпадает с уже полученным — текстура игнорируется.
 *  - Иначе — текстура регистрируется в MC TextureManager.
 */
public class ClientParticleTextureManager {

    /** Namespace для клиентских текстур частиц в TextureManager. */
    public static final String NAMESPACE = "editmode_particle";

    private static final Map<String, String> RECEIVED_HASHES = new HashMap<>();

    static {
        // Splits on the last '|', so the name may contain '|' but the hash may not.
        ClientAssemblers.register("part_tex", (transferId, fullBytes) -> {
            int sep = transferId.lastIndexOf('|');
            String name = transferId.substring(0, sep);
            String hash = transferId.substring(sep + 1);
            ClientParticleTextureManager.receive(new ParticleTextureData(name, hash, fullBytes));
        });
    }

    /**
     * Обработчик одной текстуры.
     */
    public static void receive(ParticleTextureData data) {
        // Дедупликация — если текстура с таким хешем уже загружена
        String prev = RECEIVED_HASHES.get(data.name);
        // Skips the work only when this name was last loaded with this exact hash. A new hash for
        // the same name reloads it.
        if (prev != null && prev.equals(data.hash)) {
            return; // дубликат — игнорируем
        }

        try {
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(NAMESPACE, data.name);
            InputStream stream = new ByteArrayInputStream(data.data);
            NativeImage image = NativeImage.m_85058_(stream);
            DynamicTexture dyn = new DynamicTexture(image);
            // Registering under an existing location replaces the earlier texture for that name.
            Minecraft.m_91087_().m_91097_().m_118495_(rl, dyn);

            // Recorded only after a successful load, so a failed texture is retried the next time
            // it arrives.
            RECEIVED_HASHES.put(data.name, data.hash);
            EditMode.LOGGER.info("[Edit-Mode] Загружена текстура частицы: {}", rl);
        } catch (Exception e) {
            EditMode.LOGGER.error("[Edit-Mode] Не удалось загрузить текстуру частицы '" + data.name + "'", e);
        }
    }

    /** Очищает кэш хешей. */
    public static void clear() {
        // Only the hashes are forgotten; registered textures stay, and the next arrival reloads
        // them.
        RECEIVED_HASHES.clear();
    }
}
