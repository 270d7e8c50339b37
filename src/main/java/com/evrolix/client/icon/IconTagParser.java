/*
 * Splits a string into runs of plain text and icon references, where a reference is a bracketed id
 * registered in ModIcons. A bracket holding an unknown id stays in the text, and so does a '['
 * with no later ']'. Neighbouring text is merged, so no two text segments are ever adjacent.
 */
package com.evrolix.client.icon;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class IconTagParser {
    private IconTagParser() {}

    @Environment(EnvType.CLIENT)
    public sealed interface Segment permits TextSegment, IconSegment {}

    @Environment(EnvType.CLIENT)
    public record TextSegment(String text) implements Segment {}

    @Environment(EnvType.CLIENT)
    public record IconSegment(String iconId) implements Segment {}

    /**
     * Returns an empty list for null or empty input. For "Delete [I_DELETE] x" the result is text
     * "Delete ", icon I_DELETE, text " x"; for "[foo] a" it is the single text "[foo] a".
     */
    public static List<Segment> parse(String input) {
        List<Segment> result = new ArrayList<>();
        if (input == null || input.isEmpty()) return result;

        int length = input.length();
        int cursor = 0;
        StringBuilder textBuf = new StringBuilder();

        while (cursor < length) {
            int openBracket = input.indexOf('[', cursor);
            if (openBracket == -1) {
                textBuf.append(input, cursor, length);
                break;
            }
            // The ']' is searched for after the '[', so "[[I_ADD]" yields the id "[I_ADD", which
            // is not registered and stays literal.
            int closeBracket = input.indexOf(']', openBracket + 1);
            if (closeBracket == -1) {
                textBuf.append(input, cursor, length);
                break;
            }
            if (openBracket > cursor) {
                textBuf.append(input, cursor, openBracket);
            }

            // Trimmed, so "[ I_ADD ]" matches I_ADD.
            String iconId = input.substring(openBracket + 1, closeBracket).trim();
            if (ModIcons.has(iconId)) {
                if (!textBuf.isEmpty()) {
                    result.add(new TextSegment(textBuf.toString()));
                    textBuf.setLength(0);
                }
                result.add(new IconSegment(iconId));
            } else {
                // The brackets are kept along with the unknown id, so the text reads exactly as
                // written.
                textBuf.append(input, openBracket, closeBracket + 1);
            }
            cursor = closeBracket + 1;
        }

        if (!textBuf.isEmpty()) {
            result.add(new TextSegment(textBuf.toString()));
        }
        return result;
    }
}
