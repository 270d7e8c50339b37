/*
 * Immutable record pairing a screen texture with its three-axis offset and its width and height.
 */
package com.evrolix.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public record ScreenQuadSpec(
        class_2960 texture,
        float offsetX,
        float offsetY,
        float offsetZ,
        float width,
        float height
) {
}
