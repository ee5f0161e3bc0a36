/*
 * Lists the scripts held in ClientScriptCache and lets the user create, open, run and delete them;
 * every action except open goes to the server as a packet. Setting up the widgets sends a
 * RequestScriptsPacket, builds a ScriptList from the cache's keys, and adds a name field, an
 * arguments field, and create, back and reference buttons. Rows read the shared arguments field
 * when Run is pressed, so one argument string serves every script. refresh() rebuilds the rows
 * from whatever the cache holds at that moment.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteScriptPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestScriptsPacket;
import com.welrolor.editmode.network.RunScriptPacket;
import com.welrolor.editmode.network.SaveScriptPacket;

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

public class ScriptsScreen extends Screen {

    private static final int BG = 0xC0101010;
    private static final int TITLE_COLOR = 0xFFFFFF;
    private static final int ROW_BG = 0x40FFFFFF;
    private static final int ROW_BG_HOVER = 0x60FFFFFF;

    private final Screen parent;
    private EditBox newNameField;
    private EditBox argsField;
    private ScriptList list;

    public ScriptsScreen(Screen parent) {
        super(Component.m_237115_("editmode.scripts.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Always request fresh scripts from server on screen open
        com.welrolor.editmode.network.NetworkHandler.INSTANCE.sendToServer(
            new com.welrolor.editmode.network.RequestScriptsPacket());
        super.m_7856_();
        if (ClientScriptCache.getAll().isEmpty()) NetworkHandler.sendToServer(new RequestScriptsPacket());

        // The list runs from y 50 to 95 above the bottom edge in 24-pixel rows; with a height of
        // 240 it ends at 145, leaving room for the name field at 155, the arguments field at 180
        // and the back button at 210.
        this.list = new ScriptList(f_96541_, f_96543_, f_96544_, 50, f_96544_ - 95, 24);
        m_142416_(list);

        // The name field spans centre-150 to centre+50 and the create button centre+55 to
        // centre+150, so on a 400-wide screen they cover 50 to 250 and 255 to 350.
        newNameField = new EditBox(f_96547_, f_96543_ / 2 - 150, f_96544_ - 85, 200, 20, Component.m_237115_("editmode.scripts.name_field"));
        newNameField.m_257771_(Component.m_237115_("editmode.scripts.name_hint"));
        m_142416_(newNameField);

        argsField = new EditBox(f_96547_, f_96543_ / 2 - 150, f_96544_ - 60, 200, 20, Component.m_237115_("editmode.scripts.args_field"));
        argsField.m_257771_(Component.m_237115_("editmode.scripts.args_hint"));
        m_142416_(argsField);

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.scripts.create"), btnCreate -> {
            // Surrounding blanks are trimmed and an empty name sends nothing; a valid name is
            // saved with a one-line comment body and the field is cleared, while the rows stay as
            // they are until refresh() runs.
            String name = newNameField.m_94155_().trim();
            if (name.isEmpty()) return;
            NetworkHandler.INSTANCE.sendToServer(new SaveScriptPacket(name, "# new script\n"));
            newNameField.m_94144_("");
        }).m_252987_(f_96543_ / 2 + 55, f_96544_ - 85, 95, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.scripts.back"), btnBack -> f_96541_.m_91152_(parent))
            .m_252987_(f_96543_ / 2 - 100, f_96544_ - 30, 200, 20).m_253136_());
        // Reference button
        m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                net.minecraft.network.chat.Component.m_237113_("?"),
                b -> f_96541_.m_91152_(new ReferenceScreen(this))
            ).m_252987_(f_96543_ - 30, 6, 24, 20).m_253136_()
        );
    }

    /**
     * The null check covers calls made before the widgets are set up, when no list exists yet.
     */
    public void refresh() {
        if (list != null) list.rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float pt) {
        m_280273_(gfx);
        gfx.m_280509_(0, 0, f_96543_, f_96544_, BG);
        gfx.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, TITLE_COLOR);
        super.m_88315_(gfx, mouseX, mouseY, pt);
    }

    @Override
    public boolean m_7043_() { return false; }

    private class ScriptList extends ContainerObjectSelectionList<ScriptList.Entry> {

        public ScriptList(Minecraft mc, int w, int h, int top, int bottom, int itemHeight) {
            super(mc, w, h, top, bottom, itemHeight);
            rebuild();
        }

        /**
         * Clears all rows and adds one per cache key, so row order follows the key order of the
         * cache's map.
         */
        public void rebuild() {
            m_93516_();
            for (String name : ClientScriptCache.getAll().keySet()) m_7085_(new Entry(name));
        }

        @Override public int m_5759_() { return f_93388_ - 40; }
        @Override protected int m_5756_() { return f_93388_ - 12; }

        /**
         * Each row owns its three buttons; they are built at 0,0 and only get a real position when
         * the row is drawn.
         */
        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            private final String name;
            private final Button openBtn;
            private final Button runBtn;
            private final Button delBtn;

            public Entry(String name) {
                this.name    = name;
                this.openBtn = Button.m_253074_(Component.m_237115_("editmode.scripts.open"),
                    btnOpen -> f_93386_.m_91152_(new ScriptEditScreen(ScriptsScreen.this, name, ClientScriptCache.get(name)))
                ).m_252987_(0, 0, 60, 18).m_253136_();

                this.runBtn  = Button.m_253074_(Component.m_237115_("editmode.scripts.run"), btnRun -> {
                        // The arguments are read at click time, so whatever the shared field holds
                        // then goes with the run, and a missing field gives an empty string.
                        String args = argsField == null ? "" : argsField.m_94155_();
                        NetworkHandler.INSTANCE.sendToServer(new RunScriptPacket(name, args));
                    }).m_252987_(0, 0, 70, 18).m_253136_();

                this.delBtn = Button.m_253074_(Component.m_237115_("editmode.scripts.delete"),
                    btnDel -> NetworkHandler.INSTANCE.sendToServer(new DeleteScriptPacket(name))
                ).m_252987_(0, 0, 60, 18).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics gfx, int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, boolean isHovered, float partialTick) {
                // Hover raises the white overlay's alpha from 0x40 to 0x60; the fill stops 2
                // pixels short of the row height, leaving a gap between rows.
                int bg = isHovered ? ROW_BG_HOVER : ROW_BG;
                gfx.m_280509_(left, top, left + width, top + height - 2, bg);
                gfx.m_280488_(f_96547_, name, left + 5, top + 6, TITLE_COLOR);
                // Buttons sit at fixed offsets from the row's right edge: with left 20 and width
                // 300, open covers 120-180, run 185-255 and delete 260-320, ending flush at the
                // edge.
                openBtn.m_252865_(left + width - 200); openBtn.m_253211_(top + 2); openBtn.m_88315_(gfx, mouseX, mouseY, partialTick);
                runBtn.m_252865_(left + width - 135);  runBtn.m_253211_(top + 2);  runBtn.m_88315_(gfx, mouseX, mouseY, partialTick);
                delBtn.m_252865_(left + width - 60);   delBtn.m_253211_(top + 2);  delBtn.m_88315_(gfx, mouseX, mouseY, partialTick);
            }

            /**
             * Returning the three buttons here lets clicks and focus reach them; the narration
             * list names the same buttons.
             */
            @Override public @NotNull List<? extends GuiEventListener> m_6702_() { return List.of(openBtn, runBtn, delBtn); }
            @Override public @NotNull List<? extends NarratableEntry> m_142437_() { return List.of(openBtn, runBtn, delBtn); }
        }
    }
}
