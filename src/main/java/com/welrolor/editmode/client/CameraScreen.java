/*
 * Lists the camera paths held by ClientCameraCache. Each row shows the path's id, waypoint count,
 * speed and loop flag, with Edit, Play, Stop and Del buttons. Opening the screen asks the server
 * for the current paths. Until refresh rebuilds the list, the rows come from whatever the cache
 * held. Actions other than Edit and the screen changes send "editmode camera ..." commands as the
 * player. The results only appear once the cache is updated and refresh is called.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.camera.CameraPath;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestCameraPathsPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class CameraScreen extends Screen {
    /**
     * ARGB colour: 0xC0 opacity over a dark grey, filled across the whole screen.
     */
    private static final int BG = 0xC0_101010;
    private final Screen parent;
    private EditBox newIdField;
    private PathList list;

    public CameraScreen(Screen parent) {
        super(Component.m_237115_("editmode.camera.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Sent on every init, including a reopen or resize, so each one asks again.
        NetworkHandler.INSTANCE.sendToServer(new RequestCameraPathsPacket());

        // The list runs from y=50 to 70 above the bottom edge, with 24-pixel rows.
        list = new PathList(f_96541_, f_96543_, f_96544_, 50, f_96544_ - 70, 24);
        m_142416_(list);

        // The field starts 150 left of centre and is 200 wide. The Create button starts 55 right
        // of centre, which leaves a 5-pixel gap.
        newIdField = new EditBox(f_96547_, f_96543_ / 2 - 150, f_96544_ - 60,
                200, 20, Component.m_237113_("Path ID"));
        newIdField.m_257771_(Component.m_237113_("intro"));
        m_142416_(newIdField);

        m_142416_(Button.m_253074_(Component.m_237113_("Create"), b -> {
            String id = newIdField.m_94155_().trim();
            // Blank or whitespace-only ids are ignored, and the field is kept.
            if (id.isEmpty()) return;
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.f_108617_.m_246623_("editmode camera create " + id);
            }
            // The field is cleared only after a command was sent, or after the player was found to
            // be null.
            newIdField.m_94144_("");
        }).m_252987_(f_96543_ / 2 + 55, f_96544_ - 60, 95, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Wand"), b -> {
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.f_108617_.m_246623_("editmode camera wand");
            }
        }).m_252987_(20, f_96544_ - 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> {
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ - 120, f_96544_ - 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("?"), b -> {
            f_96541_.m_91152_(new ReferenceScreen(this));
        }).m_252987_(f_96543_ - 30, 6, 24, 20).m_253136_());
    }

    /**
     * Does nothing before init has built the list.
     */
    public void refresh() {
        if (list != null) list.rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The background and the dark fill go under the title and the widgets drawn by super.
        this.m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, BG);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_7043_() { return false; }

    private class PathList extends ContainerObjectSelectionList<PathList.Entry> {
        public PathList(Minecraft mc, int w, int h, int top, int bottom, int ih) {
            super(mc, w, h, top, bottom, ih);
            rebuild();
        }

        /**
         * Clears the rows and adds one per cached path, in the cache's insertion order.
         */
        public void rebuild() {
            this.m_93516_();
            for (CameraPath p : ClientCameraCache.getAll().values()) {
                this.m_7085_(new Entry(p));
            }
        }

        @Override public int m_5759_() { return this.f_93388_ - 40; }
        @Override protected int m_5756_() { return this.f_93388_ - 12; }

        /**
         * The four buttons are built once at position 0,0. Render places them on each draw, so
         * they follow the row while it scrolls.
         */
        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            private final CameraPath path;
            private final Button editBtn, playBtn, stopBtn, delBtn;

            public Entry(CameraPath path) {
                this.path = path;
                this.editBtn = Button.m_253074_(Component.m_237113_("Edit"), b -> {
                    // Opens the editor with this screen as its parent, so the editor can come back
                    // here.
                    PathList.this.f_93386_.m_91152_(new CameraEditScreen(CameraScreen.this, path.id));
                }).m_252987_(0, 0, 60, 18).m_253136_();

                this.playBtn = Button.m_253074_(Component.m_237113_("Play"), b -> {
                    if (PathList.this.f_93386_.f_91074_ != null) {
                        PathList.this.f_93386_.f_91074_.f_108617_.m_246623_("editmode camera play " + path.id);
                    }
                }).m_252987_(0, 0, 60, 18).m_253136_();

                this.stopBtn = Button.m_253074_(Component.m_237113_("Stop"), b -> {
                    if (PathList.this.f_93386_.f_91074_ != null) {
                        PathList.this.f_93386_.f_91074_.f_108617_.m_246623_("editmode camera stop");
                    }
                }).m_252987_(0, 0, 60, 18).m_253136_();

                this.delBtn = Button.m_253074_(Component.m_237113_("Del"), b -> {
                    if (PathList.this.f_93386_.f_91074_ != null) {
                        PathList.this.f_93386_.f_91074_.f_108617_.m_246623_("editmode camera remove " + path.id);
                    }
                }).m_252987_(0, 0, 50, 18).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int w, int h,
                                int mx, int my, boolean hover, float pt) {
                g.m_280509_(left, top, left + w, top + h - 2, hover ? 0x60_FFFFFF : 0x40_FFFFFF);
                // § codes colour the id yellow and the details grey.
                String info = "§e" + path.id + " §7(" + path.waypoints.size()
                    + " pts, speed=" + path.speed + ", loop=" + path.loop + ")";
                g.m_280488_(f_96547_, info, left + 5, top + 6, 0xFFFFFF);

                // Places the buttons right to left from the row's right edge, each with a 5-pixel
                // gap. With left=20 and w=400, Del is at 365, Stop at 300, Play at 235 and Edit at
                // 170.
                int rx = left + w;
                delBtn.m_252865_(rx -= 55); delBtn.m_253211_(top + 2); delBtn.m_88315_(g, mx, my, pt);
                stopBtn.m_252865_(rx -= 65); stopBtn.m_253211_(top + 2); stopBtn.m_88315_(g, mx, my, pt);
                playBtn.m_252865_(rx -= 65); playBtn.m_253211_(top + 2); playBtn.m_88315_(g, mx, my, pt);
                editBtn.m_252865_(rx -= 65); editBtn.m_253211_(top + 2); editBtn.m_88315_(g, mx, my, pt);
            }

            @Override
            public @NotNull List<? extends GuiEventListener> m_6702_() {
                // Returns the same four buttons for input, and the next method returns them for
                // narration, so clicks and narration both reach them.
                return List.of(editBtn, playBtn, stopBtn, delBtn);
            }
            @Override
            public @NotNull List<? extends NarratableEntry> m_142437_() {
                return List.of(editBtn, playBtn, stopBtn, delBtn);
            }
        }
    }
}
