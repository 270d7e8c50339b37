// Stand-in for Minecraft's ServerWorld (class_3218), not the game itself: its persistent state
// manager and the scheduled block ticks that its tick runs.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 stateManager;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long time;

    public class_3218(MinecraftServer server, File dataDirectory) {
        super(false);
        this.server = server;
        this.stateManager = new class_26(dataDirectory);
    }

    @Override
    public MinecraftServer method_8503() { return server; }

    public class_26 method_17983() { return stateManager; }

    public void method_39280(class_2338 pos, class_2248 block, int delay, class_1953 priority) {
        scheduledTicks.add(new ScheduledTick(pos, block, time + delay));
    }

    /** One game tick: the scheduled block ticks that are due run through their block. */
    public void method_18765() {
        time++;
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> tick.time() <= time && due.add(tick));
        for (ScheduledTick tick : due) {
            class_2680 state = method_8320(tick.pos());
            if (state.method_26204() == tick.block()) {
                tick.block().method_9588(state, this, tick.pos(), method_8409());
            }
        }
    }

    /** Builds the client's view of this world, sharing its blocks, entities and sounds. */
    public class_638 createClientWorld() { return new class_638(states, blockEntities, sounds); }

    private record ScheduledTick(class_2338 pos, class_2248 block, long time) {
    }
}
