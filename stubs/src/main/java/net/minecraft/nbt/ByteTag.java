// Stand-in for the game's byte NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    public static ByteTag m_128266_(byte value) {
        // Each call builds a new tag, where the game hands out cached instances.
        return new ByteTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_BYTE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public Tag m_6426_() {
        return this;
    }
}
