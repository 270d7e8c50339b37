// Stand-in for Minecraft's ServerPlayerEntity (class_3222), not the game itself: the server's
// player, its stats, its permission level, block interaction and the opening of handled screens.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987;
    public class_1703 field_7512;
    private final class_3442 statHandler = new class_3442();
    private int nextSyncId;
    private int permissionLevel;

    public class_3222(MinecraftServer server, String name) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), null);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    @Override
    public class_1937 method_37908() { return method_51469(); }

    public class_3218 method_51469() { return field_13995.method_3847(class_1937.field_25179); }

    public class_3442 method_14248() { return statHandler; }

    /** hasPermissionLevel: operators have level 2 and above. */
    public boolean method_5687(int level) { return permissionLevel >= level; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    /**
     * The server builds the handler and its opening data; the client builds its own handler from
     * that data, then the screen registered for the handler's type, and shows it.
     */
    public OptionalInt method_17355(class_3908 factory) {
        int syncId = ++nextSyncId;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        class_2540 buf = PacketByteBufs.create();
        if (factory instanceof ExtendedScreenHandlerFactory extended) extended.writeScreenOpeningData(this, buf);
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.getServerPlayer() == this) {
            ExtendedScreenHandlerType<?> type = (ExtendedScreenHandlerType<?>) handler.method_17358();
            class_1703 clientHandler = type.create(syncId, client.field_1724.method_31548(), buf);
            client.method_1507(class_3929.method_17541(type, clientHandler, client.field_1724.method_31548(),
                    factory.method_5476()));
        }
        return OptionalInt.of(syncId);
    }

    public void method_7346() { field_7512 = null; }

    /**
     * A right click on a block, as the game handles it: the block's own use first, unless the
     * player sneaks with something in hand, then the held item's use on the block.
     */
    public class_1269 interactBlock(class_1268 hand, class_3965 hit) {
        class_3218 world = method_51469();
        class_1799 stack = method_5998(hand);
        if (!(method_5715() && !stack.method_7960())) {
            class_2680 state = world.method_8320(hit.method_17777());
            class_1269 result = state.method_26204().method_9534(state, world, hit.method_17777(), this, hand, hit);
            if (result.method_23665()) return result;
        }
        if (stack.method_7960()) return class_1269.field_5811;
        return stack.method_7909().method_7884(new class_1838(this, hand, hit));
    }
}
