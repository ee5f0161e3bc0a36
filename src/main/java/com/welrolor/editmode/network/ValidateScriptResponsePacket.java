/*
 * Carries a script validation result to the client: the script name, a pass flag, issues made of a
 * line number and a message, and log lines. encode writes the two lists with a count before each,
 * and decode rebuilds them in the same order with the same caps. handle stores the whole packet in
 * ClientScriptValidation under the script name. The constructor turns null lists into new empty
 * ArrayLists, so encode can always take their size.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientScriptValidation;
import com.welrolor.editmode.script.ScriptIssue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ValidateScriptResponsePacket {
    private final String scriptName;
    private final boolean ok;
    private final List<ScriptIssue> issues;
    private final List<String> log;

    public ValidateScriptResponsePacket(String scriptName, boolean ok,
                                         List<ScriptIssue> issues, List<String> log) {
        this.scriptName = scriptName; this.ok = ok;
        this.issues = issues == null ? new ArrayList<>() : issues;
        this.log = log == null ? new ArrayList<>() : log;
    }

    public String scriptName() { return scriptName; }
    public boolean ok() { return ok; }
    public List<ScriptIssue> issues() { return issues; }
    public List<String> log() { return log; }

    public static void encode(ValidateScriptResponsePacket pkt, FriendlyByteBuf buf) {
        buf.m_130072_(pkt.scriptName, 128);
        buf.writeBoolean(pkt.ok);
        // The issue layout is the count, then a line and message pair for each issue. Two issues
        // become 2, line, message, line, message.
        buf.m_130130_(pkt.issues.size());
        for (var i : pkt.issues) {
            buf.m_130130_(i.line());
            buf.m_130072_(i.message(), 1024);
        }
        buf.m_130130_(pkt.log.size());
        // Each log line, like each issue message, is capped at 1024 here and read back with the
        // same cap.
        for (String s : pkt.log) buf.m_130072_(s, 1024);
    }

    public static ValidateScriptResponsePacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130136_(128);
        boolean ok = buf.readBoolean();
        int n = buf.m_130242_();
        // The list is sized from the received count, and exactly that many pairs are read before
        // the log count.
        List<ScriptIssue> issues = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int line = buf.m_130242_();
            String msg = buf.m_130136_(1024);
            issues.add(new ScriptIssue(line, msg));
        }
        int m = buf.m_130242_();
        List<String> log = new ArrayList<>(m);
        for (int i = 0; i < m; i++) log.add(buf.m_130136_(1024));
        return new ValidateScriptResponsePacket(name, ok, issues, log);
    }

    public static void handle(ValidateScriptResponsePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The packet object itself is stored, so readers get the ok flag, issues and log through
        // its accessors.
        ctx.get().enqueueWork(() -> ClientScriptValidation.store(pkt.scriptName, pkt));
        ctx.get().setPacketHandled(true);
    }
}
