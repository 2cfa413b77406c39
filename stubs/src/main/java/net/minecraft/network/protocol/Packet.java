// Stand-in for the game's Packet: written to bytes, read back on the other side, then handled.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    void m_5779_(FriendlyByteBuf buf);

    void m_5797_(T handler);
}
