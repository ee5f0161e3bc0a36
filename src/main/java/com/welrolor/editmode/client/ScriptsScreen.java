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

/**
 * Lists the scripts held in ClientScriptCache. Create, run and delete only send packets; the rows
 * change only when refresh() rebuilds them from the cache.
 */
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
        super(Component.translatable("editmode.scripts.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Always request fresh scripts from server on screen open
        com.welrolor.editmode.network.NetworkHandler.INSTANCE.sendToServer(
            new com.welrolor.editmode.network.RequestScriptsPacket());
        super.init();
        if (ClientScriptCache.getAll().isEmpty()) NetworkHandler.sendToServer(new RequestScriptsPacket());

        // The list runs from y=50 down to height-95, leaving room below for the name field
        // (height-85), the args field (height-60) and the back button (height-30).
        this.list = new ScriptList(minecraft, width, height, 50, height - 95, 24);
        addRenderableWidget(list);

        newNameField = new EditBox(font, width / 2 - 150, height - 85, 200, 20, Component.translatable("editmode.scripts.name_field"));
        newNameField.setHint(Component.translatable("editmode.scripts.name_hint"));
        addRenderableWidget(newNameField);

        argsField = new EditBox(font, width / 2 - 150, height - 60, 200, 20, Component.translatable("editmode.scripts.args_field"));
        argsField.setHint(Component.translatable("editmode.scripts.args_hint"));
        addRenderableWidget(argsField);

        addRenderableWidget(Button.builder(Component.translatable("editmode.scripts.create"), btnCreate -> {
            String name = newNameField.getValue().trim();
            // Blank or whitespace-only names send nothing.
            if (name.isEmpty()) return;
            // The list is not updated here. The new name appears only after refresh() runs with an
            // updated cache.
            NetworkHandler.INSTANCE.sendToServer(new SaveScriptPacket(name, "# new script\n"));
            newNameField.setValue("");
        }).bounds(width / 2 + 55, height - 85, 95, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("editmode.scripts.back"), btnBack -> minecraft.setScreen(parent))
            .bounds(width / 2 - 100, height - 30, 200, 20).build());
        // Reference button
        addRenderableWidget(
            net.minecraft.client.gui.components.Button.builder(
                net.minecraft.network.chat.Component.literal("?"),
                b -> minecraft.setScreen(new ReferenceScreen(this))
            ).bounds(width - 30, 6, 24, 20).build()
        );
    }

    /**
     * The list is null until init() has run, so a refresh before then does nothing.
     */
    public void refresh() {
        if (list != null) list.rebuild();
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float pt) {
        renderBackground(gfx);
        gfx.fill(0, 0, width, height, BG);
        gfx.drawCenteredString(font, title, width / 2, 20, TITLE_COLOR);
        super.render(gfx, mouseX, mouseY, pt);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private class ScriptList extends ContainerObjectSelectionList<ScriptList.Entry> {

        public ScriptList(Minecraft mc, int w, int h, int top, int bottom, int itemHeight) {
            super(mc, w, h, top, bottom, itemHeight);
            rebuild();
        }

        public void rebuild() {
            clearEntries();
            // Rows follow the cache map's key iteration order.
            for (String name : ClientScriptCache.getAll().keySet()) addEntry(new Entry(name));
        }

        /**
         * Leaves 20px on each side. The scrollbar at width-12 sits inside the right margin.
         */
        @Override public int getRowWidth() { return width - 40; }
        @Override protected int getScrollbarPosition() { return width - 12; }

        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            private final String name;
            private final Button openBtn;
            private final Button runBtn;
            private final Button delBtn;

            public Entry(String name) {
                this.name    = name;
                this.openBtn = Button.builder(Component.translatable("editmode.scripts.open"),
                    btnOpen -> minecraft.setScreen(new ScriptEditScreen(ScriptsScreen.this, name, ClientScriptCache.get(name)))
                ).bounds(0, 0, 60, 18).build();

                this.runBtn  = Button.builder(Component.translatable("editmode.scripts.run"), btnRun -> {
                        // The args are read when the button is clicked, so one args field serves
                        // every row. An empty string is sent if the field was never created.
                        String args = argsField == null ? "" : argsField.getValue();
                        NetworkHandler.INSTANCE.sendToServer(new RunScriptPacket(name, args));
                    }).bounds(0, 0, 70, 18).build();

                this.delBtn = Button.builder(Component.translatable("editmode.scripts.delete"),
                    btnDel -> NetworkHandler.INSTANCE.sendToServer(new DeleteScriptPacket(name))
                ).bounds(0, 0, 60, 18).build();
            }

            @Override
            public void render(GuiGraphics gfx, int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, boolean isHovered, float partialTick) {
                int bg = isHovered ? ROW_BG_HOVER : ROW_BG;
                gfx.fill(left, top, left + width, top + height - 2, bg);
                gfx.drawString(font, name, left + 5, top + 6, TITLE_COLOR);
                // Buttons are repositioned every frame because rows move as the list scrolls.
                // Offsets from the right edge: open -200..-140, run -135..-65, delete -60..0, with
                // 5px gaps.
                openBtn.setX(left + width - 200); openBtn.setY(top + 2); openBtn.render(gfx, mouseX, mouseY, partialTick);
                runBtn.setX(left + width - 135);  runBtn.setY(top + 2);  runBtn.render(gfx, mouseX, mouseY, partialTick);
                delBtn.setX(left + width - 60);   delBtn.setY(top + 2);  delBtn.render(gfx, mouseX, mouseY, partialTick);
            }

            /**
             * Rendering a button does not make it clickable. It must be listed here to receive
             * mouse events.
             */
            @Override public @NotNull List<? extends GuiEventListener> children() { return List.of(openBtn, runBtn, delBtn); }
            @Override public @NotNull List<? extends NarratableEntry> narratables() { return List.of(openBtn, runBtn, delBtn); }
        }
    }
}
