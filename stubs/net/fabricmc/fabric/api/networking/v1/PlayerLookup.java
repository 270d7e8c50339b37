// Stand-in for Fabric API's PlayerLookup, not Fabric API itself.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<class_3222> all(MinecraftServer server) {
        return List.copyOf(server.getPlayerList());
    }
}
