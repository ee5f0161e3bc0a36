/*
 * Shows the edit-mode main menu as a grid of buttons over a darkened background. Each button swaps
 * the client to another editor screen, and most of them pass this screen along so that screen can
 * come back to it. Three 200-px columns of up to four rows sit around the centre, and a row of
 * help and close buttons sits along the bottom. The render method draws the fill and the title
 * first, then calls super so the buttons are painted over them.
 */
package com.welrolor.editmode.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MainScreen extends Screen {
    /**
     * ARGB value with alpha 0xC0 (192 of 255, about 75% opacity), so the world behind the menu
     * stays faintly visible.
     */
    private static final int BG_COLOR    = 0xC0101010;
    private static final int TITLE_COLOR = 0xFFFFFF;

    public MainScreen() { super(Component.m_237115_("editmode.main.title")); }

    @Override
    protected void m_7856_() {
        // The columns are 200 wide and start at cx-310, cx-100 and cx+110, so they span
        // cx-310..cx-110, cx-100..cx+100 and cx+110..cx+310. That leaves 10-px gaps and a 620-px
        // block centred on cx.
        int cx = f_96543_ / 2;
        // Rows step by 25 (a 20-px button plus a 5-px gap), so a four-row column runs from startY
        // to startY+95, ending 45 px below the vertical middle.
        int startY = f_96544_ / 2 - 50;

        int col1X = cx - 310;
        int col2X = cx - 100;
        int col3X = cx + 110;

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.rules"), b -> f_96541_.m_91152_(new GameRulesScreen(this)))
                .m_252987_(col1X, startY + 0,  200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.zones"), b -> f_96541_.m_91152_(new ZonesScreen(this)))
                .m_252987_(col1X, startY + 25, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.camera"), b -> f_96541_.m_91152_(new CameraScreen(this)))
                .m_252987_(col1X, startY + 50, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.hud"), b -> f_96541_.m_91152_(new HudEditorScreen(this)))
                .m_252987_(col1X, startY + 75, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.events"), b -> f_96541_.m_91152_(new EventsScreen(this)))
                .m_252987_(col2X, startY + 0,  200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.skills"), b -> f_96541_.m_91152_(new SkillsScreen(this)))
                .m_252987_(col2X, startY + 25, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.teams"), b -> f_96541_.m_91152_(new TeamsScreen(this)))
                .m_252987_(col2X, startY + 50, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.scripts"), b -> f_96541_.m_91152_(new ScriptsScreen(this)))
                .m_252987_(col3X, startY,      200, 20).m_253136_());
        // Unlike most entries, the sounds screen is created with no reference back to this menu.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.menu.sounds"), b -> {
                    if (f_96541_ != null) f_96541_.m_91152_(new SoundsScreen());
                })
                .m_252987_(col3X, startY + 25, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.menu.sound_points"), b -> {
                    if (f_96541_ != null) f_96541_.m_91152_(new SoundPointsScreen(this));
                })
                .m_252987_(col3X, startY + 50, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.title"), b -> f_96541_.m_91152_(new ParticlesScreen()))
                .m_252987_(col3X, startY + 75, 200, 20).m_253136_());

        // The bottom row uses the same 10-px gaps around the centre: help at cx-210..cx-110, close
        // at cx-100..cx+100, reference at cx+110..cx+210, all 30 px above the bottom edge.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.help_scripts"), btn -> f_96541_.m_91152_(new HelpScreen(this)))
                .m_252987_(cx - 210, f_96544_ - 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.close"), btn -> m_7379_())
                .m_252987_(cx - 100, f_96544_ - 30, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.main.help_reference"), btn -> f_96541_.m_91152_(new ReferenceScreen(this)))
                .m_252987_(cx + 110, f_96544_ - 30, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float delta) {
        // Order matters: the base background, then the full-screen tint, then the title centred at
        // y 30, and the widgets last so they are not covered.
        m_280273_(gfx);
        gfx.m_280509_(0, 0, f_96543_, f_96544_, BG_COLOR);

        gfx.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 30, TITLE_COLOR);

        super.m_88315_(gfx, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
}
