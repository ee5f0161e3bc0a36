/*
 * Lists every zone in the client cache as a scrollable list, with per-row buttons to open the edit
 * screen, teleport to the zone centre, toggle client-side visibility and request deletion. Opening
 * the screen asks the server for the zone list. Creating and deleting only send packets, so the
 * rows change only when refresh() rebuilds the list from the cache or the screen builds a new
 * list. A bottom bar holds a name field with a create button, a show-all/hide-all toggle, a back
 * button to the parent screen, and a help button that opens a reference screen.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteZonePacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestZonesPacket;
import com.welrolor.editmode.network.SaveZonePacket;
import com.welrolor.editmode.zone.Zone;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Lists all known zones. Buttons per row: edit, TP to center, show/hide, delete.
 * Plus a bottom bar with a "new zone" field that creates one spanning 5 blocks
 * from the player's current position.
 */
public class ZonesScreen extends Screen {

    /**
     * Dark overlay colour in ARGB, with an alpha of 0xc0 (192 of 255).
     */
    private static final int BG = 0xc0101010;

    /**
     * The screen that the back button switches to.
     */
    private final Screen parent;
    private EditBox newNameField;
    private ZoneList list;

    public ZonesScreen(Screen parent) {
        super(Component.m_237115_("editmode.zones.title"));
        this.parent = parent;
    }

    /**
     * The request is sent before the list is built, so the first rows come from whatever the cache
     * already holds.
     */
    @Override
    protected void m_7856_() {
        // Ask the server for a fresh list.
        NetworkHandler.INSTANCE.sendToServer(new RequestZonesPacket());

        // The list spans the full screen, starting 50 pixels from the top and ending 70 above the
        // bottom, with 24-pixel rows. On a 240-pixel-high screen, rows sit between y 50 and y 170.
        list = new ZoneList(this.f_96541_, this.f_96543_, this.f_96544_, 50, this.f_96544_ - 70, 24);
        m_142416_(list);

        // Bottom bar: new-zone name input + Create button
        newNameField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 150, this.f_96544_ - 60, 200, 20,
                Component.m_237115_("editmode.zones.name_field"));
        newNameField.m_257771_(Component.m_237115_("editmode.zones.name_hint"));
        m_142416_(newNameField);

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.zones.create"), b -> {
            String name = newNameField.m_94155_().trim();
            // A blank or whitespace-only name sends nothing and leaves the field as typed.
            if (name.isEmpty()) return;
            // Reject duplicates client-side
            if (ClientZoneCache.get(name) != null) return;
            // Without a player, the coordinate and dimension assignments below are skipped, and
            // the zone is sent with the values that Zone(name) gives it.
            Zone z = new Zone(name);
            // Default: box spanning 5 blocks from the player's position.
            if (f_96541_.f_91074_ != null) {
                // Coordinates are floored to the containing block, so -3.7 becomes the block at
                // -4.
                int px = (int) Math.floor(f_96541_.f_91074_.m_20185_());
                int py = (int) Math.floor(f_96541_.f_91074_.m_20186_());
                int pz = (int) Math.floor(f_96541_.f_91074_.m_20189_());
                z.x1 = px; z.y1 = py; z.z1 = pz;
                // Each upper corner coordinate is the lower one plus 5. Standing in block (10, 64,
                // -4) gives corners (10, 64, -4) and (15, 69, 1).
                z.x2 = px + 5; z.y2 = py + 5; z.z2 = pz + 5;
                // The dimension is stored as a string. Rows later drop any "minecraft:" prefix
                // when displaying it.
                z.dimension = f_96541_.f_91074_.m_9236_().m_46472_().m_135782_().toString();
            }
            NetworkHandler.INSTANCE.sendToServer(new SaveZonePacket(z));
            // The field is cleared as soon as the packet is sent, without waiting for the server's
            // reply.
            newNameField.m_94144_("");
        }).m_252987_(this.f_96543_ / 2 + 55, this.f_96544_ - 60, 95, 20).m_253136_());

        // Show-all / hide-all toggle — flips client-only visibility of every zone.
        m_142416_(Button.m_253074_(Component.m_237115_(
                ClientZoneCache.isShowAll() ? "editmode.zones.hide_all" : "editmode.zones.show_all"),
                b -> {
                    // After the flip, the label shows the opposite action: "hide all" while every
                    // zone is shown, "show all" otherwise.
                    ClientZoneCache.setShowAll(!ClientZoneCache.isShowAll());
                    // Re-label the button to match the new state
                    b.m_93666_(Component.m_237115_(
                            ClientZoneCache.isShowAll() ? "editmode.zones.hide_all" : "editmode.zones.show_all"));
                })
                .m_252987_(20, this.f_96544_ - 30, 120, 20).m_253136_());

        // Back switches to the parent screen given to the constructor.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.zones.back"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ - 140, this.f_96544_ - 30, 120, 20).m_253136_());

        // This screen is passed to the ReferenceScreen constructor.
        m_142416_(Button.m_253074_(Component.m_237113_("?"), b -> this.f_96541_.m_91152_(new ReferenceScreen(this)))
                .m_252987_(this.f_96543_ - 30, 6, 24, 20).m_253136_());
    }

    /** Rebuilds the zone list from the client cache. */
    public void refresh() {
        // The list is null until the screen has been set up, so an earlier refresh does nothing.
        if (list != null) list.rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The layers go in order: the background, the full-screen overlay in BG, the title centred
        // at y 20 in white, and finally the widgets drawn by super on top.
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }

    /** Scrollable list of zones with action buttons per row. */
    private class ZoneList extends ContainerObjectSelectionList<ZoneList.Entry> {
        public ZoneList(Minecraft mc, int w, int h, int top, int bottom, int itemHeight) {
            super(mc, w, h, top, bottom, itemHeight);
            rebuild();
        }

        /**
         * Existing entries are cleared first so that repeated rebuilds never duplicate rows. Rows
         * follow the iteration order of the cache's map.
         */
        public void rebuild() {
            this.m_93516_();
            for (Zone z : ClientZoneCache.getAll().values()) {
                this.m_7085_(new Entry(z));
            }
        }

        @Override public int m_5759_() { return this.f_93388_ - 40; }
        @Override protected int m_5756_() { return this.f_93388_ - 12; }

        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            private final Zone zone;
            private final Button editBtn, tpBtn, visBtn, delBtn;

            /**
             * All four buttons are created at (0, 0). Their real positions are set on every render
             * of the row.
             */
            public Entry(Zone zone) {
                this.zone = zone;
                this.editBtn = Button.m_253074_(Component.m_237115_("editmode.zones.edit"),
                        b -> ZoneList.this.f_93386_.m_91152_(new ZoneEditScreen(ZonesScreen.this, zone.name)))
                        .m_252987_(0, 0, 70, 18).m_253136_();
                // The command text has no leading slash and uses the zone centre's integer block
                // coordinates. Without a player, the click does nothing.
                this.tpBtn = Button.m_253074_(Component.m_237115_("editmode.zones.tp"), b -> {
                    // Teleport to the zone center by issuing a /tp command as the player.
                    if (ZoneList.this.f_93386_.f_91074_ != null) {
                        BlockPos c = zone.center();
                        ZoneList.this.f_93386_.f_91074_.f_108617_.m_246623_(
                                "tp " + c.m_123341_() + " " + c.m_123342_() + " " + c.m_123343_());
                    }
                }).m_252987_(0, 0, 40, 18).m_253136_();
                // The label is fixed when the entry is built. After toggling, refresh() rebuilds
                // every entry, so the new label comes from a fresh Entry.
                this.visBtn = Button.m_253074_(Component.m_237115_(
                        ClientZoneCache.isVisible(zone.name) ? "editmode.zones.hide" : "editmode.zones.show"),
                        b -> { ClientZoneCache.toggleVisible(zone.name); ZonesScreen.this.refresh(); })
                        .m_252987_(0, 0, 70, 18).m_253136_();
                // Deletion only sends a packet. The row stays until the list is rebuilt from the
                // cache.
                this.delBtn = Button.m_253074_(Component.m_237115_("editmode.zones.delete"),
                        b -> NetworkHandler.INSTANCE.sendToServer(new DeleteZonePacket(zone.name)))
                        .m_252987_(0, 0, 70, 18).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int w, int h,
                                int mx, int my, boolean hover, float pt) {
                g.m_280509_(left, top, left + w, top + h - 2, hover ? 0x60FFFFFF : 0x40FFFFFF);
                // §7 turns the rest of the line grey. A zone "spawn" in "minecraft:overworld" from
                // 0,60,0 to 5,65,5 reads "spawn [overworld] 0,60,0 → 5,65,5".
                String info = zone.name + " §7[" + zone.dimension.replace("minecraft:", "") + "] "
                        + zone.x1 + "," + zone.y1 + "," + zone.z1 + " → " + zone.x2 + "," + zone.y2 + "," + zone.z2;
                g.m_280488_(ZonesScreen.this.f_96547_, info, left + 5, top + 6, 0xFFFFFF);
                // Lay out the buttons right to left
                int rx = left + w;
                // Each step moves left by the button's width plus a 5-pixel gap: 75 for the
                // 70-wide buttons and 45 for tp. With left 20 and w 400, delete sits at 345,
                // visibility at 270, tp at 225 and edit at 150.
                delBtn.m_252865_(rx -= 75); delBtn.m_253211_(top + 2); delBtn.m_88315_(g, mx, my, pt);
                visBtn.m_252865_(rx -= 75); visBtn.m_253211_(top + 2); visBtn.m_88315_(g, mx, my, pt);
                tpBtn.m_252865_(rx -= 45);  tpBtn.m_253211_(top + 2);  tpBtn.m_88315_(g, mx, my, pt);
                editBtn.m_252865_(rx -= 75); editBtn.m_253211_(top + 2); editBtn.m_88315_(g, mx, my, pt);
            }

            /**
             * The same four buttons, in the same order, are returned here and by the method below.
             */
            @Override public @NotNull List<? extends GuiEventListener> m_6702_() {
                return List.of(editBtn, tpBtn, visBtn, delBtn);
            }

            @Override public @NotNull List<? extends NarratableEntry> m_142437_() {
                return List.of(editBtn, tpBtn, visBtn, delBtn);
            }
        }
    }
}
