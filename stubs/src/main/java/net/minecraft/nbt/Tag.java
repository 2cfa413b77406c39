// Stand-in for the game's NBT tag: typed values written and read as the game's binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte m_7060_();

    void write(DataOutput out) throws IOException;

    Tag m_6426_();

    static Tag read(byte type, DataInput in) throws IOException {
        // Only these five tag types are read here; the game reads every tag type it defines.
        return switch (type) {
            case TAG_BYTE -> ByteTag.m_128266_(in.readByte());
            case TAG_INT -> IntTag.m_128679_(in.readInt());
            case TAG_STRING -> StringTag.m_129297_(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
