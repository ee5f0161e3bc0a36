// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health, attributes and equipment; hurt/die post the Forge living events. */
public abstract class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    /** swinging */
    public boolean f_20911_;
    /** deathTime: ticks since death (a dead mob is removed after 20) */
    public int f_20919_;

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.m_216327_();
    private float health;
    private boolean dead;

    /** For host subclasses made without a type (client players). */
    protected LivingEntity() { standinInitAttributes(null); }

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        standinInitAttributes(type);
    }

    private void standinInitAttributes(EntityType<?> type) {
        AttributeSupplier supplier = type == null ? null : DefaultAttributes.m_22297_(type);
        if (supplier == null) supplier = standinDefaultAttributes().m_22265_();
        supplier.standinFill(attributes);
        health = m_21233_();
    }

    /** The attribute set used when none was registered for the type. */
    protected AttributeSupplier.Builder standinDefaultAttributes() { return m_21183_(); }

    /** createLivingAttributes() */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (level != null && !level.m_5776_()) standinDetectEquipmentChanges();
        if (dead && ++f_20919_ >= 20) standinAfterDeath();
    }

    /** isPushable() */
    @Override public boolean m_6094_() { return m_6084_(); }
    /** knockback(strength, x, z): pushed away from (x, z) */
    public void m_147240_(double strength, double x, double z) {
        double l = Math.sqrt(x * x + z * z);
        if (strength <= 0 || l < 1.0E-5) return;
        m_20334_(-x / l * strength, m_20184_().f_82480_, -z / l * strength);
    }

    private void standinDetectEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (!ItemStack.m_41728_(now, before)) {
                lastEquipment.put(slot, now.m_41777_());
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                        new net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent(this, slot, before, now));
            }
        }
    }

    public float m_21223_() { return health; }
    /** setHealth, clamped to 0..max */
    public void m_21153_(float v) { health = Math.max(0, Math.min(v, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /** isDeadOrDying() */
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }

    /** getAttribute(attribute): null when the entity lacks it */
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    /** getAttributeValue(attribute) */
    public double m_21133_(Attribute a) {
        AttributeInstance i = attributes.get(a);
        return i == null ? a.m_22082_() : i.m_22135_();
    }

    public RandomSource m_217043_() { return random; }

    /** getItemBySlot(slot) */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    /** setItemSlot(slot, stack) */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.OFF_HAND ? m_21206_() : m_21205_(); }

    /** hurt(source, amount): posts LivingHurtEvent (cancellable), lowers health, dies at 0 */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || dead || health <= 0 || m_20147_() || level == null || level.m_5776_()) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.living.LivingHurtEvent(this, source, amount))) return false;
        m_21153_(health - amount);
        if (health <= 0) m_6667_(source);
        return true;
    }

    /** die(source): posts LivingDeathEvent (cancellable); a dead mob leaves its level */
    public void m_6667_(DamageSource source) {
        if (dead) return;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source))) {
            if (health <= 0) health = 1;
            return;
        }
        dead = true;
        health = 0;
    }

    /** 20 ticks after death: other living entities are removed from the level; players stay (dead). */
    protected void standinAfterDeath() { m_142687_(RemovalReason.KILLED); }

}
