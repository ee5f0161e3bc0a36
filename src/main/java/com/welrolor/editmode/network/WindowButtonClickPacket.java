/*
 * Server-side handling of a button click in a custom window. The client sends only the window and
 * widget ids. The server looks both up again and runs the button's onClickScript through
 * EditModeCommand.run with the player's command source. Each failed check returns without a reply.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.command.EditModeCommand;
import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.WindowManager;
import com.welrolor.editmode.window.WindowWidget;
import com.welrolor.editmode.window.widget.ButtonWidget;

import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class WindowButtonClickPacket {
    private final String windowId;
    private final String widgetId;
    public WindowButtonClickPacket(String windowId, String widgetId) {
        this.windowId = windowId;
        this.widgetId = widgetId;
    }
    public static void encode(WindowButtonClickPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.windowId);
        buf.m_130070_(p.widgetId);
    }
    public static WindowButtonClickPacket decode(FriendlyByteBuf buf) {
        return new WindowButtonClickPacket(buf.m_130277_(), buf.m_130277_());
    }
    public static void handle(WindowButtonClickPacket p, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            // 二次校验：窗口是否被阻止
            if (WindowManager.isBlocked(p.windowId)) return;
            CustomWindow w = WindowManager.get(p.windowId);
            if (w == null) return;
            WindowWidget ww = w.getWidgetById(p.widgetId);
            // A widget id that names a non-button widget is ignored, so only ButtonWidget scripts
            // can run.
            if (!(ww instanceof ButtonWidget b)) return;
            if (b.onClickScript == null || b.onClickScript.isEmpty()) return;
            try {
                // 执行脚本：用 player 的 source，允许用户用 @s 引用玩家
                CommandSourceStack source = sp.m_20203_();
                EditModeCommand.run(source, b.onClickScript, "");
            } catch (Exception e) {
                // A failing script is printed to stderr with its text and the exception, and the
                // task ends normally.
                System.err.println("[editmode] window button script failed: " + b.onClickScript + " — " + e);
            }
        });
        ctx.setPacketHandled(true);
    }
}
