/*
 * Tests the twelve placeable blocks and their block entities, with a host started fresh for each
 * test instance. Placement must set the facing from the player's look and, for side blocks, a
 * variant. The creative tab must list its entries in a fixed order. For each block entity, the NBT
 * it writes is read into a new entity, which must give back the fields set before; an older
 * single-line filter key must still be read.
 */
package com.evrolix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.ModCreativeTab;
import com.evrolix.ModHost;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.item.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;

import org.junit.jupiter.api.Test;

class BlockPlacementAndDataTest {
    /**
     * A field initializer, so under JUnit's default per-method instance each test gets its own
     * server and world.
     */
    private final ModHost host = ModHost.start();

    private static final List<class_2248> BLOCKS = List.of(ModBlocks.TICKET_MACHINE, ModBlocks.TICKET_MACHINE_TOKAI,
            ModBlocks.TICKET_MACHINE_MEITETSU, ModBlocks.TICKET_MACHINE_SIZUTETSU, ModBlocks.OVERPAY_MACHINE,
            ModBlocks.TICKET_MACHINE_SIDE, ModBlocks.TICKET_MACHINE_SIDEFLAT, ModBlocks.TICKET_MACHINE_BOTTOM,
            ModBlocks.GATE_ENTER, ModBlocks.GATE_EXIT, ModBlocks.IC_GATE_ENTER, ModBlocks.IC_GATE_EXIT);

    @Test
    void placedBlocksFaceThePlayer() {
        // Yaw -90 sets where the player looks; every block placed afterwards must face
        // class_2350.field_11039.
        host.player.method_36456(-90);
        // x moves one block per placement, so no block lands on an earlier one.
        int x = 0;
        for (class_2248 block : BLOCKS) {
            class_2680 state = host.world().method_8320(host.place(block, new class_2338(x++, 64, 0)));
            // All twelve blocks are read through TicketMachineBlock.FACING, so they must share
            // that one property; the block name is the failure message.
            assertEquals(class_2350.field_11039, state.method_11654(TicketMachineBlock.FACING), block.toString());
        }
        Set<Integer> variants = new HashSet<>();
        // Each pass of i places both side blocks at the same spot, the second replacing the first.
        // 400 placements in all leave little chance that one of the six values 0 to 5 never shows
        // up.
        for (int i = 0; i < 200; i++) {
            for (class_2248 block : List.of(ModBlocks.TICKET_MACHINE_SIDE, ModBlocks.TICKET_MACHINE_SIDEFLAT)) {
                variants.add(host.world().method_8320(host.place(block, new class_2338(i, 70, 0))).method_11654(TicketMachineSideBlock.VARIANT));
            }
        }
        assertEquals(Set.of(0, 1, 2, 3, 4, 5), variants);
    }

    @Test
    void creativeTabListsItsEntriesInOrder() {
        // The expected order is the tab's own: the overpay machine sits between the Tokai and
        // Meitetsu machines, and only the enter variants of the gates appear.
        List<class_1792> expected = List.of(ModBlocks.TICKET_MACHINE.method_8389(), ModBlocks.TICKET_MACHINE_TOKAI.method_8389(),
                ModBlocks.OVERPAY_MACHINE.method_8389(), ModBlocks.TICKET_MACHINE_MEITETSU.method_8389(),
                ModBlocks.TICKET_MACHINE_SIZUTETSU.method_8389(), ModBlocks.GATE_ENTER.method_8389(),
                ModBlocks.IC_GATE_ENTER.method_8389(), ModBlocks.TICKET_MACHINE_BOTTOM.method_8389(),
                ModBlocks.TICKET_MACHINE_SIDE.method_8389(), ModBlocks.TICKET_MACHINE_SIDEFLAT.method_8389(),
                ModItems.WRENCH, ModItems.SMARTPHONE, ModItems.NOTICE, ModItems.TICKET, ModItems.COMMUTING_PASS, ModItems.IC_CARD);

        assertEquals(expected, ModCreativeTab.MJTM_GROUP.method_47313().stream().map(class_1799::method_7909).toList());
        assertEquals("MTR Japan Ticket Mod", ModCreativeTab.MJTM_GROUP.method_7737().getString());
    }

    @Test
    void blockEntitiesWriteAndReadTheirFields() {
        // The placement creates the block entity; the cast fails if the ticket machine makes some
        // other type.
        TicketMachineBlockEntity machine = (TicketMachineBlockEntity) host.world().method_8321(host.place(ModBlocks.TICKET_MACHINE, new class_2338(0, 64, 0)));
        machine.setPresetId("p1");
        machine.setEmeraldBalance(42);
        // Two distinct ids both stay in the filter set.
        machine.toggleFilteredLineId("l1");
        machine.toggleFilteredLineId("l2");
        // A new entity at the same position and state reads the NBT written by method_38244, so
        // both writing and reading are covered.
        TicketMachineBlockEntity machineCopy = new TicketMachineBlockEntity(new class_2338(0, 64, 0), machine.method_11010());
        machineCopy.method_11014(machine.method_38244());
        assertEquals(List.of("p1", 42, Set.of("l1", "l2")), List.of(machineCopy.getPresetId(), machineCopy.getEmeraldBalance(), machineCopy.getFilteredLineIds()));

        // A compound that has only the older single key filtered_line_id and no set of line ids.
        class_2487 legacy = new class_2487();
        legacy.method_10582("preset_id", "p1");
        legacy.method_10582("filtered_line_id", "old");
        machineCopy.method_11014(legacy);
        // Reading it replaces the earlier {l1, l2} with just {old}, and the entity reports itself
        // dirty afterwards.
        assertEquals(Set.of("old"), machineCopy.getFilteredLineIds());
        assertTrue(machineCopy.isDirty());

        OverpayMachineBlockEntity overpay = (OverpayMachineBlockEntity) host.world().method_8321(host.place(ModBlocks.OVERPAY_MACHINE, new class_2338(1, 64, 0)));
        overpay.setPresetId("p1");
        overpay.setLineId("l1");
        overpay.setStationName("Tokyo");
        OverpayMachineBlockEntity overpayCopy = new OverpayMachineBlockEntity(new class_2338(1, 64, 0), overpay.method_11010());
        overpayCopy.method_11014(overpay.method_38244());
        assertEquals(List.of("p1", "l1", "Tokyo"), List.of(overpayCopy.getPresetId(), overpayCopy.getLineId(), overpayCopy.getStationName()));

        GateBlockEntity gate = (GateBlockEntity) host.world().method_8321(host.place(ModBlocks.GATE_ENTER, new class_2338(2, 64, 0)));
        gate.setPresetId("p1");
        gate.setLineId("l1");
        gate.setStationName("Tokyo");
        // The held ticket is stored as a whole compound; only its to_station is checked after the
        // round trip.
        class_2487 held = new class_2487();
        held.method_10582("to_station", "Odawara");
        gate.setHeldTicketNbt(held);
        GateBlockEntity gateCopy = new GateBlockEntity(new class_2338(2, 64, 0), gate.method_11010());
        gateCopy.method_11014(gate.method_38244());
        assertEquals(List.of("p1", "l1", "Tokyo", "Odawara"), List.of(gateCopy.getPresetId(), gateCopy.getLineId(),
                gateCopy.getStationName(), gateCopy.getHeldTicketNbt().method_10558("to_station")));

        // Placed as an exit, but the round trip covers only the preset, line and station.
        IcGateBlockEntity icGate = (IcGateBlockEntity) host.world().method_8321(host.place(ModBlocks.IC_GATE_EXIT, new class_2338(3, 64, 0)));
        icGate.setPresetId("p1");
        icGate.setLineId("l1");
        icGate.setStationName("Odawara");
        IcGateBlockEntity icCopy = new IcGateBlockEntity(new class_2338(3, 64, 0), icGate.method_11010());
        icCopy.method_11014(icGate.method_38244());
        assertEquals(List.of("p1", "l1", "Odawara"), List.of(icCopy.getPresetId(), icCopy.getLineId(), icCopy.getStationName()));
    }
}
