// Stand-in for the game's AbstractContainerScreen: the panel centred in the window, slots and
// their items drawn at the panel, labels, clicks on slots (shift for a quick move) and closing
// the menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = playerInventory.m_5446_();
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    public T m_6262_() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike the game's render, this one draws no child widgets and no highlight on the
        // hovered slot; only the background, slot items, labels and the carried stack appear.
        m_7286_(graphics, partialTick, mouseX, mouseY);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_()) {
                graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
                graphics.m_280370_(f_96547_, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
        graphics.m_280480_(f_97732_.m_142621_(), mouseX - 8, mouseY - 8);
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_;
            double y = mouseY - f_97736_;
            if (slot.m_6659_() && x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17) {
                return slot;
            }
        }
        return null;
    }

    /** mouseClicked: a slot is clicked (quick move with shift); outside the panel drops. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The game does more here: with a stack carried it starts a drag-split and ends the click
        // on release, and it also collects on double-click and clones with pick-block, none of
        // which happens in this stub.
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_ || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        if (slot != null) {
            m_6597_(slot, slot.f_40222_, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        } else if (outside) {
            m_6597_(null, -999, button, ClickType.PICKUP);
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    /** keyPressed: the inventory key closes a container screen too. */
    @Override
    public boolean m_7933_(int key, int scancode, int mods) {
        if (super.m_7933_(key, scancode, mods)) return true;
        if (f_96541_.f_91066_.f_92092_.isActiveAndMatches(key)) {
            m_7379_();
            return true;
        }
        // The game also handles the hotbar number keys and the drop and pick-block keys on the
        // hovered slot; in this stub those keys return false.
        return false;
    }

    @Override
    public void m_86600_() {
        if (f_96541_.f_91074_.m_6084_() && !f_96541_.f_91074_.m_213877_()) m_181908_();
        else f_96541_.f_91074_.m_6915_();
    }

    protected void m_181908_() {
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
    }

    @Override
    public void m_7861_() {
        if (f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }
}
