/*
 * Shows a scrollable list of boolean game rules, each row with an ON/OFF toggle, and sends every
 * change to the server. On init it asks the server for current values with RequestGameRulesPacket,
 * then builds one RuleEntry per RULES name. Each row is seeded from ClientGameRulesCache, with
 * false as the fallback. refreshRules rebuilds the rows so they read the cache again; until it is
 * called, rows keep the values the cache held when they were created. Toggling changes only the
 * row's own copy and label and sends a GameRulePacket; nothing here writes to the cache.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.GameRulePacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestGameRulesPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class GameRulesScreen extends Screen {

    /**
     * Colours are ARGB ints: 0xC0 alpha gives a mostly opaque dark backdrop, rows are translucent
     * white, and hover uses alpha 0x60 against 0x40, so it is only slightly brighter.
     */
    private static final int BG_COLOR = 0xC0101010;
    private static final int TITLE_COLOR = 0xFFFFFF;
    private static final int ROW_BG = 0x40FFFFFF;
    private static final int ROW_BG_HOVER = 0x60FFFFFF;
    private static final int TEXT_COLOR = 0xFFFFFF;

    /**
     * Order here is the row order on screen, and each name is used unchanged both as the cache key
     * and as the rule name in GameRulePacket. A misspelled entry therefore shows the false
     * fallback and is sent as written.
     */
    public static final String[] RULES = {
            "keepInventory",
            "doDaylightCycle",
            "doWeatherCycle",
            "mobGriefing",
            "doMobSpawning",
            "doFireTick",
            "naturalRegeneration",
            "doImmediateRespawn",
            "fallDamage",
            "fireDamage",
            "drowningDamage",
            "doInsomnia",
            "disableRaids",
            "announceAdvancements",
            "showDeathMessages",
            "doLimitedCrafting",
            "doTraderSpawning",
            "doPatrolSpawning",
            "doWardenSpawning",
            "spectatorsGenerateChunks"
    };

    /**
     * Screen that the back button returns to.
     */
    private final Screen parent;
    /**
     * Stays null until m_7856_ runs, which is why refreshRules checks it.
     */
    private GameRuleList ruleList;

    public GameRulesScreen(Screen parent) {
        super(Component.m_237113_("Games Rules"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {

        // Sent before the list exists, so the rows built just below read whatever the cache
        // already holds; a reply only becomes visible after refreshRules.
        NetworkHandler.INSTANCE.sendToServer(new RequestGameRulesPacket());

        // The list takes the values passed as width and height, spans from top 50 to 40 above the
        // bottom, and uses 24-pixel rows, leaving space below it for the back button at height
        // minus 30.
        ruleList = new GameRuleList(
                f_96541_, this.f_96543_, this.f_96544_,
                50, this.f_96544_ - 40, 24);
        m_142416_(ruleList);

        // Back button, 200 wide and centred by x = width / 2 - 100; with a width of 400 it starts
        // at x 100.
        m_142416_(Button.m_253074_(
                        Component.m_237113_("Назад"),
                        btn -> this.f_96541_.m_91152_(this.parent))
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 30, 200, 20)
                .m_253136_());

        // Small 24x20 button placed 30 in from the right edge at y 6. It opens ReferenceScreen
        // with this screen as its parent, so that screen can return here.
        m_142416_(Button.m_253074_(Component.m_237113_("?"),
                        b -> this.f_96541_.m_91152_(new ReferenceScreen(this)))
                .m_252987_(this.f_96543_ - 30, 6, 24, 20).m_253136_());
    }

    /**
     * Does nothing if called before m_7856_ has built the list.
     */
    public void refreshRules() {
        if (ruleList != null) ruleList.rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);

        // The fill and title are drawn before the super call, so the widgets added in m_7856_ are
        // painted over them.
        gfx.m_280509_(0, 0, f_96543_, f_96544_, BG_COLOR);

        gfx.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, TITLE_COLOR);

        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Inner rather than static so that rows can use the enclosing screen's f_96547_ and the colour
     * constants.
     */
    private class GameRuleList extends ContainerObjectSelectionList<GameRuleList.RuleEntry> {

        public GameRuleList(Minecraft mc, int width, int height,
                            int top, int bottom, int itemHeight) {
            super(mc, width, height, top, bottom, itemHeight);
            rebuild();
        }

        /**
         * Clears all rows, then re-adds one per RULES name. The new RuleEntry objects read the
         * cache again, so each old row's currentValue is discarded in favour of the cached value.
         */
        public void rebuild() {
            m_93516_();
            for (String rule : RULES) {
                m_7085_(new RuleEntry(rule));
            }
        }

        @Override
        public int m_5759_() {
            return f_93388_ - 40;
        }

        @Override
        protected int m_5756_() {
            return f_93388_ - 12;
        }

        public class RuleEntry extends ContainerObjectSelectionList.Entry<RuleEntry> {

            private final String ruleName;
            private final Button toggleButton;
            /**
             * Row's own copy of the rule value, read once from the cache in the constructor and
             * changed afterwards only by toggle.
             */
            private boolean currentValue;

            public RuleEntry(String ruleName) {
                this.ruleName = ruleName;
                this.currentValue = ClientGameRulesCache.get(ruleName, false);
                // The button is created at 0,0; its real position is set on every render call,
                // because rows move when the list scrolls.
                this.toggleButton = Button.m_253074_(
                                getToggleLabel(),
                                btn -> toggle())
                        .m_252987_(0, 0, 60, 20)
                        .m_253136_();
            }

            private Component getToggleLabel() {
                return Component.m_237113_(currentValue ? "ON" : "OFF");
            }

            /**
             * Optimistic update: the label flips before any reply arrives, and nothing here
             * reverts it.
             */
            private void toggle() {
                currentValue = !currentValue;
                toggleButton.m_93666_(getToggleLabel());

                NetworkHandler.INSTANCE.sendToServer(
                        new GameRulePacket(ruleName, currentValue));
            }

            @Override
            public void m_6311_(GuiGraphics gfx, int index,
                                int top, int left, int width, int height,
                                int mouseX, int mouseY,
                                boolean isHovered, float partialTick) {

                int bg = isHovered ? ROW_BG_HOVER : ROW_BG;
                // The fill stops 2 pixels short of the row height, leaving a visible gap between
                // rows.
                gfx.m_280509_(left, top, left + width, top + height - 2, bg);

                gfx.m_280488_(
                        GameRulesScreen.this.f_96547_,
                        ruleName,
                        left + 5,
                        top + 6,
                        TEXT_COLOR);

                // The button is placed again each frame, 65 in from the row's right edge so its 60
                // width leaves a 5-pixel margin, and 2 below the row top.
                toggleButton.m_252865_(left + width - 65);
                toggleButton.m_253211_(top + 2);
                toggleButton.m_88315_(gfx, mouseX, mouseY, partialTick);

                // A 3-pixel strip at the left edge, opaque green for ON and red for OFF. It is
                // drawn last, so it sits over the row fill.
                int indicatorColor = currentValue ? 0xFF00FF00 : 0xFFFF0000;
                gfx.m_280509_(left, top, left + 3, top + height - 2,
                        indicatorColor);
            }

            @Override
            public @NotNull List<? extends GuiEventListener> m_6702_() {
                // Returning the button here is what lets the list pass clicks to it. The same
                // single widget is also exposed for narration.
                return List.of(toggleButton);
            }

            @Override
            public @NotNull List<? extends NarratableEntry> m_142437_() {
                return List.of(toggleButton);
            }
        }
    }
}
