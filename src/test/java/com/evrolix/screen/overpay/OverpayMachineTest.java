/*
 * Checks a machine that moves a used ticket's destination to the station the machine is set to and
 * charges any fare difference; it also checks the machine's IC top-up. Each test places a new
 * machine and puts three stacks of 64 payment items in the inventory, 192 in all. configure() sets
 * the preset, line and station through the wrench screen and then empties the hand. The ticket is
 * either held or chosen on the machine's screen, and in both cases only a used ticket in the main
 * hand is changed.
 */
package com.evrolix.screen.overpay;

import static net.minecraft.ScreenUser.buttons;
import static net.minecraft.ScreenUser.pick;
import static net.minecraft.ScreenUser.press;
import static net.minecraft.ScreenUser.rows;
import static net.minecraft.ScreenUser.screen;
import static net.minecraft.ScreenUser.tr;
import static net.minecraft.ScreenUser.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.ModHost;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.data.LineData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverpayMachineTest {
    private ModHost host;
    private TicketPreset preset;
    private LineData line;
    private class_2338 machinePos;

    @BeforeEach
    void placeMachine() {
        host = ModHost.start();
        preset = host.seedPreset();
        line = preset.getLines().get(0);
        machinePos = host.place(ModBlocks.OVERPAY_MACHINE, new class_2338(0, 64, 0));
        // Three stacks of 64, 192 in all, placed in slots 8 to 10.
        host.player.method_31548().method_5447(8, new class_1799(class_1802.field_8687, 64));
        host.player.method_31548().method_5447(9, new class_1799(class_1802.field_8687, 64));
        host.player.method_31548().method_5447(10, new class_1799(class_1802.field_8687, 64));
    }

    private void configure(String station) {
        host.hold(new class_1799(ModItems.WRENCH));
        host.use(machinePos);
        assertInstanceOf(OverpayWrenchScreen.class, screen());
        // Rows pick the preset, the line and the station in turn; applying closes the screen, as
        // wrenchSetsTheMachineUp checks.
        pick("　Tokaido");
        pick("　Main");
        pick("　" + station);
        press(tr("gui.mjtm.apply_gate"));
        host.hold(class_1799.field_8037);
    }

    /**
     * A used ticket with only its type, station ids and station names, which is what the
     * adjustment is priced from.
     */
    private class_1799 usedTicket(String from, String to) {
        class_1799 ticket = new class_1799(ModItems.USED_TICKET);
        class_2487 nbt = ticket.method_7948();
        nbt.method_10582("ticket_type_id", "local");
        nbt.method_10582("from_id", ModHost.station(line, from).getId());
        nbt.method_10582("to_id", ModHost.station(line, to).getId());
        nbt.method_10582("from_station", from);
        nbt.method_10582("to_station", to);
        return ticket;
    }

    private List<class_2487> tags(class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).map(class_1799::method_7969).toList();
    }

    private int emeralds() {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(class_1802.field_8687)).mapToInt(class_1799::method_7947).sum();
    }

    @Test
    void wrenchSetsTheMachineUp() {
        // Before configuring, using the machine sends the wrench message instead of opening a
        // screen.
        host.use(machinePos);
        assertEquals(tr("message.mjtm.configure_with_wrench"), host.lastMessage());

        configure("Odawara");

        OverpayMachineBlockEntity machine = (OverpayMachineBlockEntity) host.world().method_8321(machinePos);
        assertNull(screen());
        assertEquals(List.of(preset.getId(), line.getId(), "Odawara"), List.of(machine.getPresetId(), machine.getLineId(), machine.getStationName()));
    }

    @Test
    void heldUsedTicketIsAdjustedToThisStation() {
        configure("Odawara");
        host.hold(usedTicket("Tokyo", "Yokohama"));
        host.use(machinePos);
        press(tr("gui.mjtm.overpay_buy"));
        // Raising Tokyo–Yokohama to Odawara costs the Yokohama–Odawara fare, 150, leaving 192 −
        // 150 = 42.
        assertTrue(buttons().contains(tr("gui.mjtm.overpay_diff") + ": 150[I_EMERALD]"));
        press(tr("gui.mjtm.overpay_issue"));

        assertEquals(tr("message.mjtm.overpay_ticket_issued") + class_2561.method_43469("message.mjtm.additional_fare_paid", 150).getString(), host.lastMessage());
        assertEquals(192 - 150, emeralds());
        assertEquals(150, preset.getEmeraldBalance());
        List<class_2487> used = tags(ModItems.USED_TICKET);
        assertEquals(1, used.size());
        // The adjusted ticket stays a single used ticket, flagged is_overpay, with both the new
        // station name and the new id.
        assertTrue(used.get(0).method_10577("is_overpay"));
        assertEquals("Odawara", used.get(0).method_10558("to_station"));
        assertEquals(ModHost.station(line, "Odawara").getId(), used.get(0).method_10558("to_id"));
    }

    @Test
    void ticketThatReachesFurtherPaysNothing() {
        configure("Yokohama");
        host.hold(usedTicket("Tokyo", "Odawara"));
        host.use(machinePos);
        press(tr("gui.mjtm.overpay_buy"));
        // A ticket that already reaches past this station costs nothing, yet its destination is
        // still set to Yokohama.
        assertTrue(buttons().contains(tr("gui.mjtm.overpay_no_charge")));
        press(tr("gui.mjtm.overpay_issue"));

        assertEquals(tr("message.mjtm.overpay_ticket_issued") + tr("message.mjtm.no_additional_fare"), host.lastMessage());
        assertEquals(192, emeralds());
        assertEquals("Yokohama", tags(ModItems.USED_TICKET).get(0).method_10558("to_station"));
    }

    private void adjustTokyoToYokohamaOnTheScreen() {
        host.use(machinePos);
        press(tr("gui.mjtm.overpay_buy"));
        // Only the Local type exists on the seeded line.
        assertEquals(List.of(" Local"), rows());
        pick(" Local");
        // With no vehicle the car step is skipped both ways, so back returns to the tickets.
        press(tr("gui.mjtm.back"));
        // After back, the row that was picked carries a marker.
        assertEquals(List.of("▶ Local"), rows());
        pick("▶ Local");
        press(tr("gui.mjtm.departure") + ": " + tr("gui.mjtm.select") + " ▼");
        pick("Tokyo");
        press(tr("gui.mjtm.overpay_original_to") + ": " + tr("gui.mjtm.select") + " ▼");
        pick("Yokohama");
        press(tr("gui.mjtm.next"));
        press(tr("gui.mjtm.overpay_issue"));
    }

    @Test
    void ticketChosenOnTheScreenIsAdjustedOnlyForAUsedTicketInHand() {
        configure("Odawara");
        adjustTokyoToYokohamaOnTheScreen();
        // With no used ticket in hand the issue is refused and nothing is charged.
        assertEquals(tr("message.mjtm.no_ticket_in_mainhand"), host.lastMessage());
        assertEquals(192, emeralds());
        assertTrue(tags(ModItems.USED_TICKET).isEmpty());

        // An untagged used ticket in hand takes the route chosen on the screen, so it is charged
        // 150 and ends at Odawara.
        host.hold(new class_1799(ModItems.USED_TICKET));
        adjustTokyoToYokohamaOnTheScreen();
        assertEquals(192 - 150, emeralds());
        assertEquals(List.of("Odawara"), tags(ModItems.USED_TICKET).stream().map(t -> t.method_10558("to_station")).toList());
    }

    @Test
    void icCardIsToppedUpAtTheMachine() {
        configure("Odawara");
        class_1799 card = new class_1799(ModItems.IC_CARD);
        host.hold(card);
        host.use(machinePos);
        press(tr("gui.mjtm.add_ic_balance"));
        type(0, "25");
        press(tr("gui.mjtm.add_balance"));

        // The held stack object itself gains the balance tag, and 25 payment items are taken from
        // the 192.
        assertEquals(25, card.method_7969().method_10550("balance"));
        assertEquals(192 - 25, emeralds());
    }
}
