/*
 * Asks the player to confirm deleting one sound. The screen shows a prompt and the sound id, with
 * two buttons. Delete sends a DeleteSoundPacket to the server and opens a new SoundsScreen. Back
 * returns to the parent screen passed in.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteSoundPacket;
import com.welrolor.editmode.network.NetworkHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfirmSoundDeleteScreen extends Screen {

    private final String soundId;
    private final Screen parent;

    public ConfirmSoundDeleteScreen(String soundId, Screen parent) {
        super(Component.m_237115_("editmode.sound.button.delete"));
        this.soundId = soundId;
        this.parent  = parent;
    }

    @Override
    protected void m_7856_() {
        // cx and cy are half of f_96543_ and f_96544_. Both buttons hang off them: delete spans
        // cx-105 to cx-5 and back starts at cx+5, leaving a 10-wide gap at cx.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("editmode.sound.button.delete"),
            b -> {
                // Opens a new SoundsScreen instead of the parent, so the previous screen is not
                // reused after the delete.
                NetworkHandler.sendToServer(new DeleteSoundPacket(soundId, true));
                if (f_96541_ != null) f_96541_.m_91152_(new SoundsScreen());
            }).m_252987_(cx - 105, cy + 20, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("editmode.sound.button.back"),
            b -> { if (f_96541_ != null) f_96541_.m_91152_(parent); })
            .m_252987_(cx + 5, cy + 20, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // фон экрана
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        // The prompt sits at cy-20 and the sound id 15 below it at cy-5, in colour 0xFFAA55.
        g.m_280653_(this.f_96547_,
            Component.m_237115_("editmode.sound.delete.confirm"),
            cx, cy - 20, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
            Component.m_237113_(soundId),
            cx, cy - 5, 0xFFAA55);
        // The superclass call comes after the text is drawn.
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }
}
