// Stand-in for Mojang's brigadier CommandSyntaxException, not the library itself.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;

    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (input == null || cursor < 0) {
            return message;
        }
        int end = Math.min(input.length(), cursor);
        String context = (end > CONTEXT_AMOUNT ? "..." : "")
                + input.substring(Math.max(0, end - CONTEXT_AMOUNT), end) + "<--[HERE]";
        return message + " at position " + cursor + ": " + context;
    }
}
