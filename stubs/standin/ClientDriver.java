// Stand-in for the host (Minecraft client input/output): not a real class of Minecraft.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

/**
 * The player's hands and eyes on the client: each method does one thing to the open screen, the HUD or the keyboard
 * and returns the text the launcher prints. Widgets are numbered in the order the screen lists its children; the
 * widgets inside the rows of a selection list are numbered after the list, row by row.
 */
public final class ClientDriver {
    private ClientDriver() { }

    /** A numbered widget and where it sits (its selection list and row, or none). */
    private record Slot(GuiEventListener widget, AbstractSelectionList<?> list, GuiEventListener row, int rowIndex) { }

    private static Minecraft mc() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) throw new IllegalStateException("the client has not started");
        return mc;
    }

    /** Renders the screen once (ScreenEvent.Render Pre/Post around m_88315_ at mouse -1,-1) into a recording GuiGraphics. */
    private static GuiGraphics render(Screen screen) {
        GuiGraphics g = new GuiGraphics();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, -1, -1, 0f))) {
            screen.m_88315_(g, -1, -1, 0f);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, -1, -1, 0f));
        }
        return g;
    }

    private static List<Slot> slots(Screen screen) {
        List<Slot> out = new ArrayList<>();
        for (GuiEventListener child : screen.m_6702_()) out.addAll(slots(child));
        return out;
    }

    /** A child of the screen: itself, or (a selection list) the widgets of its rows. */
    private static List<Slot> slots(GuiEventListener child) {
        List<Slot> out = new ArrayList<>();
        if (child instanceof AbstractSelectionList<?> list) {
            List<?> rows = list.m_6702_();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof ContainerEventHandler row) {
                    for (GuiEventListener w : row.m_6702_()) out.add(new Slot(w, list, row, i));
                }
            }
        } else {
            out.add(new Slot(child, null, null, -1));
        }
        return out;
    }

    private static String text(Component c) { return c == null ? "" : c.getString(); }
    private static String quote(String s) { return "\"" + s.replace("\n", "\\n") + "\""; }

    private static String describe(Slot s) {
        GuiEventListener w = s.widget();
        StringBuilder b = new StringBuilder();
        if (s.list() != null) {
            b.append("row ").append(s.rowIndex()).append(' ');
        }
        String cls = w.getClass().getSimpleName().isEmpty() ? w.getClass().getName() : w.getClass().getSimpleName();
        String kind = w instanceof AbstractButton ? "button" : w instanceof EditBox ? "editbox"
                : w instanceof MultiLineEditBox ? "textarea" : w instanceof AbstractWidget ? "widget" : "element";
        b.append(kind);
        if (!w.getClass().getName().startsWith("net.minecraft.")) b.append('(').append(cls).append(')');
        if (w instanceof AbstractWidget aw) {
            b.append(' ').append(quote(text(aw.m_6035_())));
            if (w instanceof EditBox eb) {
                b.append(" value=").append(quote(eb.m_94155_()));
                if (eb.m_94155_().isEmpty() && eb.standinHint() != null) b.append(" hint=").append(quote(text(eb.standinHint())));
            } else if (w instanceof MultiLineEditBox mb) {
                b.append(" value=").append(quote(mb.m_239249_()));
            }
            b.append(" [").append(aw.m_252754_()).append(',').append(aw.m_252907_()).append(' ')
                    .append(aw.m_5711_()).append('x').append(aw.m_93694_()).append(']');
            if (!aw.f_93623_) b.append(" inactive");
            if (!aw.f_93624_) b.append(" hidden");
            if (aw.m_93696_()) b.append(" focused");
            Tooltip t = aw.standinTooltip();
            if (t != null) b.append(" tooltip=").append(quote(text(t.standinMessage())));
        }
        if (s.list() != null && !rendered(s)) b.append(" (scrolled out of view)");
        return b.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean rendered(Slot s) {
        return ((AbstractSelectionList) s.list()).standinRendered((AbstractSelectionList.Entry) s.row());
    }

    private static String drawn(GuiGraphics g) {
        StringBuilder b = new StringBuilder();
        for (GuiGraphics.Drawn d : g.standinDrawn()) {
            b.append("\n  [").append(d.x()).append(',').append(d.y()).append("] ").append(d.text());
        }
        return b.toString();
    }

    private static Slot slot(Screen screen, int n) {
        render(screen);                     // rows place their widgets while they render
        List<Slot> all = slots(screen);
        if (n < 0 || n >= all.size()) throw new IllegalArgumentException("no widget " + n + " (the screen has " + all.size() + ")");
        return all.get(n);
    }

    private static Screen openScreen() {
        Screen s = mc().f_91080_;
        if (s == null) throw new IllegalStateException("no screen is open");
        return s;
    }

    private static String after(Screen before) {
        Screen now = mc().f_91080_;
        if (now == before) return "";
        return now == null ? "\nscreen closed" : "\nscreen now " + now.getClass().getSimpleName();
    }

    private static String stack(ItemStack s) {
        return s.m_41619_() ? "empty" : BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()) + " x" + s.m_41613_();
    }

    /** The open screen: its class, title, numbered widgets, a container screen's slots and cursor, and the text its render drew. */
    public static String screen() {
        Screen s = mc().f_91080_;
        if (s == null) return "no screen";
        GuiGraphics g = render(s);
        StringBuilder b = new StringBuilder("screen ").append(s.getClass().getSimpleName())
                .append(' ').append(quote(text(s.m_96636_())));
        int n = 0;
        for (GuiEventListener child : s.m_6702_()) {
            if (child instanceof AbstractSelectionList<?> list) {
                b.append("\n  list ").append(list.getClass().getSimpleName()).append(" (").append(list.m_6702_().size()).append(" rows)");
            }
            for (Slot slot : slots(child)) b.append("\n  ").append(n++).append(' ').append(describe(slot));
        }
        if (s instanceof AbstractContainerScreen<?> cs) {
            for (net.minecraft.world.inventory.Slot slot : cs.m_6262_().f_38839_) {
                b.append("\n  slot ").append(slot.f_40219_).append(" [").append(cs.getGuiLeft() + slot.f_40220_).append(',')
                        .append(cs.getGuiTop() + slot.f_40221_).append("] ").append(stack(slot.m_7993_()));
            }
            b.append("\n  cursor: ").append(stack(cs.m_6262_().m_142621_()));
        }
        b.append("\ndrawn:").append(drawn(g));
        return b.toString();
    }

    /** A left click at the centre of widget n, through the screen (ScreenEvent.MouseButtonPressed Pre/Post), then the release. */
    public static String click(int n) {
        Screen s = openScreen();
        Slot slot = slot(s, n);
        if (!(slot.widget() instanceof AbstractWidget w)) throw new IllegalArgumentException("widget " + n + " has no bounds");
        return "clicked " + n + " " + describe(slot) + clickAt(s, w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
    }

    /** The mouse moves to x, y; a left click there (for what a screen draws rather than its widgets), then the release. */
    public static String click(double x, double y) {
        return "clicked at " + (int) x + "," + (int) y + clickAt(openScreen(), x, y);
    }

    private static String clickAt(Screen s, double x, double y) {
        boolean handled = false;
        s.m_94757_(x, y);
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, 0))) {
            handled = s.m_6375_(x, y, 0);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(s, x, y, 0));
        }
        if (mc().f_91080_ == s) s.m_6348_(x, y, 0);
        return (handled ? "" : " (not handled)") + after(s);
    }

    /** Focuses widget n and puts the text into it: an edit box gets the value (its responder runs); others get it typed. */
    public static String type(int n, String text) {
        Screen s = openScreen();
        Slot slot = slot(s, n);
        GuiEventListener w = slot.widget();
        if (slot.list() != null) {
            ((ContainerEventHandler) slot.row()).m_7522_(w);
            slot.list().m_7522_(slot.row());
            s.m_7522_(slot.list());
        } else {
            s.m_7522_(w);
        }
        if (w instanceof EditBox eb) {
            eb.m_94144_(text);
        } else if (w instanceof MultiLineEditBox mb) {
            mb.m_240159_(text);
        } else {
            for (char c : text.toCharArray()) {
                if (c == '\n') s.m_7933_(257, 0, 0);
                else s.m_5534_(c, 0);
            }
        }
        return "typed into " + n + " " + describe(slot) + after(s);
    }

    /** Closes the open screen as Escape would (onClose). */
    public static String close() {
        Screen s = openScreen();
        s.m_7379_();
        return "closed " + s.getClass().getSimpleName() + after(s);
    }

    /** The in-game overlay: RenderGuiEvent.Pre, the hotbar overlay (Pre/Post), RenderGuiEvent.Post; the text drawn. */
    public static String hud() {
        Minecraft mc = mc();
        GuiGraphics g = new GuiGraphics();
        var window = mc.m_91268_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, 0f))) return "hud: hidden";
        if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, 0f, VanillaGuiOverlay.HOTBAR.type()))) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, 0f, VanillaGuiOverlay.HOTBAR.type()));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, 0f));
        return "hud:" + (g.standinDrawn().isEmpty() ? " nothing drawn" : drawn(g));
    }

    /**
     * A key press then one client tick. A mapping name: with no screen open, that mapping is clicked (consumeClick sees
     * it) and held down during the tick; with a screen open, its bound key is pressed as a GLFW code (as the host hands
     * keys to the screen and clicks no mapping). A GLFW key code: the open screen gets keyPressed, or (no screen) the
     * mappings bound to it are clicked; InputEvent.Key is posted with action 1 (press); after the tick the key is released (action 0).
     * The chat key (T, 84) pressed in game with no screen open opens the chat screen after the tick, and the inventory key
     * (E, 69) the player's inventory screen (setScreen, so ScreenEvent.Opening may cancel either).
     */
    public static String key(String nameOrCode) {
        Minecraft mc = mc();
        int code;
        try {
            code = Integer.parseInt(nameOrCode.trim());
        } catch (NumberFormatException e) {
            KeyMapping m = KeyMapping.standinByName(nameOrCode.trim());
            if (m == null) {
                List<String> names = new ArrayList<>();
                for (KeyMapping k : KeyMapping.standinAll()) names.add(k.standinName());
                throw new IllegalArgumentException("no key mapping " + nameOrCode + "; known: " + String.join(", ", names));
            }
            Screen before = mc.f_91080_;
            if (before != null) return key(String.valueOf(m.getKey().m_84873_()));
            m.standinPress();
            mc.standinTick();
            m.m_7249_(false);
            return "pressed " + m.standinName() + after(before);
        }
        Screen before = mc.f_91080_;
        List<KeyMapping> bound = KeyMapping.standinByCode(code);
        if (before != null) before.m_7933_(code, 0, 0);
        else for (KeyMapping m : bound) m.standinPress();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, 1, 0));
        mc.standinTick();
        if (before == null && code == 84 && mc.f_91074_ != null) mc.m_91152_(new ChatScreen()); // the chat key, T
        if (before == null && code == 69 && mc.f_91074_ != null) mc.m_91152_(new InventoryScreen(mc.f_91074_)); // the inventory key, E
        for (KeyMapping m : bound) m.m_7249_(false);
        if (mc.f_91080_ != null && mc.f_91080_ == before) before.m_7920_(code, 0, 0);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, 0, 0));
        return "pressed key " + code + after(before);
    }
}
