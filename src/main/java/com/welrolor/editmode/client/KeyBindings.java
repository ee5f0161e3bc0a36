/*
 * Declares two key mappings in the editmode category and registers them with Forge's key mapping
 * registration event, on the mod bus and on the client only.
 */
package com.welrolor.editmode.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "editmode", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KeyBindings {

    public static final String CATEGORY = "key.categories.editmode";

    /**
     * Lazy builds the KeyMapping on its first get(), which registerBindings calls. The default key
     * is the right bracket, and it shares CATEGORY with the other mapping.
     */
    public static final Lazy<KeyMapping> OPEN_MENU = Lazy.of(() ->
            new KeyMapping("key.editmode.open_menu", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT_BRACKET, CATEGORY));

    /**
     * Defaults to the K key. The same Lazy instance is used for registration and wherever the
     * mapping is read later.
     */
    public static final Lazy<KeyMapping> OPEN_SKILLS = Lazy.of(() ->
            new KeyMapping("key.editmode.open_skills", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CATEGORY));

    @SubscribeEvent
    public static void registerBindings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU.get());
        event.register(OPEN_SKILLS.get());
    }
}
