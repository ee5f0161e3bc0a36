package com.welrolor.editmode.entity;

import com.welrolor.editmode.api.BrainRegistry;
import com.welrolor.editmode.api.NpcEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * NPC сущность Edit-Mode.
 *
 * Its record lives in {@link NpcManager}, which summons it at every server start, so the entity
 * never despawns and saves none of its own data. What the client renderer reads (model, scale,
 * active animation, hitbox) is kept in SynchedEntityData; the setters write it directly, so they
 * also work on the client-only preview entity of NpcEditScreen.
 */
public class NpcEntity extends PathfinderMob {
    private static final EntityDataAccessor<String> NPC_ID = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> MODEL_ID = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> SKIN_ID = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> ACTIVE_ANIM = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135029_);
    /** 0 means no override: the entity type's 0.6 × 1.8 box. */
    private static final EntityDataAccessor<Float> HITBOX_W = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HITBOX_H = SynchedEntityData.m_135353_(NpcEntity.class, EntityDataSerializers.f_135029_);

    // Server-side state, not synced. The brain goals are added by setAiBrainsList rather than in
    // registerGoals, which Mob's constructor runs before these fields exist.
    private String group = "";
    private boolean kinematic = false;
    private boolean manualAnim = false;
    private List<String> brains = new ArrayList<>();
    private Map<String, String> aiParams = new HashMap<>();
    /** NpcState.id → animation name, the same keys as NpcData.animations. */
    private Map<String, String> animBindings = new HashMap<>();
    /** Goals currently added for the brain list, rebuilt by setAiBrainsList. */
    private final List<Goal> brainGoals = new ArrayList<>();
    private boolean spawnFired = false;
    /** Ticks left in the "hurt" state after damage. */
    private int hurtTicks = 0;

    public NpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(NPC_ID, "");
        f_19804_.m_135372_(MODEL_ID, "");
        f_19804_.m_135372_(SKIN_ID, "default");
        f_19804_.m_135372_(ACTIVE_ANIM, "");
        f_19804_.m_135372_(SCALE, 1.0f);
        f_19804_.m_135372_(HITBOX_W, 0f);
        f_19804_.m_135372_(HITBOX_H, 0f);
    }

    // ── Identity and looks ──────────────────────────────────────────────────

    public String getNpcId() { return f_19804_.m_135370_(NPC_ID); }
    public void setNpcId(String id) { f_19804_.m_135381_(NPC_ID, id == null ? "" : id); }

    public String getModelId() { return f_19804_.m_135370_(MODEL_ID); }
    public void setModelId(String id) { f_19804_.m_135381_(MODEL_ID, id == null ? "" : id); }

    public void setSkinId(String id) { f_19804_.m_135381_(SKIN_ID, id == null ? "default" : id); }

    public float getNpcScale() { return f_19804_.m_135370_(SCALE); }
    public void setNpcScale(float scale) { f_19804_.m_135381_(SCALE, scale); }

    public void setGroup(String group) { this.group = group == null ? "" : group; }

    /** Kinematic: no gravity, no knock-back and no pushing; goals and commands still move it. */
    public void setKinematic(boolean kinematic) {
        this.kinematic = kinematic;
        m_20242_(kinematic);
        if (kinematic) m_20256_(Vec3.f_82478_);
    }

    public void setHitbox(float width, float height) {
        f_19804_.m_135381_(HITBOX_W, width);
        f_19804_.m_135381_(HITBOX_H, height);
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float w = f_19804_.m_135370_(HITBOX_W), h = f_19804_.m_135370_(HITBOX_H);
        return w > 0 && h > 0 ? EntityDimensions.m_20395_(w, h) : super.m_6972_(pose);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // A client receiving a new hitbox resizes its copy too.
        if (HITBOX_W.equals(key) || HITBOX_H.equals(key)) m_6210_();
    }

    @Override
    public boolean m_6094_() { return !kinematic && super.m_6094_(); }

    @Override
    public void m_147240_(double strength, double x, double z) {
        if (!kinematic) super.m_147240_(strength, x, z);
    }

    // ── Animation ───────────────────────────────────────────────────────────

    public String getActiveAnim() { return f_19804_.m_135370_(ACTIVE_ANIM); }
    public void setActiveAnim(String anim) { f_19804_.m_135381_(ACTIVE_ANIM, anim == null ? "" : anim); }

    /** While manual, the server tick no longer picks the animation from the state. */
    public void setManualAnim(boolean manual) { this.manualAnim = manual; }

    /** An empty or null animation removes the binding. */
    public void setAnimBinding(NpcState state, String anim) {
        if (state == null) return;
        if (anim == null || anim.isEmpty()) animBindings.remove(state.id);
        else animBindings.put(state.id, anim);
    }

    private NpcState currentState() {
        if (m_21224_()) return NpcState.DEATH;
        if (hurtTicks > 0) return NpcState.HURT;
        if (f_20911_) return NpcState.ATTACK;
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        double speed = Math.sqrt(dx * dx + dz * dz);
        if (speed > 0.2 || (speed > 0.01 && m_20142_())) return NpcState.RUN;
        if (speed > 0.01) return NpcState.WALK;
        return NpcState.IDLE;
    }

    /** The state's binding; run falls back to walk, and any unbound state to idle. */
    private String animFor(NpcState state) {
        String a = animBindings.get(state.id);
        if ((a == null || a.isEmpty()) && state == NpcState.RUN) a = animBindings.get(NpcState.WALK.id);
        if (a == null || a.isEmpty()) a = animBindings.get(NpcState.IDLE.id);
        return a == null ? "" : a;
    }

    // ── AI brains ───────────────────────────────────────────────────────────

    /** A copy: callers change it and hand it back through setAiBrainsList. */
    public List<String> getAiBrainsList() { return new ArrayList<>(brains); }

    /**
     * Replaces the list (order kept) and rebuilds the goals: one per listed brain, made by
     * BrainRegistry at the brain's priority. Unknown brain names get no goal.
     */
    public void setAiBrainsList(List<String> list) {
        brains = list == null ? new ArrayList<>() : new ArrayList<>(list);
        for (Goal g : brainGoals) f_21345_.m_25363_(g);
        brainGoals.clear();
        if (m_9236_().m_5776_()) return;
        for (String name : brains) {
            BrainRegistry.Entry entry = BrainRegistry.get(name);
            Goal g = BrainRegistry.create(name, this);
            if (entry == null || g == null) continue;
            f_21345_.m_25352_(entry.priority, g);
            brainGoals.add(g);
        }
    }

    public boolean isBrainActive(String name) { return brains.contains(name); }

    public void setAiParam(String key, String value) {
        aiParams.put(key, value);
    }

    public String getAiParam(String key, String def) {
        return aiParams.getOrDefault(key, def);
    }

    /** def for a missing, empty or unparsable value; values are stored as text such as "16.0". */
    public double getAiParamDouble(String key, double def) {
        String v = getAiParam(key, null);
        if (v == null || v.isBlank()) return def;
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || m_213877_()) return;
        if (!spawnFired) {
            // An NPC without a record (e.g. a copy a chunk kept, which carries no id) is not
            // managed: it leaves at once. The others announce their spawn on their first tick.
            if (!NpcManager.exists(getNpcId())) { m_146870_(); return; }
            spawnFired = true;
            NpcEventBus.fireSpawn(this);
        }
        if (hurtTicks > 0) hurtTicks--;
        if (!manualAnim) {
            String a = animFor(currentState());
            if (!a.equals(getActiveAnim())) setActiveAnim(a);
        }
        NpcEventBus.fireTick(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt) hurtTicks = 10;
        return hurt;
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND && !m_9236_().m_5776_() && player instanceof ServerPlayer sp) NpcEventBus.fireInteract(this, sp);
        return super.m_6071_(player, hand);
    }

    /** Discard, kill and despawnNpc all end here; death itself is fired by NpcEvents. */
    @Override
    public void m_142687_(RemovalReason reason) {
        boolean wasRemoved = m_213877_();
        super.m_142687_(reason);
        if (!wasRemoved && spawnFired) NpcEventBus.fireRemove(this);
    }
}
