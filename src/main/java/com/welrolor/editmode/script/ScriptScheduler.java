package com.welrolor.editmode.script;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class ScriptScheduler {

    /** Запущенные скрипты; завершённые удаляются на тике сервера. */
    private static final List<ScriptInstance> ACTIVE = new ArrayList<>();

    public static void start(ScriptInstance instance) {
        ACTIVE.add(instance);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only once per tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE.isEmpty()) return;

        MinecraftServer server = event.getServer();

        // Walks a copy, so a script that starts another one while it runs adds to ACTIVE safely.
        // Each instance ticks at least once before it can be removed.
        Iterator<ScriptInstance> it = new ArrayList<>(ACTIVE).iterator();
        while (it.hasNext()) {
            ScriptInstance inst = it.next();
            inst.tick(server);
            if (inst.dead) ACTIVE.remove(inst);
        }
    }
}
