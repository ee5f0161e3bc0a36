// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: profile, inventory (its equipment), abilities, food, experience; ticks post PlayerTickEvent. */
public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    /** experienceLevel */
    public int f_36078_;
    /** inventoryMenu */
    public InventoryMenu f_36095_;
    /** containerMenu */
    public AbstractContainerMenu f_36096_;

    private Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private GameProfile gameProfile;

    /** For host subclasses that set their profile later (client players). */
    protected Player() {
        super();
        this.type = EntityType.f_20532_;
        m_6210_();
        standinInitMenus();
    }

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        standinInitMenus();
    }

    private void standinInitMenus() {
        f_36095_ = new InventoryMenu(inventory);
        f_36096_ = f_36095_;
    }

    /** For the client's player: it shows the server player's inventory and menus (client and server share their objects). */
    public void standinShareInventory(Player from) {
        inventory = from.inventory;
        f_36095_ = from.f_36095_;
        f_36096_ = from.f_36096_;
    }

    /** For host subclasses made without a profile. */
    protected void standinSetProfile(GameProfile profile) {
        this.gameProfile = profile;
        m_20084_(profile.getId());
    }

    /** createAttributes() */
    public static AttributeSupplier.Builder m_36340_() {
        return net.minecraft.world.entity.LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }
    @Override protected AttributeSupplier.Builder standinDefaultAttributes() { return m_36340_(); }

    @Override public void m_8119_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        // aiStep: the player touches the item entities within reach (its box grown by 1, 0.5, 1)
        if (level != null) for (ItemEntity item : level.m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) item.m_6123_(this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public GameProfile m_36316_() { return gameProfile; }
    public boolean m_7500_() { return false; }
    /** isSpectator() */
    public boolean m_5833_() { return false; }

    @Override public Component m_7755_() { return Component.m_237113_(gameProfile == null ? "Player" : gameProfile.getName()); }
    @Override public String m_6302_() { return gameProfile == null ? "Player" : gameProfile.getName(); }
    @Override public float m_20192_() { return 1.62F; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            case FEET -> inventory.f_35975_.get(0);
            case LEGS -> inventory.f_35975_.get(1);
            case CHEST -> inventory.f_35975_.get(2);
            case HEAD -> inventory.f_35975_.get(3);
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            case FEET -> inventory.f_35975_.set(0, stack);
            case LEGS -> inventory.f_35975_.set(1, stack);
            case CHEST -> inventory.f_35975_.set(2, stack);
            case HEAD -> inventory.f_35975_.set(3, stack);
        }
    }

    /** displayClientMessage(msg, actionBar): shown only by server players */
    public void m_5661_(Component message, boolean actionBar) { }
    /** giveExperienceLevels(int) */
    public void m_6749_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); }

    /** drop(stack, includeThrowerName): an item entity at the player's eyes less 0.3, added to the level, picked up after 40 ticks (null for an empty stack) */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack == null || stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20188_() - 0.3, m_20189_(), stack.m_41777_());
        item.m_32010_(40);
        if (level != null && !level.m_5776_()) level.m_7967_(item);
        return item;
    }
    /** addItem(stack) */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** A dead player stays in the level (no respawn in the stand-in). */
    @Override protected void standinAfterDeath() { }
}
