/*
 * Registers SelectorStringArgument under the id editmode:selector when the mod-bus RegisterEvent
 * fires for the Registries.f_256982_ registry. It then binds the argument class to the same Info
 * instance and logs the registration.
 */
package com.welrolor.editmode.command;

import com.welrolor.editmode.EditMode;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Регистрирует кастомные {@link com.mojang.brigadier.arguments.ArgumentType} для команд.
 */
@Mod.EventBusSubscriber(modid = "editmode", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModArgumentTypes {

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // RegisterEvent fires for many registries, so every other registry key returns here and
        // the registration runs only for this one.
        if (!event.getRegistryKey().equals(Registries.f_256982_)) return;
        // One Info instance serves both the registry entry, whose supplier returns it, and the
        // class binding below.
        ArgumentTypeInfo<SelectorStringArgument, ?> info = new SelectorStringArgument.Info();
        event.register(
                Registries.f_256982_,
                ResourceLocation.fromNamespaceAndPath("editmode", "selector"),
                () -> info
        );
        // Привязка класса аргумента к его Info
        ArgumentTypeInfos.registerByClass(SelectorStringArgument.class, info);
        EditMode.LOGGER.info("[Edit-Mode] Registered argument type: editmode:selector");
    }
}
