// Stand-in for the game's ContainerSynchronizer: where a server menu sends its changes.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142145_(AbstractContainerMenu menu, ItemStack carried);

    void m_142153_(AbstractContainerMenu menu, int id, int value);
}
