// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.network.chat;

/** Chat text: literal or translatable parts; getString() gives the plain text (translations from the lang file). */
public interface Component extends com.mojang.brigadier.Message {
    /** Component.literal(String) */
    static MutableComponent m_237113_(String text) { return MutableComponent.standinLiteral(text); }
    /** Component.translatable(key) */
    static MutableComponent m_237115_(String key) { return MutableComponent.standinTranslatable(key, new Object[0]); }
    /** Component.translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.standinTranslatable(key, args); }
    /** Component.empty() */
    static MutableComponent m_237119_() { return MutableComponent.standinLiteral(""); }
    /** MOJMAP-ALIAS of m_237113_ */
    static MutableComponent literal(String text) { return m_237113_(text); }
    /** MOJMAP-ALIAS of m_237115_ */
    static MutableComponent translatable(String key) { return m_237115_(key); }
    /** MOJMAP-ALIAS of m_237110_ */
    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }
    /** plain text (Message.getString) */
    String getString();
    /** copy() */
    MutableComponent m_6881_();
}
