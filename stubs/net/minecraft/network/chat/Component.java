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
    /** plain text (Message.getString) */
    String getString();
}
