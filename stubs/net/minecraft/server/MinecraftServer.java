// Stand-in for Minecraft's MinecraftServer, not the game itself: one overworld saved in a folder,
// its players, its command manager, and its tick.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_2170 commandManager = new class_2170();
    private final List<class_3222> players = new ArrayList<>();

    public MinecraftServer(File worldDirectory) {
        this.overworld = new class_3218(this, new File(worldDirectory, "data"));
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return key.equals(class_1937.field_25179) ? overworld : null;
    }

    public class_2170 method_3734() { return commandManager; }

    public List<class_3222> getPlayerList() { return players; }

    public class_3222 addPlayer(String name) {
        class_3222 player = new class_3222(this, name);
        players.add(player);
        return player;
    }

    public void execute(Runnable task) { task.run(); }

    public void method_3748() { overworld.method_18765(); }

    /** Writes every persistent state of the world. */
    public void method_3782() { overworld.method_17983().method_125(); }
}
