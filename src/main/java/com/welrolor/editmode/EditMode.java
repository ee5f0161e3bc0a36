/*
 * Entry point of the Forge mod. The constructor attaches the deferred registers for items,
 * entities, particles and the custom command argument type to the mod event bus, then subscribes
 * commonSetup. commonSetup queues one block of work that fills the public API registries,
 * registers networking and the HUD data sources, and adds the API reference section. The class
 * also keeps a static reference to the running server that other code reads through
 * getCurrentServer.
 */
package com.welrolor.editmode;

import com.welrolor.editmode.api.BrainRegistry;
import com.welrolor.editmode.api.EditModeApi;
import com.welrolor.editmode.api.ReferenceRegistry;
import com.welrolor.editmode.api.ScriptHookRegistry;
import com.welrolor.editmode.api.StateRegistry;
import com.welrolor.editmode.command.SelectorStringArgument;
import com.welrolor.editmode.entity.ModEntities;
import com.welrolor.editmode.item.ModItems;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.particle.ModParticles;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(EditMode.MOD_ID)
public class EditMode {
    public static final String MOD_ID = "editmode";
    public static final Logger LOGGER = LogUtils.getLogger();

    // ── Текущий сервер ─────────────────────────────────────────────
    private static net.minecraft.server.MinecraftServer currentServer = null;
    /**
     * Returns null until setCurrentServer has been called. The field is a plain static with no
     * synchronization.
     */
    public static net.minecraft.server.MinecraftServer getCurrentServer() { return currentServer; }
    public static void setCurrentServer(net.minecraft.server.MinecraftServer s) { currentServer = s; }

    // ── Регистрируем кастомный тип аргумента ──────────────────────
    public static final DeferredRegister<ArgumentTypeInfo<?, ?>> ARG_TYPES =
            DeferredRegister.create(ForgeRegistries.COMMAND_ARGUMENT_TYPES, MOD_ID);

    /**
     * Registers the argument type under the id "selector_string", with SelectorStringArgument.Info
     * supplying the serializer. The RegistryObject only resolves after ARG_TYPES is attached to
     * the mod bus in the constructor and the registry event has fired.
     */
    public static final RegistryObject<ArgumentTypeInfo<?, ?>> SELECTOR_ARG =
            ARG_TYPES.register("selector_string", SelectorStringArgument.Info::new);

    // Общая настройка: реестры API, сеть и источники данных HUD.
    private void commonSetup(net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent event) {
        // enqueueWork defers the block to the main thread after the parallel setup phase. The
        // registries filled here use plain collections, so they are written from that single
        // thread.
        event.enqueueWork(() -> {
            // Must run first. It sets the flag that EditModeApi.require checks, so an addon
            // calling require before this point gets an IllegalStateException.
            EditModeApi.init();
            // StateRegistry and ScriptHookRegistry use putIfAbsent, so a name registered earlier
            // keeps its value. BrainRegistry.register uses put, so a default brain replaces any
            // earlier entry with the same name.
            StateRegistry.registerDefaults();
            BrainRegistry.registerDefaults();
            ScriptHookRegistry.registerDefaults();
            NetworkHandler.register();
            // HUD placeholder data sources
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.ScoreSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.GameruleSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.TimeSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.PlayerSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.VariableSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.OnlineSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.EntityCountSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.TeamSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.ServerSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.WorldSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.PlayerPosSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.SkillSource());
            com.welrolor.editmode.hud.HudDataRegistry.register(new com.welrolor.editmode.hud.source.ZoneSource());

            // API — краткое описание для вкладки reference
            registerApiReferenceSection();
        });
    }

    /**
     * Builds a plain-text summary of the API for the reference tab. The text is hard-coded and not
     * localized.
     */
    private void registerApiReferenceSection() {
        String content =
                "Edit-Mode API v1\n\n" +
                        "Публичное API для аддон-модов (edenpc и др.).\n" +
                        "Точка входа: com.welrolor.editmode.api.EditModeApi\n\n" +
                        "РЕЕСТРЫ:\n" +
                        "  StateRegistry      — состояния NPC (idle/walk/run/attack/hurt/death)\n" +
                        "  BrainRegistry      — AI-мозги (wander/follow/look_at_player/patrol/guard)\n" +
                        "  ScriptHookRegistry — имена скрипт-хуков (onGuardTarget и т.д.)\n" +
                        "  NpcEventBus        — события NPC (spawn/death/tick/interact)\n" +
                        "  ReferenceRegistry  — разделы этого справочника\n\n" +
                        "ФАСАД:\n" +
                        "  NpcApi.spawn(level, data)\n" +
                        "  NpcApi.despawn(server, id)\n" +
                        "  NpcApi.findEntity(level, id)\n" +
                        "  NpcApi.getData(id)\n" +
                        "  NpcApi.addListener(listener)\n\n" +
                        "ПРИМЕР ДЛЯ АДДОНА:\n" +
                        "  EditModeApi.require(1, \"edenpc\");\n" +
                        "  StateRegistry.register(\"talk\");\n" +
                        "  BrainRegistry.register(\"dialogue\", 5, npc -> new DialogueBrainGoal(npc));\n" +
                        "  NpcApi.addListener(new MyListener());\n\n" +
                        "Документация: API.md в корне проекта.";

        // ReferenceRegistry.register removes any section with the same id before adding this one.
        // A later registration under "api_overview" therefore replaces this text.
        ReferenceRegistry.register("api_overview", "API Overview", content);
    }

    /**
     * Forge constructs this class once when the mod loads. Each deferred register must be attached
     * to the bus here, before the registry events fire.
     */
    public EditMode() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ARG_TYPES.register(modBus);
        // commonSetup runs later in the lifecycle, after all registry objects exist.
        modBus.addListener(this::commonSetup);
    }
}
