// Stand-in for Fabric API's PacketByteBufs, not Fabric API itself.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;

public final class PacketByteBufs {
    private static final class_2540 EMPTY = new class_2540(Unpooled.EMPTY_BUFFER);

    private PacketByteBufs() {
    }

    /** A new buffer on a growable heap ByteBuf. */
    public static class_2540 create() {
        return new class_2540(Unpooled.buffer());
    }

    /** One shared buffer with no bytes, as Fabric's: reading from it throws. */
    public static class_2540 empty() {
        return EMPTY;
    }
}
