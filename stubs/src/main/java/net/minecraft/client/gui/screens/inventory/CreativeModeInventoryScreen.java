// Stand-in for the game's CreativeModeInventoryScreen: tabs along the top; an item tab shows its
// items, the inventory tab wraps the player's inventory menu slots at the creative places.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static final ResourceLocation TABS = new ResourceLocation("textures/gui/container/creative_inventory/tabs.png");
    private static CreativeModeTab selectedTab = CreativeModeTab.BUILDING_BLOCKS;

    private final Player player;
    private List<Slot> originalSlots;

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(player), player.m_150109_(), Component.m_237113_(""));
        this.player = player;
        this.f_97727_ = 136;
        this.f_97726_ = 195;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_98560_(selectedTab);
    }

    /** isInventoryOpen */
    public boolean m_258017_() {
        return selectedTab.m_257962_() == CreativeModeTab.Type.INVENTORY;
    }

    private void m_98560_(CreativeModeTab tab) {
        selectedTab = tab;
        AbstractContainerMenu playerMenu = player.f_36095_;
        if (tab.m_257962_() == CreativeModeTab.Type.INVENTORY) {
            if (originalSlots == null) originalSlots = List.copyOf(f_97732_.f_38839_);
            f_97732_.f_38839_.clear();
            // Unlike the game, no destroy-item slot is added next to the wrapped inventory slots.
            for (int i = 0; i < playerMenu.f_38839_.size(); i++) {
                int x;
                int y;
                if (i >= 5 && i < 9) {
                    x = 54 + (i - 5) / 2 * 54;
                    y = 6 + (i - 5) % 2 * 27;
                } else if (i < 5) {
                    x = -2000;
                    y = -2000;
                } else if (i == 45) {
                    x = 35;
                    y = 20;
                } else {
                    x = 9 + (i - 9) % 9 * 18;
                    y = i >= 36 ? 112 : 54 + (i - 9) / 9 * 18;
                }
                f_97732_.f_38839_.add(new SlotWrapper(playerMenu.f_38839_.get(i), i, x, y));
            }
        } else {
            if (originalSlots != null) {
                f_97732_.f_38839_.clear();
                f_97732_.f_38839_.addAll(originalSlots);
                originalSlots = null;
            }
            f_97732_.show(tab);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(TABS, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        // All tabs sit in one row above the panel here, while the game splits them between a row
        // above and a row below.
        for (int i = 0; i < CreativeModeTab.TABS.size(); i++) {
            graphics.m_280218_(TABS, f_97735_ + i * 27, f_97736_ - 28, i * 26, CreativeModeTab.TABS.get(i) == selectedTab ? 32 : 0, 26, 32);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, selectedTab.m_40786_(), 8, 6, 0x404040, false);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Item tabs report the scroll as handled but nothing moves; the game scrolls the item grid
        // when the tab holds more items than fit.
        return !m_258017_();
    }

    /** mouseClicked: a tab is selected; in the inventory tab slots click the player's menu. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A tab is switched on press in this stub; the game only notes the press and switches tabs
        // on release.
        for (int i = 0; i < CreativeModeTab.TABS.size(); i++) {
            int x = f_97735_ + i * 27;
            int y = f_97736_ - 28;
            if (button == 0 && mouseX >= x && mouseX < x + 26 && mouseY >= y && mouseY < y + 28) {
                m_98560_(CreativeModeTab.TABS.get(i));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Declared here, as in the game, so that mixins on this screen can target it. */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    protected void m_6597_(Slot slot, int slotId, int button, net.minecraft.world.inventory.ClickType type) {
        // A click that hits no slot does nothing here, whereas the game throws the carried stack
        // away when the click lands outside the window.
        if (slot instanceof SlotWrapper wrapper) {
            // The inventory tab clicks the player's menu here only and tells the server each slot
            // that changed, as the game's creative listener does.
            List<ItemStack> before = player.f_36095_.f_38839_.stream().map(s -> s.m_7993_().m_41777_()).toList();
            player.f_36095_.m_150399_(wrapper.target.f_40222_, button, type, player);
            for (int i = 0; i < before.size(); i++) {
                ItemStack now = player.f_36095_.f_38839_.get(i).m_7993_();
                if (!ItemStack.m_41728_(before.get(i), now)) f_96541_.f_91072_.m_105241_(now, i);
            }
        } else if (slot != null && slot.m_6657_()) {
            f_97732_.m_142503_(slot.m_7993_().m_255036_(slot.m_7993_().m_41741_()));
        }
    }

    /** A slot of the player's inventory menu shown at a creative place. */
    static class SlotWrapper extends Slot {
        final Slot target;

        SlotWrapper(Slot target, int index, int x, int y) {
            super(target.f_40218_, index, x, y);
            this.target = target;
        }

        @Override
        public ItemStack m_7993_() {
            return target.m_7993_();
        }

        @Override
        public boolean m_6657_() {
            return target.m_6657_();
        }

        @Override
        public void m_5852_(ItemStack stack) {
            target.m_5852_(stack);
        }

        @Override
        public ItemStack m_6201_(int amount) {
            return target.m_6201_(amount);
        }

        @Override
        public boolean m_6659_() {
            return target.m_6659_();
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return target.m_5857_(stack);
        }

        @Override
        public boolean m_8010_(Player player) {
            return target.m_8010_(player);
        }
    }

    /** The client-only menu of the creative screen: 45 item slots and the hotbar. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        private final SimpleContainer items = new SimpleContainer(45);

        public ItemPickerMenu(Player player) {
            super(null, 0);
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 9; j++) m_38897_(new Slot(items, i * 9 + j, 9 + j * 18, 18 + i * 18));
            }
            for (int i = 0; i < 9; i++) m_38897_(new Slot(player.m_150109_(), i, 9 + i * 18, 112));
        }

        void show(CreativeModeTab tab) {
            items.m_6211_();
            List<ItemStack> stacks = new ArrayList<>();
            tab.items().forEach(item -> stacks.add(new ItemStack(item)));
            // Only the first 45 items can be shown, while the game fills the grid from the scroll
            // position across all of the tab's items.
            for (int i = 0; i < stacks.size() && i < 45; i++) items.m_6836_(i, stacks.get(i));
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(Player player) {
            return true;
        }
    }
}
