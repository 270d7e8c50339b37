/*
 * Tests icon tags in text. The parser splits registered icon names in square brackets from the
 * plain text around them. IconText then measures and wraps that text with the game's text
 * renderer. One host is started for the whole class so that the client and its renderer exist.
 */
package com.evrolix.client.icon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolix.ModHost;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IconTextTest {

    @BeforeAll
    static void start() {
        ModHost.start();
    }

    @Test
    void parserSplitsRegisteredIconsFromText() {
        // Spaces inside brackets are trimmed. An unknown name such as NOPE stays as text, and so
        // does a bracket that never closes.
        assertEquals(List.of(new IconTagParser.TextSegment("Edit "), new IconTagParser.IconSegment("I_EDIT"),
                        new IconTagParser.TextSegment(" [NOPE] and "), new IconTagParser.IconSegment("I_CP"),
                        new IconTagParser.TextSegment(" [open")),
                IconTagParser.parse("Edit [ I_EDIT ] [NOPE] and [I_CP] [open"));
        // Empty input gives no segments, not one empty text segment.
        assertEquals(List.of(), IconTagParser.parse(""));
    }

    @Test
    void iconTextMeasuresAndWrapsThroughTheTextRenderer() {
        class_327 renderer = class_310.method_1551().field_1772;
        int glyph = renderer.method_1727("a");
        // An icon counts 10 wide, and " 120" counts as four glyphs, on the premise that each of
        // these characters is as wide as "a".
        assertEquals(glyph * 4 + 10, IconText.getWidth("[I_CP] 120"));

        // With room for the icon and eight glyphs, the icon and " one two" fit the first line, and
        // "three" moves to the next.
        List<IconText.RenderLine> lines = IconText.buildRenderLines("[I_HOME] one two three", renderer, 10 + glyph * 8);
        assertEquals(List.of(
                new IconText.RenderLine(List.of(new IconText.IconToken("I_HOME"), new IconText.TextToken(" one two"))),
                new IconText.RenderLine(List.of(new IconText.TextToken("three")))), lines);
        // Only the first piece after the icon is narrower; "three" fits a full line uncut.
        assertEquals(List.of(
                new IconText.RenderLine(List.of(new IconText.IconToken("I_HOME"), new IconText.TextToken(" one"))),
                new IconText.RenderLine(List.of(new IconText.TextToken("two"))),
                new IconText.RenderLine(List.of(new IconText.TextToken("three")))),
                IconText.buildRenderLines("[I_HOME] one two three", renderer, 10 + glyph * 4));
    }
}
