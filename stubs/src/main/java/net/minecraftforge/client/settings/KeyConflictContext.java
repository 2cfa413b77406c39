// Stand-in for Forge's KeyConflictContext: IN_GAME holds while no screen is open.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * Forge's contexts also answer conflicts(other); these define only isActive.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    GUI {
        @Override
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ != null;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ == null;
        }
    }
}
