// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a message id ("generic", "player", "mob"...) and the attacker, if any. */
public class DamageSource {
    private final String msgId;
    private final Entity causing, direct;

    public DamageSource(String msgId, Entity causing, Entity direct) { this.msgId = msgId; this.causing = causing; this.direct = direct; }
    public DamageSource(String msgId, Entity attacker) { this(msgId, attacker, attacker); }

    /** getMsgId() */
    public String m_19385_() { return msgId; }
    /** getEntity() (attacker) */
    public Entity m_7639_() { return causing; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
