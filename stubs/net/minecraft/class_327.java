// Stand-in for Minecraft's TextRenderer (class_327), not the game itself: every glyph is 6 pixels
// wide and a line 9 high; drawing is a no-op.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_327 {
    public static final int GLYPH_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) { return text.codePointCount(0, text.length()) * GLYPH_WIDTH; }

    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    /** Wraps at the last space that fits, or inside a word that is wider than the line. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        int[] cps = text.getString().codePoints().toArray();
        int perLine = Math.max(1, width / GLYPH_WIDTH);
        int start = 0;
        while (cps.length - start > perLine) {
            int end = start + perLine;
            int space = -1;
            for (int i = end; i > start; i--) {
                if (cps[i] == ' ') { space = i; break; }
            }
            int cut = space > start ? space : end;
            lines.add(class_5481.method_30747(new String(cps, start, cut - start)));
            start = space > start ? space + 1 : end;
        }
        lines.add(class_5481.method_30747(new String(cps, start, cps.length - start)));
        return lines;
    }

    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return (int) x + method_1727(text);
    }

    public enum class_6415 {
        field_33993
    }
}
