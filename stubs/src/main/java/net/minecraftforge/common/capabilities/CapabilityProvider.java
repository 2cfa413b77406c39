// Stand-in for Forge's CapabilityProvider: the capabilities attached to an object by
// AttachCapabilitiesEvent, and their save data under ForgeCaps.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean valid = true;

    protected final void gatherCapabilities(B object) {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(object);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    /** A removed object's capabilities answer nothing until revived, as Forge's do. */
    public void invalidateCaps() {
        // Only clears the flag; Forge's invalidateCaps also invalidates the attached capabilities,
        // running listeners added through AttachCapabilitiesEvent, which this stub does not offer.
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    @SuppressWarnings("unchecked")
    protected final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> s) tag.m_128365_(key.toString(), ((INBTSerializable<Tag>) s).serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    protected final void deserializeCaps(CompoundTag tag) {
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> s && tag.m_128441_(key.toString())) {
                ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128423_(key.toString()));
            }
        });
    }
}
