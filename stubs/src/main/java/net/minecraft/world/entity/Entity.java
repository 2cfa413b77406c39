// Stand-in for the game's Entity: a level, a UUID, alive or removed, and Forge's capabilities
// attached when it is built.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
        gatherCapabilities(this);
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
        invalidateCaps();
    }

    public boolean m_6084_() {
        return !removed;
    }
}
