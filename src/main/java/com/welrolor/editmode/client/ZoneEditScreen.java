/*
 * Edits one zone. The constructor copies the cached zone into a working Zone. m_7856_ lays out
 * coordinate, condition, interval and player filter boxes on the left, and script boxes with bind
 * buttons on the right. m_88315_ draws labels at hard-coded positions that match that layout. The
 * boxes keep their text until Save, which parses it into the working copy through readFieldsInto
 * and sends a SaveZonePacket. Bindings follow a separate path: each bind button sends its script
 * name at once, and Save carries the bindings currently cached rather than the text in the boxes.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.BindZonePacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveZonePacket;
import com.welrolor.editmode.zone.Zone;

import java.util.HashMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client screen for zone create/edit. Client does NOT mutate ZoneManager;
 * every change is sent to the server through a dedicated packet.
 */
public class ZoneEditScreen extends Screen {

    private static final int BG = 0xC0101010;

    private final Screen parent;
    /**
     * Copy that Save fills in and sends; the mode button also changes it directly.
     */
    private final Zone working;

    // Fields
    private EditBox x1f, y1f, z1f, x2f, y2f, z2f;
    private EditBox condF, intervalF, playerFilterF;
    private EditBox enterScriptF, exitScriptF, insideScriptF;

    public ZoneEditScreen(Screen parent, String zoneName) {
        super(Component.m_237110_("editmode.zone_edit.title", zoneName));
        this.parent = parent;
        // When no zone with this name is cached, the working copy keeps the Zone constructor's
        // defaults.
        Zone src = ClientZoneCache.get(zoneName);
        this.working = new Zone(zoneName);
        if (src != null) {
            working.dimension = src.dimension;
            working.x1 = src.x1; working.y1 = src.y1; working.z1 = src.z1;
            working.x2 = src.x2; working.y2 = src.y2; working.z2 = src.z2;
            working.mode = src.mode;
            working.condition = src.condition;
            working.insideInterval = src.insideInterval;
            // A null filter is replaced with "any", so the filter box starts with that text.
            working.playerFilter = (src.playerFilter == null) ? "any" : src.playerFilter;
            // Bindings get their own map, so the copy can change without touching the cached zone.
            working.bindings = new HashMap<>(src.bindings);
        }
    }

    @Override
    protected void m_7856_() {
        int leftX = 30;
        int rightX = this.f_96543_ / 2 + 10;
        // Left-column rows start at y = 40. X1, Y1 and Z1 sit at 40, 62 and 84; a 26-pixel gap
        // puts X2, Y2 and Z2 at 110, 132 and 154, then condition at 184, interval at 210 and
        // filter at 236. The labels in m_88315_ are fixed a few pixels below these, so any spacing
        // change must be made in both places.
        int y = 40;

        x1f = addIntField(leftX, y, "X1", working.x1); y += 22;
        y1f = addIntField(leftX, y, "Y1", working.y1); y += 22;
        z1f = addIntField(leftX, y, "Z1", working.z1); y += 26;
        x2f = addIntField(leftX, y, "X2", working.x2); y += 22;
        y2f = addIntField(leftX, y, "Y2", working.y2); y += 22;
        z2f = addIntField(leftX, y, "Z2", working.z2); y += 30;

        condF = new EditBox(this.f_96547_, leftX, y, 200, 20, Component.m_237115_("editmode.zone_edit.condition"));
        condF.m_94144_(working.condition);
        condF.m_257771_(Component.m_237113_("entity @s[tag=quest_active]"));
        this.m_142416_(condF); y += 26;

        intervalF = new EditBox(this.f_96547_, leftX, y, 60, 20, Component.m_237115_("editmode.zone_edit.interval"));
        intervalF.m_94144_(String.valueOf(working.insideInterval));
        this.m_142416_(intervalF); y += 26;

        playerFilterF = new EditBox(this.f_96547_, leftX, y, 200, 20, Component.m_237113_("PlayerFilter"));
        playerFilterF.m_94144_(working.playerFilter == null ? "any" : working.playerFilter);
        playerFilterF.m_257771_(Component.m_237113_("any / team:red / tag:vip"));
        this.m_142416_(playerFilterF);

        // Bindings fields (right column)
        y = 40;
        // The right column restarts at y = 40, with script boxes at 40, 66 and 92 and bind buttons
        // at 122, 146 and 170.
        enterScriptF = addScriptField(rightX, y, "Enter", working.getBinding("enter")); y += 26;
        exitScriptF  = addScriptField(rightX, y, "Exit",  working.getBinding("exit"));  y += 26;
        insideScriptF= addScriptField(rightX, y, "Inside",working.getBinding("inside"));y += 30;

        // Binding takes effect without Save: the trimmed box text goes to the server right away,
        // and an empty box sends an empty script name.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.zone_edit.bind_enter"), b ->
                NetworkHandler.INSTANCE.sendToServer(new BindZonePacket(working.name, "enter", enterScriptF.m_94155_().trim()))
        ).m_252987_(rightX, y, 120, 20).m_253136_()); y += 24;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.zone_edit.bind_exit"), b ->
                NetworkHandler.INSTANCE.sendToServer(new BindZonePacket(working.name, "exit", exitScriptF.m_94155_().trim()))
        ).m_252987_(rightX, y, 120, 20).m_253136_()); y += 24;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.zone_edit.bind_inside"), b ->
                NetworkHandler.INSTANCE.sendToServer(new BindZonePacket(working.name, "inside", insideScriptF.m_94155_().trim()))
        ).m_252987_(rightX, y, 120, 20).m_253136_()); y += 30;

        // Save / mode / cancel
        int by = this.f_96544_ - 30;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.zone_edit.save"), b -> {
            // Copy field values to working, then send.
            readFieldsInto(working);
            // Bindings are sent separately; keep the ones currently cached.
            Zone real = ClientZoneCache.get(working.name);
            // Overwrites the working copy's bindings with the cached ones, so script text that was
            // never bound is not saved; with no cached zone, the bindings from the constructor are
            // kept.
            if (real != null) working.bindings = new HashMap<>(real.bindings);
            NetworkHandler.INSTANCE.sendToServer(new SaveZonePacket(working));
            // Returns to the parent straight after sending, without waiting for a reply.
            f_96541_.m_91152_(parent);
        }).m_252987_(20, by, 100, 20).m_253136_());

        // Toggles between "per_player" and "server"; any other value, including null, switches to
        // "per_player". The change lives only in working and reaches the server only through Save.
        this.m_142416_(Button.m_253074_(Component.m_237110_("editmode.zone_edit.mode", working.mode), b -> {
            working.mode = "per_player".equals(working.mode) ? "server" : "per_player";
            b.m_93666_(Component.m_237110_("editmode.zone_edit.mode", working.mode));
        }).m_252987_(130, by, 160, 20).m_253136_());

        // Leaves the cache and server untouched, dropping the working copy and any script text
        // that was never bound.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.zone_edit.cancel"), b ->
                f_96541_.m_91152_(parent)
        ).m_252987_(this.f_96543_ - 120, by, 100, 20).m_253136_());
    }

    /**
     * Puts the box at x + 60, leaving room for its label drawn at x; the caller keeps the returned
     * box for readFieldsInto.
     */
    private EditBox addIntField(int x, int y, String label, int value) {
        EditBox f = new EditBox(this.f_96547_, x + 60, y, 100, 18, Component.m_237113_(label));
        f.m_94144_(String.valueOf(value));
        this.m_142416_(f);
        return f;
    }

    private EditBox addScriptField(int x, int y, String label, String value) {
        EditBox f = new EditBox(this.f_96547_, x + 60, y, 180, 18, Component.m_237113_(label));
        f.m_94144_(value == null ? "" : value);
        f.m_257771_(Component.m_237113_("script_name"));
        this.m_142416_(f);
        return f;
    }

    /**
     * Each coordinate keeps its previous value when its text doesn't parse. The interval falls
     * back to 20 and is then raised to at least 1: "" gives 20, "0" and "-5" give 1, and "40"
     * gives 40. Condition and filter are stored trimmed, so an empty filter box saves "" rather
     * than "any".
     */
    private void readFieldsInto(Zone z) {
        z.x1 = parseInt(x1f.m_94155_(), z.x1);
        z.y1 = parseInt(y1f.m_94155_(), z.y1);
        z.z1 = parseInt(z1f.m_94155_(), z.z1);
        z.x2 = parseInt(x2f.m_94155_(), z.x2);
        z.y2 = parseInt(y2f.m_94155_(), z.y2);
        z.z2 = parseInt(z2f.m_94155_(), z.z2);
        z.condition = condF.m_94155_().trim();
        z.insideInterval = Math.max(1, parseInt(intervalF.m_94155_(), 20));
        z.playerFilter = playerFilterF.m_94155_().trim();
    }

    /**
     * Returns def for text that is not a whole number within int range, and for null, since any
     * exception is caught; spaces around the number are ignored.
     */
    private int parseInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        int leftX = 30;
        // Label positions depend on neither the screen height nor any scroll; only the right
        // column's x follows the width.
        g.m_280488_(this.f_96547_, "\u00A77X1 Y1 Z1 / X2 Y2 Z2", leftX, 28, 0xAAAAAA);
        g.m_280488_(this.f_96547_, "X1", leftX, 43, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "Y1", leftX, 65, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "Z1", leftX, 87, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "X2", leftX, 113, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "Y2", leftX, 135, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "Z2", leftX, 157, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "\u00A77" + Component.m_237115_("editmode.zone_edit.condition").getString(), leftX, 185, 0xAAAAAA);
        g.m_280488_(this.f_96547_, "\u00A77" + Component.m_237115_("editmode.zone_edit.interval").getString(), leftX, 213, 0xAAAAAA);
        g.m_280488_(this.f_96547_, "\u00A77PlayerFilter", leftX, 241, 0xAAAAAA);

        int rightX = this.f_96543_ / 2 + 10;
        g.m_280488_(this.f_96547_, "\u00A77" + Component.m_237115_("editmode.zone_edit.bindings").getString(), rightX, 28, 0xAAAAAA);
        g.m_280488_(this.f_96547_, "Enter", rightX, 43, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "Exit",  rightX, 69, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "Inside",rightX, 95, 0xFFFFFF);

        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }
}
