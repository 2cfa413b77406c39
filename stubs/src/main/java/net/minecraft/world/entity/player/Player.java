// Stand-in for the game's Player: its inventory and inventory menu (built after the
// capabilities), the open menu, held items, drops, attack charge and its save data.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory f_36093_ = new Inventory(this);
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private boolean creative;
    protected int f_20922_;

    protected Player(Level level) {
        super(level);
        this.f_36095_ = new InventoryMenu(f_36093_, !level.m_5776_(), this);
        this.f_36096_ = f_36095_;
    }

    public Inventory m_150109_() {
        return f_36093_;
    }

    public boolean m_7500_() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> f_36093_.m_36056_();
            case OFFHAND -> f_36093_.f_35976_.get(0);
            default -> f_36093_.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> f_36093_.f_35974_.set(f_36093_.f_35977_, stack);
            case OFFHAND -> f_36093_.f_35976_.set(0, stack);
            default -> f_36093_.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    /** getDestroySpeed */
    public float m_36281_(net.minecraft.world.level.block.state.BlockState state) {
        return f_36093_.m_36020_(state);
    }

    /** drop: the stack leaves the player and lies in the level; the client only predicts. */
    public ItemEntity m_7197_(ItemStack stack, boolean randomly, boolean includeThrower) {
        if (stack.m_41619_() || m_9236_().m_5776_()) return null;
        // The entity gets no position, motion or pickup delay here, unlike the game's dropped
        // items.
        ItemEntity entity = new ItemEntity(stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        return m_7197_(stack, false, includeThrower);
    }

    /** getAttackStrengthScale: charges back over 5 ticks after a swing. */
    public float m_36403_(float partialTick) {
        // Fixed at 5 ticks here; the game divides by a delay worked out from the attack speed
        // attribute.
        return Math.max(0.0F, Math.min(1.0F, (f_20922_ + partialTick) / 5.0F));
    }

    public void m_36334_() {
        f_20922_ = 0;
    }

    public void tick() {
        f_20922_++;
        f_36093_.m_36068_();
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    public void m_7380_(CompoundTag tag) {
        tag.m_128365_("Inventory", f_36093_.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", f_36093_.f_35977_);
        tag.m_128365_("ForgeCaps", serializeCaps());
    }

    public void m_7378_(CompoundTag tag) {
        f_36093_.m_36035_(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
        f_36093_.f_35977_ = tag.m_128451_("SelectedItemSlot");
        deserializeCaps(tag.m_128469_("ForgeCaps"));
    }
}
