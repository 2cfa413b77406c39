// Stand-in for the game's FriendlyByteBuf: a growable byte buffer that messages are written to and
// read from, with the game's VarInt and NBT encodings.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
        this(new byte[64], 0);
    }

    public FriendlyByteBuf(byte[] bytes) {
        this(bytes.clone(), bytes.length);
    }

    private FriendlyByteBuf(byte[] data, int writerIndex) {
        this.data = data;
        this.writerIndex = writerIndex;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2 + 1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " past " + writerIndex);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte[] readBytes(int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) out[i] = readByte();
        return out;
    }

    public FriendlyByteBuf writeShort(int value) {
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF);
    }

    public FriendlyByteBuf writeInt(int value) {
        writeByte(value >>> 24);
        writeByte(value >>> 16);
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public int readInt() {
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** writeVarInt: seven bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String value) {
        // There is no length limit here, unlike the game's writeUtf and readUtf, which throw above
        // 32767 characters.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        return new String(readBytes(m_130242_()), StandardCharsets.UTF_8);
    }

    /** writeNbt: a null tag is the single end byte. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        return writeBytes(tag.toBytes());
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
            int before = in.available();
            // There is no size limit here; the game's readNbt limits the size of the tag it reads.
            CompoundTag tag = CompoundTag.readRoot(new DataInputStream(in));
            readerIndex += before - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        // Writes the whole saved stack as one NBT tag; the game writes the item id as a VarInt and
        // the count as a byte, then only the stack's tag.
        return m_130079_(stack.m_41739_(new CompoundTag()));
    }

    /** readItem */
    public ItemStack m_130267_() {
        return readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_;
    }
}
