// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Anything in a level: position, rotation, UUID, id, tags, removal. No physics. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** xo, yo, zo: position at the start of the tick */
    public double f_19854_, f_19855_, f_19856_;
    /** yRotO, xRotO */
    public float f_19859_, f_19860_;
    /** tickCount */
    public int f_19797_;

    /** entityData */
    protected final net.minecraft.network.syncher.SynchedEntityData f_19804_ = new net.minecraft.network.syncher.SynchedEntityData(this);
    protected EntityType<?> type;
    protected Level level;
    private EntityDimensions dimensions;
    private RemovalReason removalReason;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private UUID uuid = UUID.randomUUID();
    private final int id = NEXT_ID.getAndIncrement();
    private final Set<String> tags = new LinkedHashSet<>();
    private boolean shiftKeyDown, sprinting, onGround = true, invulnerable, noGravity;
    private int airSupply = 300;
    private Component customName;

    /** For host subclasses made without a type (client players). */
    protected Entity() { this(null, null); }

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
    }

    /** defineSynchedData(): subclasses define their synced values */
    protected void m_8097_() { }
    /** onSyncedDataUpdated(key) */
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) { }
    /** getDimensions(pose): the type's size */
    public EntityDimensions m_6972_(Pose pose) { return type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_(); }
    /** refreshDimensions() */
    public void m_6210_() { dimensions = m_6972_(Pose.STANDING); }
    /** isPushable() */
    public boolean m_6094_() { return false; }
    /** interact(player, hand): what a right click on the entity does */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** tick(): remembers the previous position; subclasses add their behaviour */
    public void m_8119_() {
        // Unlike Minecraft, whose tick runs baseTick (fire, water, portals, air and more), this
        // stub only copies the current position and rotation into the previous-tick fields and
        // counts the tick.
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** getEyeY() */
    public double m_20188_() { return y + m_20192_(); }
    /** getEyeHeight() */
    public float m_20192_() { return m_20206_() * 0.85F; }
    /** getBbWidth() */
    public float m_20205_() { return dimensions.f_20377_; }
    /** getBbHeight() */
    public float m_20206_() { return dimensions.f_20378_; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** getLookAngle(): unit vector from yaw/pitch in degrees */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float v) { yRot = v; }
    public void m_146926_(float v) { xRot = v; }
    /** setPos(x,y,z) */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** moveTo(x,y,z,yRot,xRot): place the entity, old position too */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot; this.xRot = xRot;
        f_19854_ = x; f_19855_ = y; f_19856_ = z; f_19859_ = yRot; f_19860_ = xRot;
    }
    /** teleportTo(x,y,z) */
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    /** distanceToSqr(x,y,z) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public UUID m_20148_() { return uuid; }
    /** setUUID */
    public void m_20084_(UUID id) { uuid = id; }
    public int m_19879_() { return id; }
    public Set<String> m_19880_() { return tags; }
    /** addTag */
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    /** createCommandSourceStack(): at this entity, with its permission level */
    public net.minecraft.commands.CommandSourceStack m_20203_() {
        net.minecraft.server.level.ServerLevel sl = level instanceof net.minecraft.server.level.ServerLevel s ? s : null;
        return new net.minecraft.commands.CommandSourceStack(m_20194_(), sl, m_20182_(), this, m_8088_());
    }
    /** getPermissionLevel() */
    protected int m_8088_() { return 0; }
    public boolean m_20310_(int level) { return m_8088_() >= level; }

    public boolean m_213877_() { return removalReason != null; }
    public boolean m_6084_() { return removalReason == null; }
    /** remove(reason): marks the entity removed (once) and takes it out of its level */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.standinRemoveEntity(this);
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public Level m_9236_() { return level; }
    /** setLevel (dimension change) */
    public void m_284127_(Level level) { this.level = level; }

    public Component m_7755_() {
        if (customName != null) return customName;
        ResourceLocation id = type == null ? null : type.standinId();
        return id == null ? Component.m_237113_("entity") : Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }
    /** hasCustomName */
    public boolean m_8077_() { return customName != null; }
    public String m_6302_() { return uuid.toString(); }
    public EntityType<?> m_6095_() { return type; }
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown */
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    /**
     * This stub shows no setter, so sprinting stays false, unlike Minecraft, where it is a shared
     * flag that can be set.
     */
    public boolean m_20142_() { return sprinting; }
    /**
     * This stub always reports the entity as on the ground: the field starts true and nothing
     * shown changes it, unlike Minecraft, which sets it from collisions during movement.
     */
    public boolean m_20096_() { return onGround; }
    /**
     * This stub never reports water, unlike Minecraft, which checks the fluid at the entity. Its
     * air supply therefore stays at 300 here, since nothing shown lowers it.
     */
    public boolean m_20069_() { return false; }
    public int m_20146_() { return airSupply; }
    public int m_6062_() { return 300; }
    /** isInvulnerable / setInvulnerable */
    public boolean m_20147_() { return invulnerable; }
    /** isNoGravity / setNoGravity */
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }

    /** hurt(source, amount): plain entities are not hurt */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    /** playSound(sound, volume, pitch): the stand-in server plays nothing */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) { }
    /** sendSystemMessage(Component): only players read messages */
    public void m_213846_(Component message) { }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
