// Stand-in for Minecraft's GameRenderer (class_757), not the game itself: shaders are placeholders.
package net.minecraft;

public class class_757 {
    private static final Object POSITION_TEX_PROGRAM = "position_tex";

    /** getPositionTexProgram; the host's ShaderProgram type has no stand-in, so this is a plain token. */
    public static Object method_34542() {
        return POSITION_TEX_PROGRAM;
    }
}
