// Stand-in for Minecraft's RenderSystem, not the game itself: render state calls are no-ops.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_2960;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShader(Supplier<?> shaderSupplier) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShaderTexture(int slot, class_2960 texture) {
    }
}
