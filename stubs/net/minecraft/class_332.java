// Stand-in for Minecraft's DrawContext (class_332), not the game itself: drawing is a no-op.
package net.minecraft;

public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_332() {
    }

    /** getMatrices: the pose stack this context draws with. */
    public class_4587 method_51448() {
        return matrices;
    }

    /** drawTexture(texture, x, y, u, v, width, height, textureWidth, textureHeight). */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
    }

    /** drawTexture(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight). */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    /** fill(x1, y1, x2, y2, color). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawText(textRenderer, String, x, y, color, shadow). */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
    }

    /** drawText(textRenderer, Text, x, y, color, shadow). */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
    }

    /** drawItem(stack, x, y). */
    public void method_51427(class_1799 stack, int x, int y) {
    }
}
