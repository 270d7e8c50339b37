/*
 * Defines a flat-sided decorative ticket machine panel, nearly two blocks tall, with no block
 * entity and no interaction. On placement it faces the player and takes one of six looks at
 * random, both held in the block state.
 */
package com.evrolix.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class TicketMachineSideflatBlock extends class_2248 {

    private static final class_265 SHAPE = class_2248.method_9541(0.5, 0.0, 0.5, 15.5, 31.5, 15.5);
    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Variants run from 0 to 5 inclusive, six values in total.
     */
    public static final class_2758 VARIANT = class_2758.method_11867("variant", 0, 5);

    public TicketMachineSideflatBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043).method_11657(VARIANT, 0));
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // A random value from 0 to 5 fits VARIANT's range exactly; a bound above six would produce
        // values the property refuses.
        int variant = ctx.method_8045().method_8409().method_43048(6);
        // Facing is reversed from the placer's view, so a player facing south gets a north-facing
        // panel.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153()).method_11657(VARIANT, variant);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // FACING and VARIANT have to be declared here before any state can carry them.
        builder.method_11667(FACING, VARIANT);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // One fixed box is used because the square footprint looks the same from all four
        // directions.
        return SHAPE;
    }
}
