// Stand-in for Minecraft's ItemPlacementContext (class_1750), not the game itself.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750(class_1657 player, class_1268 hand, class_3965 hit) {
        super(player, hand, hit);
    }

    public class_2350 method_8042() { return method_8036().method_5735(); }
}
