// Stand-in for Minecraft's TooltipContext (class_1836), not the game itself.
package net.minecraft;

public interface class_1836 {
    class_1836 field_41070 = () -> false;

    boolean method_8035();
}
