// Stand-in for the game's InventoryScreen: the survival inventory; in creative mode it hands over
// to the creative screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    public static final ResourceLocation f_98822_ = new ResourceLocation("textures/gui/container/inventory.png");

    private final Player player;

    public InventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.crafting"));
        this.player = player;
        this.f_97728_ = 97;
    }

    @Override
    protected void m_7856_() {
        if (f_96541_.f_91072_.m_105290_()) {
            f_96541_.m_91152_(new CreativeModeInventoryScreen(player));
        } else {
            super.m_7856_();
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(f_98822_, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }

    /** Declared here, as in the game, so that mixins on this screen can target it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }
}
