// Stand-in for Fabric API's FabricBlockSettings, not Fabric API itself.
package net.fabricmc.fabric.api.object.builder.v1.block;

import net.minecraft.class_4970;

public class FabricBlockSettings extends class_4970.class_2251 {
    public static FabricBlockSettings create() { return new FabricBlockSettings(); }

    public FabricBlockSettings strength(float strength) {
        method_9629(strength, strength);
        return this;
    }

    public FabricBlockSettings requiresTool() {
        method_29292();
        return this;
    }
}
