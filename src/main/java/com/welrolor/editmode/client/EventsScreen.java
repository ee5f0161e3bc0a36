/*
 * Lists the event triggers held in ClientEventCache, highest priority first. The user can create,
 * toggle, delete or open any trigger for editing. Opening the screen asks the server for the
 * triggers, and each change is sent as a packet rather than written into the cache here. The rows
 * are rebuilt from the cache only when the list is built and when refresh() is called. The bottom
 * row holds a name box, a button that cycles the type for new triggers, and a create button.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.event.EventTrigger;
import com.welrolor.editmode.event.EventType;
import com.welrolor.editmode.network.DeleteEventTriggerPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestEventsPacket;
import com.welrolor.editmode.network.SaveEventTriggerPacket;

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

public class EventsScreen extends Screen {
    private static final int BG = 0xC0101010;

    private final Screen parent;
    private EditBox newNameField;
    /**
     * The chosen type lives on the screen, so a rebuilt type button starts with the current choice
     * rather than ON_JOIN.
     */
    private EventType newType = EventType.ON_JOIN;
    private EventList list;

    public EventsScreen(Screen parent) {
        super(Component.m_237115_("editmode.events.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The request goes out before the list is built, but the list reads the cache right away,
        // so it shows whatever is cached until refresh() runs.
        NetworkHandler.INSTANCE.sendToServer(new RequestEventsPacket());

        // The list shows rows 24 pixels high, placed between y 50 and f_96544_ - 95, leaving room
        // for the bottom controls.
        list = new EventList(this.f_96541_, this.f_96543_, this.f_96544_, 50, this.f_96544_ - 95, 24);
        this.m_142416_(list);

        // New row
        newNameField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 250, this.f_96544_ - 60, 180, 20,
                Component.m_237115_("editmode.events.name_field"));
        newNameField.m_257771_(Component.m_237113_("my_trigger"));
        this.m_142416_(newNameField);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Type: §e" + newType.id), b -> {
            EventType[] vals = EventType.values();
            int idx = 0;
            // A linear search finds the current type, falling back to index 0 if it is not found.
            for (int i = 0; i < vals.length; i++) if (vals[i] == newType) { idx = i; break; }
            // The modulo wraps the last type back to the first. With three types, index 2 goes to
            // 0.
            newType = vals[(idx + 1) % vals.length];
            // The label is set only when the button is built, so it is updated here to show the
            // new type.
            b.m_93666_(Component.m_237113_("Type: §e" + newType.id));
        }).m_252987_(this.f_96543_ / 2 - 65, this.f_96544_ - 60, 130, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.events.create"), b -> {
            String name = newNameField.m_94155_().trim();
            // Blank names, and names already in the client cache, are ignored. Duplicates are
            // therefore checked only against what this client has cached.
            if (name.isEmpty() || ClientEventCache.get(name) != null) return;
            EventTrigger t = new EventTrigger(name, newType);
            NetworkHandler.INSTANCE.sendToServer(new SaveEventTriggerPacket(t));
            // The field is cleared right after sending, and the new trigger appears as a row only
            // once the list is rebuilt.
            newNameField.m_94144_("");
        }).m_252987_(this.f_96543_ / 2 + 70, this.f_96544_ - 60, 90, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.events.back"), b ->
                this.f_96541_.m_91152_(parent)).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 30, 200, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("?"), b ->
                this.f_96541_.m_91152_(new ReferenceScreen(this))).m_252987_(this.f_96543_ - 30, 6, 24, 20).m_253136_());
    }

    public void refresh() {
        // The list is created in m_7856_, so calling refresh before that does nothing instead of
        // failing.
        if (list != null) list.rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }

    private class EventList extends ContainerObjectSelectionList<EventList.Entry> {
        public EventList(Minecraft mc, int w, int h, int top, int bottom, int ih) {
            super(mc, w, h, top, bottom, ih);
            rebuild();
        }

        public void rebuild() {
            this.m_93516_();
            List<EventTrigger> all = new ArrayList<>(ClientEventCache.getAll().values());
            // Sorted by descending priority, so p=5 comes before p=1. List.sort is stable, so ties
            // keep the order the cache's values gave.
            all.sort((a, b) -> Integer.compare(b.priority, a.priority));
            for (EventTrigger t : all) this.m_7085_(new Entry(t));
        }

        public int m_5759_() { return this.f_93388_ - 40; }
        protected int m_5756_() { return this.f_93388_ - 12; }

        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            private final EventTrigger t;
            private final Button editBtn, toggleBtn, delBtn;

            public Entry(EventTrigger t) {
                this.t = t;
                // Each button is built once at 0,0. Its real position is set every frame in the
                // entry's render method.
                this.editBtn = Button.m_253074_(Component.m_237113_("Edit"),
                        b -> EventList.this.f_93386_.m_91152_(new EventEditScreen(EventsScreen.this, t.id)))
                        .m_252987_(0, 0, 60, 18).m_253136_();
                // The label reflects the enabled flag at the time the entry was built.
                this.toggleBtn = Button.m_253074_(Component.m_237113_(t.enabled ? "§aON" : "§cOFF"),
                        b -> {
                            // The flag is flipped on the trigger object held by this entry before
                            // the whole trigger is sent to be saved.
                            t.enabled = !t.enabled;
                            NetworkHandler.INSTANCE.sendToServer(new SaveEventTriggerPacket(t));
                        })
                        .m_252987_(0, 0, 50, 18).m_253136_();
                this.delBtn = Button.m_253074_(Component.m_237113_("Del"),
                        b -> NetworkHandler.INSTANCE.sendToServer(new DeleteEventTriggerPacket(t.id)))
                        .m_252987_(0, 0, 50, 18).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int w, int h,
                                int mx, int my, boolean hover, float pt) {
                g.m_280509_(left, top, left + w, top + h - 2, hover ? 0x60FFFFFF : 0x40FFFFFF);
                // The summary is rebuilt every frame from the trigger's current fields.
                String info = "§e" + t.id + " §7[" + t.type.id + "] §f→ " + t.script + " §7(" + t.mode + ", p=" + t.priority + ")";
                g.m_280488_(EventsScreen.this.f_96547_, info, left + 5, top + 6, 0xFFFFFF);

                // The buttons are placed right to left from the row's right edge, 55, 55 and 65
                // pixels apart, leaving 5-pixel gaps. With left 10 and w 400, Del sits at 355, the
                // toggle at 300 and Edit at 235.
                int rx = left + w;
                rx -= 55; delBtn.m_252865_(rx); delBtn.m_253211_(top + 2); delBtn.m_88315_(g, mx, my, pt);
                rx -= 55; toggleBtn.m_252865_(rx); toggleBtn.m_253211_(top + 2); toggleBtn.m_88315_(g, mx, my, pt);
                rx -= 65; editBtn.m_252865_(rx); editBtn.m_253211_(top + 2); editBtn.m_88315_(g, mx, my, pt);
            }

            @Override @NotNull public List<? extends GuiEventListener> m_6702_() {
                return List.of(editBtn, toggleBtn, delBtn);
            }
            @Override @NotNull public List<? extends NarratableEntry> m_142437_() {
                return List.of(editBtn, toggleBtn, delBtn);
            }
        }
    }
}
