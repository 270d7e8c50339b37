// Stand-in for Minecraft's EntityArgumentType (class_2186), not the game itself: one player's
// name, found on the server when the command runs.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<String> {
    private class_2186() {}

    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Reads one unquoted word as a player name; the game's argument also accepts selectors and
        // UUIDs.
        return reader.readUnquotedString();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (class_3222 player : context.getSource().method_9211().getPlayerList()) {
            if (player.method_5477().getString().equals(playerName)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
