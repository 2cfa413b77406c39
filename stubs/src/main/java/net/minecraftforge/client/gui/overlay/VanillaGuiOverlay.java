// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD parts the stand-in draws.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar"), RECORD_OVERLAY("record_overlay");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public NamedGuiOverlay type() {
        return type;
    }

    public ResourceLocation id() {
        return type.id();
    }
}
