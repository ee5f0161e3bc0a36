/*
 * Client request to check a script's text on the server. handle replies to the sender with a
 * ValidateScriptResponsePacket in every case that has a sender. When m_20310_(2) is false, the
 * reply is a fixed rejection and ScriptExecutor is never called. Otherwise the content is split
 * into lines and validated, and the result's ok flag, issues and log are sent back under the same
 * script name.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptIssue;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ValidateScriptPacket {
    private final String scriptName;
    private final String content;

    public ValidateScriptPacket(String scriptName, String content) { this.scriptName = scriptName; this.content = content; }
    public String scriptName() { return scriptName; }
    public String content() { return content; }

    public static void encode(ValidateScriptPacket pkt, FriendlyByteBuf buf) {
        // The name cap of 128 and the content cap of 0x40000 (262144) are repeated in decode.
        buf.m_130072_(pkt.scriptName, 128);
        buf.m_130072_(pkt.content, 0x40000);
    }

    public static ValidateScriptPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the name is read before the content, matching
        // the order encode wrote them.
        return new ValidateScriptPacket(buf.m_130136_(128), buf.m_130136_(0x40000));
    }

    public static void handle(ValidateScriptPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) {
                NetworkHandler.sendToPlayer(player, new ValidateScriptResponsePacket(pkt.scriptName, false,
                        List.of(new ScriptIssue(0, "Operator's rights are required.")), List.of()));
                return;
            }
            // String.lines splits on \n, \r or \r\n and adds no empty last line for a trailing
            // break, so "a\nb\n" becomes ["a", "b"].
            var lines = pkt.content.lines().toList();
            // The sender's m_20203_() and the line list are passed to ScriptExecutor.validate, and
            // its ok, issues and log go straight into the reply.
            var result = ScriptExecutor.validate(player.m_20203_(), lines);
            NetworkHandler.sendToPlayer(player, new ValidateScriptResponsePacket(
                    pkt.scriptName, result.ok(), result.issues(), result.log()));
        });
        ctx.get().setPacketHandled(true);
    }
}
