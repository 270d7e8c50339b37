/*
 * Draws one icon registered in ModIcons inside a box in the given context. An unknown id draws
 * nothing. Item icons are drawn as a stack scaled from the 16-pixel item size. Texture icons
 * stretch their whole texture into the box. drawBesideText only adds an offset to a text anchor
 * and passes a square size on to draw.
 */
package com.evrolix.client.icon;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_757;

@Environment(EnvType.CLIENT)
public class IconRenderer {
    /**
     * Draws an icon at (x, y) with the given rendered size.
     */
    public static void draw(class_332 context, String iconId, int x, int y, int width, int height) {
        // Returning early here keeps the get below from yielding null for an unknown id.
        if (!ModIcons.has(iconId)) return;
        ModIcons.IconEntry entry = ModIcons.get(iconId);
        switch (entry.type()) {
            case ITEM -> {
                class_4587 matrices = context.method_51448();
                // Pushed before the translate and scale and popped after the item draw, so neither
                // leaks into later drawing.
                matrices.method_22903();
                matrices.method_46416(x, y, 0.0f);
                // scale from 16×16 base to requested size
                float scale = width / 16.0f;
                // Only width sets the scale, so height is ignored for items; a width of 9 gives 9
                // / 16 = 0.5625.
                matrices.method_22905(scale, scale, 1.0f);
                context.method_51427(new class_1799(entry.item()), 0, 0);
                matrices.method_22909();
            }
            case TEXTURE -> {
                RenderSystem.setShader(class_757::method_34542);
                // Resets the shader colour to opaque white so a tint left by earlier drawing is
                // not applied to the icon.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                RenderSystem.setShaderTexture(0, entry.textureId());
                // Samples a region the full texture size, starting at (0, 0), so a 64 × 64 texture
                // is shrunk into a 9 × 9 box.
                context.method_25293(
                        entry.textureId(),
                        x, y,
                        width, height,
                        0.0f, 0.0f,
                        entry.textureWidth(), entry.textureHeight(),
                        entry.textureWidth(), entry.textureHeight()
                );
            }
        }
    }

    /**
     * Convenience: draws a `size`x`size` icon positioned relative to a text anchor.
     */
    public static void drawBesideText(class_332 context, String iconId,
                                      int textX, int textY, int size,
                                      int offsetX, int offsetY) {
        draw(context, iconId, textX + offsetX, textY + offsetY, size, size);
    }
}
