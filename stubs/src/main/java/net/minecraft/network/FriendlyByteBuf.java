// Stand-in for Minecraft's FriendlyByteBuf, written from the mod's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;

// Reads and writes real bytes through the wrapped Netty buffer.
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // A copy of the readable bytes, without moving the reader.
    public byte[] readableCopy() {
        byte[] out = new byte[source.readableBytes()];
        source.getBytes(source.readerIndex(), out);
        return out;
    }

    public FriendlyByteBuf writeInt(int v) {
        source.writeInt(v);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    // writeVarInt
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    // readVarInt
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    // writeBlockPos
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    // readBlockPos
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    // writeUtf
    public FriendlyByteBuf m_130070_(String text) {
        // Writes any length, where Minecraft's writeUtf throws for a string over 32767 characters.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    // readUtf
    public String m_130277_() {
        int length = m_130242_();
        // Only the byte count is checked, where Minecraft also rejects a decoded string over 32767
        // characters.
        if (length > 32767 * 4 || length < 0) {
            throw new RuntimeException("String too long: " + length);
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // writeUUID
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    // readUUID
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }
}
