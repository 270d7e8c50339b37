// Stand-in for Minecraft's ClientWorld (class_638), not the game itself: shares the server world's
// blocks and block entities.
package net.minecraft;

import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    class_638(Map<class_2338, class_2680> states, Map<class_2338, class_2586> blockEntities,
              List<PlayedSound> sounds) {
        super(true, states, blockEntities, sounds);
    }

    @Override
    public MinecraftServer method_8503() { return null; }
}
