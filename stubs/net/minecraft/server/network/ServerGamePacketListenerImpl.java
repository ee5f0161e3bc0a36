// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection. Vanilla packets are dropped (client and server share their objects). */
public class ServerGamePacketListenerImpl {
    /** player */
    public ServerPlayer f_9743_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.f_9743_ = player; }

    /** send(Packet): dropped */
    public void m_9829_(net.minecraft.network.protocol.Packet<?> packet) { }
    /** handlePlayerAction(SWAP_ITEM_WITH_OFFHAND): unless LivingSwapItemsEvent.Hands is cancelled, the main-hand and offhand stacks swap */
    public void standinSwapHands() {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingSwapItemsEvent.Hands(f_9743_))) return;
        net.minecraft.world.item.ItemStack offhand = f_9743_.m_21206_();
        f_9743_.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, f_9743_.m_21205_());
        f_9743_.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, offhand);
    }
    /** teleport(x,y,z, yaw, pitch): moves the player */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { f_9743_.m_7678_(x, y, z, yaw, pitch); }
}
