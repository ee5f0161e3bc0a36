/*
 * Lists the teams held in ClientTeamCache, highest score first, and lets the user create a team,
 * open one in TeamEditScreen, join it or delete it. Each layout pass sends a RequestTeamsPacket
 * and builds a fresh TeamList from whatever the cache holds at that moment; refresh() rebuilds the
 * rows from the cache again. Each row owns its own Edit, Join and Del buttons, created once and
 * repositioned every time the row is drawn. Creation and deletion go to the server as packets, and
 * only creation also writes the cache locally.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteTeamPacket;
import com.welrolor.editmode.network.JoinTeamPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestTeamsPacket;
import com.welrolor.editmode.network.SaveTeamPacket;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import java.util.ArrayList;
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

/**
 * Team management screen: lists every {@link Team} ranked by score,
 * with join/edit/delete per team and creation of new teams.
 */
public class TeamsScreen extends Screen {

    private static final int BG = 0xC0101010;

    private final Screen parent;
    /**
     * Each m_7856_ call creates this box anew with empty text.
     */
    private EditBox newIdField;

    /** Scrollable team list widget. */
    private TeamList list;

    public TeamsScreen(Screen parent) {
        super(Component.m_237115_("editmode.teams.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The request goes out before the list is built, so the list first shows the current cache
        // and reflects the server's answer only once refresh() runs.
        NetworkHandler.INSTANCE.sendToServer(new RequestTeamsPacket());
        // The list runs from y = 50 to 70 pixels above the bottom with 24-pixel rows, leaving room
        // below for the id field and buttons.
        this.list = new TeamList(this.f_96541_, this.f_96543_, this.f_96544_, 50, this.f_96544_ - 70, 24);
        this.m_142416_(list);

        // New team id input and create button.
        newIdField = new EditBox(this.f_96547_,
                this.f_96543_ / 2 - 150, this.f_96544_ - 60, 200, 20,
                Component.m_237115_("editmode.teams.id_field"));
        newIdField.m_257771_(Component.m_237113_("red"));
        this.m_142416_(newIdField);

        // The id is trimmed and rejected when empty or already in the cache. A new team gets its
        // id as name and "#FFFFFF" as color, is added to the cache and sent to the server, and the
        // field is cleared; this handler does not rebuild the list.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.teams.create"), b -> {
            String id = newIdField.m_94155_().trim();
            if (id.isEmpty() || ClientTeamCache.get(id) != null) return;
            Team t = new Team(id);
            t.name = id;
            t.color = "#FFFFFF";
            ClientTeamCache.getAll().put(id, t);
            NetworkHandler.INSTANCE.sendToServer(new SaveTeamPacket(t));
            newIdField.m_94144_("");
        }).m_252987_(this.f_96543_ / 2 + 55, this.f_96544_ - 60, 95, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b ->
                f_96541_.m_91152_(parent)
        ).m_252987_(this.f_96543_ - 120, this.f_96544_ - 30, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("?"), b ->
                f_96541_.m_91152_(new ReferenceScreen(this))
        ).m_252987_(this.f_96543_ - 30, 6, 24, 20).m_253136_());
    }

    /**
     * Does nothing until m_7856_ has created the list.
     */
    public void refresh() { if (list != null) list.rebuild(); }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }

    /** Scrollable list of teams with edit + join + delete buttons. */
    private class TeamList extends ContainerObjectSelectionList<TeamList.Entry> {

        /**
         * Calls rebuild at once, so the list is filled from the cache as soon as it is
         * constructed.
         */
        public TeamList(Minecraft mc, int w, int h, int top, int bottom, int itemH) {
            super(mc, w, h, top, bottom, itemH);
            rebuild();
        }

        /**
         * Clears the rows and adds one per cached team in descending score. List.sort is stable,
         * so equal scores keep the cache's iteration order; scores 5, 12 and 8 give rows 12, 8, 5.
         */
        public void rebuild() {
            this.m_93516_();
            List<Team> all = new ArrayList<>(ClientTeamCache.getAll().values());
            all.sort((a, b) -> Integer.compare(b.score, a.score));
            for (Team t : all) this.m_7085_(new Entry(t));
        }

        @Override public int m_5759_() { return this.f_93388_ - 40; }
        @Override protected int m_5756_() { return this.f_93388_ - 12; }

        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            private final Team team;
            private final Button editBtn;
            private final Button joinBtn;
            private final Button delBtn;

            /**
             * Buttons are created at 0, 0 and get real positions only in m_6311_, since a row's
             * place changes as the list scrolls.
             */
            public Entry(Team team) {
                this.team = team;
                // Opens the editor with this screen as its parent, so the editor's Save, Delete
                // and Cancel come back here.
                this.editBtn = Button.m_253074_(Component.m_237113_("Edit"),
                        b -> TeamList.this.f_93386_.m_91152_(new TeamEditScreen(TeamsScreen.this, team.id)))
                        .m_252987_(0, 0, 60, 18).m_253136_();
                this.joinBtn = Button.m_253074_(Component.m_237113_("Join"),
                        b -> NetworkHandler.INSTANCE.sendToServer(new JoinTeamPacket(team.id)))
                        .m_252987_(0, 0, 60, 18).m_253136_();
                // Unlike the editor's Delete, this only sends the packet and leaves
                // ClientTeamCache as it is.
                this.delBtn = Button.m_253074_(Component.m_237113_("Del"),
                        b -> NetworkHandler.INSTANCE.sendToServer(new DeleteTeamPacket(team.id)))
                        .m_252987_(0, 0, 50, 18).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int w, int h,
                                int mx, int my, boolean hover, float pt) {
                g.m_280509_(left, top, left + w, top + h - 2, hover ? 0x60FFFFFF : 0x40FFFFFF);
                int color = 0xFFFFFF;
                // Parses the "#RRGGBB" text and sets full alpha, so "#FF8800" becomes 0xFFFF8800.
                // A null, empty or malformed color throws and is caught, leaving the default
                // 0xFFFFFF.
                try { color = 0xFF000000 | Integer.parseInt(team.color.replace("#", ""), 16); }
                catch (Exception ignored) { /* invalid color text will fall back to white */ }
                String rank = "#" + TeamManager.getRank(team);
                // § codes switch the text to gray for the rank and separators and reset it to the
                // team color for the name.
                String info = "\u00A77" + rank + " \u00A7r" + team.name + " \u00A77| " + team.size() + " players | score: " + team.score;
                g.m_280488_(TeamsScreen.this.f_96547_, info, left + 5, top + 6, color);

                // Buttons are packed from the right edge leftwards: Del at left + w - 55, Join 65
                // pixels further left and Edit 65 beyond that, each 2 pixels below the row top.
                int rx = left + w;
                rx -= 55; delBtn.m_252865_(rx);  delBtn.m_253211_(top + 2);  delBtn.m_88315_(g, mx, my, pt);
                rx -= 65; joinBtn.m_252865_(rx); joinBtn.m_253211_(top + 2); joinBtn.m_88315_(g, mx, my, pt);
                rx -= 65; editBtn.m_252865_(rx); editBtn.m_253211_(top + 2); editBtn.m_88315_(g, mx, my, pt);
            }

            /**
             * Both lists return the same three buttons, so these receive the input and narration
             * that the row passes to its children.
             */
            @NotNull
            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(editBtn, joinBtn, delBtn); }
            @NotNull
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(editBtn, joinBtn, delBtn); }
        }
    }
}
