// Stand-in for the game's InventoryMenu: crafting result and grid, armor, 27 main slots, 9 hotbar
// slots and the offhand, 46 slots in the game's order and places.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean f_39839_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39839_ = active;
        this.owner = owner;
        // A plain slot, unlike the game's result slot: nothing is crafted, and items can be placed
        // in it.
        m_38897_(new Slot(new SimpleContainer(1), 0, 154, 28));
        SimpleContainer craft = new SimpleContainer(4);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) m_38897_(new Slot(craft, j + i * 2, 98 + j * 18, 18 + i * 18));
        }
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) m_38897_(new Slot(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        }
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** quickMoveStack: armor and crafting to the inventory, main to hotbar and back. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack result = stack.m_41777_();
        boolean moved;
        // Unlike the game, main slots never send gear to armor or offhand, and the result does not
        // fill from the end.
        if (index < 9) {
            moved = m_38903_(stack, 9, 45, false);
        } else if (index < 36) {
            moved = m_38903_(stack, 36, 45, false);
        } else if (index < 45) {
            moved = m_38903_(stack, 9, 36, false);
        } else {
            moved = m_38903_(stack, 9, 45, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == result.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return result;
    }
}
