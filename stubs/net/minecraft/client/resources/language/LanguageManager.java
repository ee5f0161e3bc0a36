// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.resources.language;

/** The selected language: always en_us. */
public class LanguageManager {
    /** getSelected() language code */
    public String m_264236_() { return "en_us"; }
}
