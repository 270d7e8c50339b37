// Stand-in for Minecraft's ServerCommandSource (class_2168), not the game itself: the server, the
// player who runs the command, and the feedback and errors it was sent.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_2168 {
    private final MinecraftServer server;
    @Nullable
    private final class_3222 player;
    private final List<class_2561> feedback = new ArrayList<>();
    private final List<class_2561> errors = new ArrayList<>();

    public class_2168(MinecraftServer server, @Nullable class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer method_9211() { return server; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** hasPermissionLevel: the player's level, or every level for the server itself. */
    public boolean method_9259(int level) { return player == null || player.method_5687(level); }

    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        feedback.add(feedbackSupplier.get());
    }

    public void method_9213(class_2561 message) { errors.add(message); }

    public List<class_2561> getFeedback() { return feedback; }

    public List<class_2561> getErrors() { return errors; }
}
