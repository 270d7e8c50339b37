// Stand-in for the Fabric loader's launcher and the game's start, not the loader or the game: it
// loads the entry points named in fabric.mod.json, starts a server with one overworld saved in a
// folder, lets one player join, and runs the lines typed at its console as that player's commands.
package net.fabricmc.loader.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static boolean initialized;

    private Launcher() {}

    /** Arguments: the world's save folder (default "run") and the player's name (default "Player"). */
    public static void main(String[] args) throws IOException {
        File world = new File(args.length > 0 ? args[0] : "run");
        String name = args.length > 1 ? args[1] : "Player";
        MinecraftServer server = start(world);
        class_3222 player = join(server, name);
        System.out.println(name + " joined the game");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = 0;
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            line = line.trim();
            if (!line.startsWith("/")) continue;
            class_2168 source = new class_2168(server, player);
            server.method_3734().method_44252(source, line);
            source.getFeedback().forEach(text -> System.out.println(text.getString()));
            source.getErrors().forEach(text -> System.out.println("[error] " + text.getString()));
            for (; shown < player.getReceivedMessages().size(); shown++) {
                System.out.println("[" + name + "] " + player.getReceivedMessages().get(shown).getString());
            }
        }
        server.method_3782();
        System.out.println("Saved the world in " + world.getPath());
    }

    /** Runs every mod's main then client entry points once, and starts a server on the folder. */
    public static MinecraftServer start(File worldDirectory) throws IOException {
        if (!initialized) {
            for (Object entry : entryPoints("main")) ((ModInitializer) entry).onInitialize();
            for (Object entry : entryPoints("client")) ((ClientModInitializer) entry).onInitializeClient();
            initialized = true;
        }
        MinecraftServer server = new MinecraftServer(worldDirectory);
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(),
                class_2170.class_5364.field_25419);
        return server;
    }

    /**
     * Adds the player to the server and lets the client join with it. The player is an operator
     * (level 4), as the host of a world with cheats allowed.
     */
    public static class_3222 join(MinecraftServer server, String name) {
        class_3222 player = server.addPlayer(name);
        player.setPermissionLevel(4);
        class_310 client = class_310.method_1551();
        client.join(player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), ClientPlayNetworking::send, client);
        return player;
    }

    private static Iterable<Object> entryPoints(String kind) throws IOException {
        List<Object> entries = new ArrayList<>();
        Enumeration<URL> mods = Launcher.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject points = mod.getAsJsonObject("entrypoints");
            JsonArray classes = points == null ? null : points.getAsJsonArray(kind);
            if (classes == null) continue;
            for (JsonElement className : classes) {
                try {
                    entries.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entry point " + className, e);
                }
            }
        }
        return entries;
    }
}
