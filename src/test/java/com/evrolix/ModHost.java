package com.evrolix;

import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_1937;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the mod in the stand-in host as the launcher does: a server on a new world folder and one
 * player who has joined it.
 */
public final class ModHost {
    public final File worldDirectory;
    public final MinecraftServer server;
    public final class_3222 player;

    private ModHost(File worldDirectory, String playerName) {
        this.worldDirectory = worldDirectory;
        try {
            this.server = Launcher.start(worldDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.player = Launcher.join(server, playerName);
    }

    public static ModHost start() {
        try {
            Files.createDirectories(Path.of("target"));
            return new ModHost(Files.createTempDirectory(Path.of("target"), "world").toFile(), "Tester");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the world, as on stop, and starts a new server on the same folder. */
    public ModHost restart() {
        server.method_3782();
        return new ModHost(worldDirectory, player.method_5477().getString());
    }

    public class_3218 world() {
        return server.method_3847(class_1937.field_25179);
    }

    /** Runs a command line as the player types it; the source keeps its feedback and errors. */
    public class_2168 command(String line) {
        class_2168 source = new class_2168(server, player);
        server.method_3734().method_44252(source, line);
        return source;
    }

    public void hold(class_1799 stack) {
        player.method_31548().method_5447(player.method_31548().field_7545, stack);
    }

    /** Places the block as the player would, facing the way the player looks. */
    public class_2338 place(class_2248 block, class_2338 pos) {
        class_3965 hit = new class_3965(new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()), class_2350.field_11036, pos, false);
        world().method_8501(pos, block.method_9605(new class_1750(player, class_1268.field_5808, hit)));
        return pos;
    }

    /** A right click on the block at pos with the main hand. */
    public void use(class_2338 pos) {
        player.interactBlock(class_1268.field_5808, new class_3965(new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()), class_2350.field_11036, pos, false));
    }

    /** A right click in the air with the main hand's item. */
    public void useItem() {
        player.method_6047().method_7909().method_7836(world(), player, class_1268.field_5808);
    }

    public String lastMessage() {
        var messages = player.getReceivedMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    /**
     * A preset "Tokaido" with the line "Main" of Tokyo, Yokohama and Odawara, 100 and 150 apart,
     * and the ticket type "Local" on it.
     */
    public TicketPreset seedPreset() {
        PresetData data = PresetData.get(server);
        TicketPreset preset = data.createPreset("Tokaido");
        LineData line = preset.addLine("Main");
        line.addStation("Tokyo");
        line.addStation("Yokohama");
        line.addStation("Odawara");
        line.getSortedStations().get(0).setCostToNext(100);
        line.getSortedStations().get(1).setCostToNext(150);
        TicketTypeData local = new TicketTypeData("local", "Local", 1.0);
        local.setLineId(line.getId());
        preset.getTicketTypes().add(local);
        data.markChanged();
        return preset;
    }

    public static StationData station(LineData line, String name) {
        return line.getStations().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }
}
