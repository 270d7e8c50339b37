/*
 * Creates every block of the mod in static field initializers, each with strength 2, requiring the
 * correct tool, and registers each one together with a block item. The registrations run when the
 * class is first initialized, and a call to registerAll causes that.
 */
package com.evrolix.block;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.fabricmc.fabric.api.object.builder.v1.block.FabricBlockSettings;
import net.minecraft.class_1747;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModBlocks {

    /**
     * Each constant holds the instance that register returns, which is the same block placed in
     * the block registry.
     */
    public static final class_2248 TICKET_MACHINE = register(
            "ticket_machine",
            new TicketMachineBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 OVERPAY_MACHINE = register(
            "overpay_machine",
            new OverpayMachineBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_TOKAI = register(
            "ticket_machine_tokai",
            new TicketMachineTokaiBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_MEITETSU = register(
            "ticket_machine_meitetsu",
            new TicketMachineMeitetsuBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_SIZUTETSU = register(
            "ticket_machine_sizutetsu",
            new TicketMachineSizutetsuBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_SIDE = register(
            "ticket_machine_side",
            new TicketMachineSideBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_SIDEFLAT = register(
            "ticket_machine_sideflat",
            new TicketMachineSideflatBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_BOTTOM = register(
            "ticket_machine_bottom",
            new TicketMachineBottomBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    /**
     * Both IC gate entries use the IcGateBlock class; which handler runs depends on the block's
     * TYPE state, not on the registered name.
     */
    public static final class_2248 IC_GATE_ENTER = register(
            "ic_gate_enter",
            new IcGateBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    public static final class_2248 IC_GATE_EXIT = register(
            "ic_gate_exit",
            new IcGateBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );
    public static final class_2248 GATE_ENTER  = register(
            "gate_enter",
            new GateBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );
    public static final class_2248 GATE_EXIT  = register(
            "gate_exit",
            new GateBlock(FabricBlockSettings.create().strength(2f).requiresTool())
    );

    // Registers the block together with its block item under the same id
    private static class_2248 register(String name, class_2248 block) {
        // The item is registered first; both ids use the mtr_japan_ticket_mod namespace with the
        // given path, for example mtr_japan_ticket_mod:ic_gate_enter.
        class_2378.method_10230(class_7923.field_41178,
                new class_2960("mtr_japan_ticket_mod", name),
                new class_1747(block, new FabricItemSettings()));
        return class_2378.method_10230(class_7923.field_41175,
                new class_2960("mtr_japan_ticket_mod", name), block);
    }

    /**
     * The body is empty, but calling it initializes the class and so runs every register call
     * above if they have not already run.
     */
    public static void registerAll() {}
}
