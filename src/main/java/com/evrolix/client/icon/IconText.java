/*
 * Lays out and draws strings with inline icon tags. IconTagParser parses the text,
 * buildRenderLines packs the segments into lines using the font's wrapping, and renderLine draws
 * one line's tokens left to right. renderLine advances by the text's width or by a fixed icon
 * width. The single-line draw and getWidth lay out with Integer.MAX_VALUE as the width and keep
 * only the first line, so anything placed on a later line is neither drawn nor measured.
 * drawWrapped draws every line, stepping down by ICON_SIZE, and returns the height it used.
 */
package com.evrolix.client.icon;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Renders text with optional inline icons using [I_ICONID] tags.
 *
 * Example:
 *   IconText.draw(context, "Delete [I_DELETE] selected", x, y, 0xFFFFFF);
 */
@Environment(EnvType.CLIENT)
public class IconText {
    /**
     * Icons are drawn 9 × 9, and with the 1-pixel margin after each they advance the cursor by 10;
     * ICON_SIZE is also the line step in drawWrapped.
     */
    private static final int ICON_SIZE = 9;
    private static final int ICON_MARGIN = 1;

    private IconText() {}

    /**
     * Tokens mirror the parser's segments but hold only the text that landed on one line; a
     * RenderLine is one laid-out row.
     */
    @Environment(EnvType.CLIENT)
    sealed interface RenderToken permits TextToken, IconToken {}

    @Environment(EnvType.CLIENT)
    record TextToken(String text) implements RenderToken {}

    @Environment(EnvType.CLIENT)
    record IconToken(String iconId) implements RenderToken {}

    @Environment(EnvType.CLIENT)
    record RenderLine(List<RenderToken> tokens) {}

    public static void draw(class_332 context, String text, int x, int y, int color) {
        draw(context, text, x, y, color, false);
    }

    public static void draw(class_332 context, String text, int x, int y, int color, boolean shadow) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        List<RenderToken> tokens = toTokens(text, textRenderer, Integer.MAX_VALUE);
        renderLine(context, textRenderer, tokens, x, y, color, shadow);
    }

    public static int drawWrapped(class_332 context, String text, int x, int y, int maxWidth, int color) {
        return drawWrapped(context, text, x, y, maxWidth, color, false);
    }

    /**
     * Returns the number of lines times 9, so three lines give 27 and text with no segments gives
     * 0.
     */
    public static int drawWrapped(class_332 context, String text, int x, int y, int maxWidth, int color, boolean shadow) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        List<RenderLine> lines = buildRenderLines(text, textRenderer, maxWidth);
        int lineY = y;

        for (RenderLine line : lines) {
            renderLine(context, textRenderer, line.tokens(), x, lineY, color, shadow);
            lineY += ICON_SIZE;
        }

        return lineY - y;
    }

    /**
     * Sums the same advances renderLine uses, so each icon adds 10 even when it is last and its
     * margin is only trailing space.
     */
    public static int getWidth(String text) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        List<RenderToken> tokens = toTokens(text, textRenderer, Integer.MAX_VALUE);
        int width = 0;
        for (RenderToken token : tokens) {
            if (token instanceof TextToken textToken) {
                width += textRenderer.method_1727(textToken.text());
            } else if (token instanceof IconToken) {
                width += ICON_SIZE + ICON_MARGIN;
            }
        }
        return width;
    }

    private static void renderLine(class_332 context, class_327 textRenderer, List<RenderToken> tokens, int x, int y, int color, boolean shadow) {
        int cursorX = x;
        for (RenderToken token : tokens) {
            if (token instanceof TextToken textToken) {
                context.method_51433(textRenderer, textToken.text(), cursorX, y, color, shadow);
                cursorX += textRenderer.method_1727(textToken.text());
            } else if (token instanceof IconToken iconToken) {
                // Centres the icon on the font's field_2000 by adding (field_2000 - 9) / 2, which
                // rounds toward zero and is 0 when field_2000 is 9.
                int iconY = y + (textRenderer.field_2000 - ICON_SIZE) / 2;
                IconRenderer.draw(context, iconToken.iconId(), cursorX, iconY, ICON_SIZE, ICON_SIZE);
                cursorX += ICON_SIZE + ICON_MARGIN;
            }
        }
    }

    /**
     * Packs text and icons into lines no wider than maxWidth. Text is wrapped to the width left on
     * the current line, so its first piece continues that line and each later piece starts a new
     * one, wrapped to the full width. An icon that would overflow starts a new line unless the
     * current line is empty, so a single icon always fits.
     */
    static List<RenderLine> buildRenderLines(String label, class_327 textRenderer, int maxWidth) {
        List<IconTagParser.Segment> segments = IconTagParser.parse(label);
        List<RenderLine> lines = new ArrayList<>();
        List<RenderToken> currentLine = new ArrayList<>();
        int currentWidth = 0;

        for (IconTagParser.Segment seg : segments) {
            if (seg instanceof IconTagParser.TextSegment textSegment) {
                // Wraps to the width still free on the current line; with 40 of 100 used, the
                // first piece may be at most 60 wide.
                List<class_5481> wrapped = textRenderer.method_1728(class_2561.method_43470(textSegment.text()), maxWidth - currentWidth);
                if (currentWidth > 0 && wrapped.size() > 1) {
                    // Only the first piece continues the line, so the rest, less the space it broke
                    // at, is wrapped again to the full width.
                    String rest = textSegment.text().substring(orderedTextToString(wrapped.get(0)).length());
                    wrapped = new ArrayList<>(wrapped.subList(0, 1));
                    wrapped.addAll(textRenderer.method_1728(class_2561.method_43470(rest.startsWith(" ") ? rest.substring(1) : rest), maxWidth));
                }
                for (int i = 0; i < wrapped.size(); i++) {
                    String lineText = orderedTextToString(wrapped.get(i));
                    // Every piece after the first ends the current line; an empty piece still
                    // breaks the line but adds no token.
                    if (i > 0) {
                        // Copied because currentLine is reused and cleared for the next row.
                        lines.add(new RenderLine(List.copyOf(currentLine)));
                        currentLine.clear();
                        currentWidth = 0;
                    }
                    if (!lineText.isEmpty()) {
                        currentLine.add(new TextToken(lineText));
                        currentWidth += textRenderer.method_1727(lineText);
                    }
                }
            } else if (seg instanceof IconTagParser.IconSegment iconSegment) {
                int iconWidth = ICON_SIZE + ICON_MARGIN;
                // With maxWidth 30 and 25 already used, an icon needing 10 gives 35 > 30 and moves
                // to a new line.
                if (currentWidth + iconWidth > maxWidth && !currentLine.isEmpty()) {
                    lines.add(new RenderLine(List.copyOf(currentLine)));
                    currentLine.clear();
                    currentWidth = 0;
                }
                currentLine.add(new IconToken(iconSegment.iconId()));
                currentWidth += iconWidth;
            }
        }

        // The last row is added only if it holds tokens, so empty input yields no lines.
        if (!currentLine.isEmpty()) {
            lines.add(new RenderLine(List.copyOf(currentLine)));
        }

        return lines;
    }

    private static List<RenderToken> toTokens(String label, class_327 textRenderer, int maxWidth) {
        List<RenderLine> lines = buildRenderLines(label, textRenderer, maxWidth);
        // No lines means nothing to draw or measure, so an empty token list is returned.
        if (lines.isEmpty()) return List.of();
        return lines.get(0).tokens();
    }

    private static String orderedTextToString(class_5481 orderedText) {
        StringBuilder sb = new StringBuilder();
        // Returning true continues the walk, so every character is visited; only code points are
        // kept and styles are dropped.
        orderedText.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}
