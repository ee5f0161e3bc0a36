/*
 * Handles LivingDeathEvent for NpcEntity instances and returns early when the level's m_5776_ is
 * true. Otherwise it fires the NPC death API event, removes the NPC from NpcManager by id and
 * saves NpcManager right away.
 */
package com.welrolor.editmode.events;

import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.entity.NpcManager;

import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode")
public class NpcEvents {

    @SubscribeEvent
    public static void onNpcDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof NpcEntity npc)) return;
        if (npc.m_9236_().m_5776_()) return;
        // 触发 NPC 死亡事件 API
        com.welrolor.editmode.api.NpcEventBus.fireDeath(npc);
        String id = npc.getNpcId();
        // An NPC with a null or empty id still fires the API event but stays in NpcManager.
        if (id == null || id.isEmpty()) return;
        NpcManager.remove(id);
        NpcManager.save(npc.m_9236_().m_7654_());
        com.welrolor.editmode.EditMode.LOGGER.info("NPC died and removed from registry: {}", id);
    }
}
