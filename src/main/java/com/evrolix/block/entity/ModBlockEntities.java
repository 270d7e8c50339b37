/*
 * Registers the mod's four block entity types in the block entity registry under the
 * mtr_japan_ticket_mod namespace, each tied to the blocks allowed to carry it. The class's static
 * initializer creates the fields, so the types exist as soon as the class is loaded. Each entity
 * class passes its own field from here to its super constructor.
 */
package com.evrolix.block.entity;

import com.evrolix.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModBlockEntities {

    /**
     * One type serves all four ticket machine block variants, so each of them gets a
     * TicketMachineBlockEntity.
     */
    public static final class_2591<TicketMachineBlockEntity> TICKET_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ticket_machine"),
            FabricBlockEntityTypeBuilder.create(TicketMachineBlockEntity::new,
                ModBlocks.TICKET_MACHINE, ModBlocks.TICKET_MACHINE_TOKAI,
                ModBlocks.TICKET_MACHINE_SIZUTETSU, ModBlocks.TICKET_MACHINE_MEITETSU).build());

    public static final class_2591<OverpayMachineBlockEntity> OVERPAY_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "overpay_machine"),
            FabricBlockEntityTypeBuilder.create(OverpayMachineBlockEntity::new,
                ModBlocks.OVERPAY_MACHINE).build());

    public static final class_2591<GateBlockEntity> GATE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "gate"),
            FabricBlockEntityTypeBuilder.create(GateBlockEntity::new,
                ModBlocks.GATE_ENTER, ModBlocks.GATE_EXIT).build());

    /**
     * The entry and exit blocks share one type for each kind of gate.
     */
    public static final class_2591<IcGateBlockEntity> IC_GATE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ic_gate"),
            FabricBlockEntityTypeBuilder.create(IcGateBlockEntity::new,
                ModBlocks.IC_GATE_ENTER, ModBlocks.IC_GATE_EXIT).build());

    /**
     * Calling this empty method loads the class and runs its static initializer, which performs
     * every registration above; it does nothing else.
     */
    public static void registerAll() {}
}
