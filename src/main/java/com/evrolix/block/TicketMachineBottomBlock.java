/*
 * Defines a plain facing block with no block entity and no use behaviour; it is placed facing the
 * player and has a slightly inset outline one block in size.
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
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class TicketMachineBottomBlock extends class_2248 {

    public static final class_2753 FACING = class_2741.field_12481;

    public TicketMachineBottomBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    /**
     * Inset half a pixel on every side, so the box is 15 sixteenths across in each direction.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0.5, 0.5, 0.5, 15.5, 15.5, 15.5);

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Faces the opposite of the placing player's look direction.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world,
                                      class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
