// Stand-in for Mojang's brigadier CommandSyntaxException, not the library itself.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
