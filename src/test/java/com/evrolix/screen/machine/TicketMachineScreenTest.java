/*
 * Plays the ticket machine screen the way a player would, using the ScreenUser helpers to press
 * buttons, pick list rows and type into fields. It then checks inventory, ticket tags, chat
 * messages and the preset's payment balance. Before each test a new host seeds the Tokaido preset
 * and adds an express type, a two-car vehicle and a reserved-seat type on the Main line. It also
 * places a machine bound to that preset. The purchase helpers run in order: pick a ticket, choose
 * the stations, confirm persons, press buy. As the tests use them, Main fares are 100
 * Tokyo–Yokohama, 150 Yokohama–Odawara and 250 Tokyo–Odawara.
 */
package com.evrolix.screen.machine;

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
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.ReceiveTicketC2SPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3468;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TicketMachineScreenTest {
    private ModHost host;
    /**
     * The seeded preset; its emerald balance records what the machine collects.
     */
    private TicketPreset preset;
    /**
     * The seeded preset's first line, shown in the list rows as [Main].
     */
    private LineData main;
    private class_2338 machinePos;

    @BeforeEach
    void placeConfiguredMachine() {
        host = ModHost.start();
        preset = host.seedPreset();
        main = preset.getLines().get(0);
        // Express type on Main, with a 0.5 fee multiplier and the train name Hikari that its
        // tickets carry.
        TicketTypeData express = new TicketTypeData("express", "Limited", 1.0);
        express.setLineId(main.getId());
        express.setHasExpressFee(true);
        express.setExpressFeeMultiplier(0.5);
        express.setTrainName("Hikari");
        preset.getTicketTypes().add(express);
        VehicleData train = preset.addVehicle("Nozomi");
        // Car 7 Green is a reserved car charging 0.5 of the fare; car 1 is free.
        train.addCar(7, "Green", 0.5, CarData.CarType.RESERVED);
        train.addCar(1, "Ordinary", 0, CarData.CarType.FREE);
        // Only this type uses reserved seats, on the Nozomi vehicle, so only its flow includes the
        // car choice.
        TicketTypeData reserved = new TicketTypeData("reserved", "Reserved Seat", 1.0);
        reserved.setLineId(main.getId());
        reserved.setUseReservedSeat(true);
        reserved.setVehicleId(train.getId());
        preset.getTicketTypes().add(reserved);
        machinePos = host.place(ModBlocks.TICKET_MACHINE, new class_2338(0, 64, 0));
        // Without a preset id the machine does not open its screen;
        // unconfiguredMachineAsksForTheWrench checks that case.
        machine().setPresetId(preset.getId());
    }

    private TicketMachineBlockEntity machine() {
        return (TicketMachineBlockEntity) host.world().method_8321(machinePos);
    }

    /**
     * Uses the machine and fails at once if the open screen is not the ticket machine's.
     */
    private void open() {
        host.use(machinePos);
        assertInstanceOf(TicketMachineScreen.class, screen());
    }

    /**
     * Sums stack sizes, unlike tags(), which yields one tag per stack.
     */
    private int count(class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).mapToInt(class_1799::method_7947).sum();
    }

    private List<class_2487> tags(class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).map(class_1799::method_7969).toList();
    }

    private void giveEmeralds(int stacks) {
        // Each stack holds 64, so 4 stacks are 256, 5 are 320 and 20 are 1280.
        for (int i = 0; i < stacks; i++) host.player.method_7270(new class_1799(class_1802.field_8687, 64));
    }

    /** Opens the buy list and picks the reserved-seat ticket in the Green car. */
    private void pickGreenCar() {
        press(tr("gui.mjtm.buy_ticket"));
        pick(" [Main] Reserved Seat");
        press(tr("gui.mjtm.reserved_seat"));
        pick("7" + tr("gui.mjtm.car_number_suffix") + " Green");
    }

    private void chooseStations(String from, String to) {
        // The dropdown labels read please-select until a station is picked, so these presses only
        // match a page with no station chosen yet.
        press(tr("gui.mjtm.departure") + ": " + tr("gui.mjtm.please_select") + " ▼");
        pick(from);
        press(tr("gui.mjtm.arrival") + ": " + tr("gui.mjtm.please_select") + " ▼");
        pick(to);
        press(tr("gui.mjtm.next"));
    }

    /** Confirms the persons and returns the total fare the last page shows. */
    private int confirm(int persons) {
        // Field 0 on the persons page takes the count.
        type(0, String.valueOf(persons));
        press(tr("gui.mjtm.next"));
        // The total is read off the button whose label starts with the total-fare text, and every
        // non-digit is stripped before parsing.
        String total = buttons().stream().filter(b -> b.startsWith(tr("gui.mjtm.total_fare") + ": ")).findFirst().orElseThrow();
        return Integer.parseInt(total.replaceAll("\\D", ""));
    }

    @Test
    void unconfiguredMachineAsksForTheWrench() {
        // An empty preset id counts as unconfigured: no screen opens and the player is told to use
        // the wrench.
        machine().setPresetId("");
        host.use(machinePos);
        assertNull(screen());
        assertEquals(tr("message.mjtm.configure_with_wrench"), host.lastMessage());
    }

    @Test
    void everyDesignOpensTheMachineScreen() {
        // Each design sits at its own x (2, 3, 4), so none of them replaces the machine at the
        // origin.
        int x = 2;
        for (var block : List.of(ModBlocks.TICKET_MACHINE_TOKAI, ModBlocks.TICKET_MACHINE_MEITETSU, ModBlocks.TICKET_MACHINE_SIZUTETSU)) {
            class_2338 pos = host.place(block, new class_2338(x++, 64, 0));
            ((TicketMachineBlockEntity) host.world().method_8321(pos)).setPresetId(preset.getId());
            host.use(pos);
            assertInstanceOf(TicketMachineScreen.class, screen());
            host.player.method_7346();
        }
    }

    @Test
    void normalTicketCostsTheFareShown() {
        giveEmeralds(4);
        open();
        press(tr("gui.mjtm.buy_ticket"));
        assertTrue(rows().contains(" [Main] Local"));
        pick(" [Main] Local");
        chooseStations("Tokyo", "Odawara");
        int shown = confirm(1);
        press(tr("gui.mjtm.buy"));

        assertEquals(250, shown);
        // 256 − 250 leaves 6, and the whole fare goes to the preset balance.
        assertEquals(256 - 250, count(class_1802.field_8687));
        assertEquals(250, preset.getEmeraldBalance());
        class_2487 ticket = tags(ModItems.TICKET).get(0);
        assertEquals("Local", ticket.method_10558("ticket_name"));
        assertEquals("Tokyo", ticket.method_10558("from_station"));
        assertEquals("Odawara", ticket.method_10558("to_station"));
        assertEquals(250, ticket.method_10550("ticket_value"));
        assertEquals("local", ticket.method_10558("ticket_type_id"));
    }

    @Test
    void expressTicketsForSeveralPersonsCostTheFareShown() {
        giveEmeralds(5);
        open();
        press(tr("gui.mjtm.buy_ticket"));
        pick(" [Main] Limited");
        chooseStations("Tokyo", "Yokohama");
        int shown = confirm(2);
        press(tr("gui.mjtm.buy"));

        // Two persons at a fare of 100 plus an express fee of 50 (0.5 × 100) each come to 300;
        // each ticket stores 150.
        assertEquals(2 * (100 + 50), shown);
        assertEquals(320 - shown, count(class_1802.field_8687));
        assertEquals(shown, preset.getEmeraldBalance());
        List<class_2487> tickets = tags(ModItems.TICKET);
        assertEquals(2, tickets.size());
        assertEquals(150, tickets.get(0).method_10550("ticket_value"));
        assertEquals("Hikari", tickets.get(0).method_10558("train_name"));
        assertEquals(50, tickets.get(0).method_10550("express_fee"));
    }

    @Test
    void reservedSeatAddsTheCarFee() {
        giveEmeralds(5);
        open();
        pickGreenCar();
        chooseStations("Yokohama", "Odawara");
        int shown = confirm(1);
        press(tr("gui.mjtm.buy"));

        // Yokohama to Odawara is 150, and the Green car adds 0.5 × 150 = 75, making 225.
        assertEquals(150 + 75, shown);
        assertEquals(320 - shown, count(class_1802.field_8687));
        class_2487 ticket = tags(ModItems.TICKET).get(0);
        assertEquals("Green", ticket.method_10558("car_name"));
        assertEquals(7, ticket.method_10550("car_number"));
        assertEquals(75, ticket.method_10550("car_fee"));
    }

    @Test
    void anotherTicketDropsTheCarOfTheOneBefore() {
        giveEmeralds(5);
        open();
        pickGreenCar();
        // Picking another ticket after the car drops that car, so only the fare of 150 is charged
        // and car_name reads empty.
        pick(" [Main] Local");
        chooseStations("Yokohama", "Odawara");
        int shown = confirm(1);
        press(tr("gui.mjtm.buy"));

        assertEquals(150, shown);
        assertEquals(320 - 150, count(class_1802.field_8687));
        assertEquals("", tags(ModItems.TICKET).get(0).method_10558("car_name"));
    }

    @Test
    void shortOfEmeraldsBuysNothing() {
        host.player.method_7270(new class_1799(class_1802.field_8687, 20));
        open();
        press(tr("gui.mjtm.buy_ticket"));
        pick(" [Main] Local");
        chooseStations("Tokyo", "Odawara");
        confirm(1);
        press(tr("gui.mjtm.buy"));

        // The message carries the fare (250) and what the player holds (20); nothing is taken and
        // no ticket is given.
        assertEquals(class_2561.method_43469("message.mjtm.not_enough_emeralds", 250, 20).getString(), host.lastMessage());
        assertEquals(20, count(class_1802.field_8687));
        assertEquals(0, count(ModItems.TICKET));
    }

    /** Reserves two Local tickets from Tokyo to Yokohama for 200, as the smartphone does. */
    private ReservationData.ReservationEntry reserveTwo() {
        // Two persons for 200 in total, so each ticket handed out holds 100; the empty train, car
        // and seat fields stand for a ticket with no reserved seat.
        ReservationData.ReservationEntry entry = new ReservationData.ReservationEntry(preset.getId(), "local", "Local",
                ModHost.station(main, "Tokyo").getId(), "Tokyo", ModHost.station(main, "Yokohama").getId(), "Yokohama", 2, 200);
        entry.lineId = main.getId();
        entry.trainName = "";
        entry.carName = "";
        entry.seatType = "";
        ReservationData.get(host.server).addReservation(host.player.method_5845(), entry);
        return entry;
    }

    @Test
    void reservedTicketIsHandedOutAtAMachineOfItsPreset() {
        // The entry belongs to this machine's preset, so the machine lists it under
        // receive_ticket.
        ReservationData.ReservationEntry entry = reserveTwo();
        open();
        press(tr("gui.mjtm.receive_ticket"));
        pick("Local Tokyo→Yokohama ×2");

        assertEquals(tr("message.mjtm.ticket_received"), host.lastMessage());
        assertEquals(2, count(ModItems.TICKET));
        assertEquals(100, tags(ModItems.TICKET).get(0).method_10550("ticket_value"));
        // Handing out the tickets removes the reservation from the player's list.
        assertTrue(ReservationData.get(host.server).getReservations(host.player.method_5845()).isEmpty());

        // Sending the same reservation id again over the network fails, because the entry is
        // already gone.
        ClientPlayNetworking.send(ModPackets.RECEIVE_TICKET, ReceiveTicketC2SPacket.create(machinePos, entry.reservationId));
        assertEquals(tr("message.mjtm.no_receivable_reservation"), host.lastMessage());
    }

    /** Holds the stack, or an empty hand for null, and asks the open machine for a refund. */
    private void refund(Integer ticketValue) {
        // Starts from the empty stack, so passing null tests a main hand with nothing in it.
        class_1799 ticket = class_1799.field_8037;
        if (ticketValue != null) {
            ticket = new class_1799(ModItems.TICKET);
            ticket.method_7948().method_10569("ticket_value", ticketValue);
        }
        host.hold(ticket);
        press(tr("gui.mjtm.refund_ticket"));
        press(tr("gui.mjtm.refund_mainhand"));
    }

    @Test
    void ticketInTheMainHandIsRefunded() {
        open();
        refund(null);
        assertEquals(tr("message.mjtm.no_ticket_in_mainhand"), host.lastMessage());
        // A ticket worth 0 is refused; one worth 120 is taken and pays back 120 in the payment
        // item.
        refund(0);
        assertEquals(tr("message.mjtm.ticket_not_refundable"), host.lastMessage());

        refund(120);
        assertEquals(0, count(ModItems.TICKET));
        assertEquals(120, count(class_1802.field_8687));
    }

    @Test
    void icCardIsBoughtAndToppedUp() {
        open();
        press(tr("gui.mjtm.add_ic_balance"));
        press(tr("gui.mjtm.buy_ic_card"));
        // Buying a card needs at least one payment item in hand.
        assertEquals(tr("message.mjtm.need_one_emerald"), host.lastMessage());

        host.hold(new class_1799(class_1802.field_8687, 40));
        press(tr("gui.mjtm.add_ic_balance"));
        press(tr("gui.mjtm.buy_ic_card"));
        // The card costs 1 of the 40 held.
        assertEquals(1, count(ModItems.IC_CARD));
        press(tr("gui.mjtm.add_ic_balance"));
        type(0, "30");
        press(tr("gui.mjtm.add_balance"));
        // The payment stack is still the held stack, so the top-up fails for want of a card in
        // hand.
        assertEquals(tr("message.mjtm.no_ic_card_in_mainhand"), host.lastMessage());

        // Moves field_7545 to the card's slot index, after which the next top-up finds the card in
        // hand.
        host.player.method_31548().field_7545 = host.player.method_31548().field_7547.indexOf(
                host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(ModItems.IC_CARD)).findFirst().orElseThrow());
        press(tr("gui.mjtm.add_ic_balance"));
        type(0, "30");
        press(tr("gui.mjtm.add_balance"));
        assertEquals(30, tags(ModItems.IC_CARD).get(0).method_10550("balance"));
        // 40 − 1 for the card − 30 for the balance leaves 9; the preset balance records only the
        // 30 top-up.
        assertEquals(40 - 1 - 30, count(class_1802.field_8687));
        assertEquals(30, preset.getEmeraldBalance());
    }

    @Test
    void commutingPassCostsThePriceShownAndExpiresByPlayTime() {
        giveEmeralds(20);
        // Records 5000 on this player statistic, and the pass expiry is counted on top of it.
        host.player.method_14248().method_15023(host.player, class_3468.field_15419.method_14956(class_3468.field_15417), 5000);
        open();
        press(tr("gui.mjtm.buy_commuting_pass"));
        pick("　[Main] Local");
        chooseStations("Tokyo", "Yokohama");
        // 101 is not accepted: the page keeps its next button, and 5 is typed instead.
        type(0, "101");
        press(tr("gui.mjtm.next"));
        assertTrue(buttons().contains(tr("gui.mjtm.next")));
        type(0, "5");
        press(tr("gui.mjtm.next"));
        String shown = buttons().stream().filter(b -> b.startsWith(tr("gui.mjtm.total_fare"))).findFirst().orElseThrow();
        press(tr("gui.mjtm.buy"));

        // With 5 entered, the price is ceil(100 × (1.5 + 0.4 × 4)) = 310, leaving 1280 − 310 =
        // 970, and the expiry is 5000 + 5 × 24000 = 125000.
        int price = (int) Math.ceil(100 * (1.5 + 0.4 * 4));
        assertEquals(tr("gui.mjtm.total_fare") + ": " + price + " [I_EMERALD]", shown);
        assertEquals(1280 - price, count(class_1802.field_8687));
        class_2487 pass = tags(ModItems.COMMUTING_PASS).get(0);
        assertEquals(5000 + 5 * 24000, pass.method_10537("expire_play_time"));
        assertEquals(preset.getId(), pass.method_10558("preset_id"));
        assertEquals("Yokohama", pass.method_10558("to_station"));
    }

    @Test
    void fullInventoryDropsWhatTheMachineHandsOut() {
        // Sets the first station's cost to next to 10, so the one-period Tokyo–Yokohama pass later
        // costs ceil(10 × 1.5) = 15.
        main.getSortedStations().get(0).setCostToNext(10);
        host.player.method_31548().method_5447(1, new class_1799(class_1802.field_8687, 64));
        reserveTwo();
        var slots = host.player.method_31548().field_7547;
        // Fills every empty slot with a wrench, so anything the machine hands out later has
        // nowhere to go except a slot that gets emptied.
        for (int i = 0; i < slots.size(); i++) if (slots.get(i).method_7960()) slots.set(i, new class_1799(ModItems.WRENCH));
        open();
        refund(120);
        press(tr("gui.mjtm.receive_ticket"));
        pick("Local Tokyo→Yokohama ×2");
        press(tr("gui.mjtm.buy_commuting_pass"));
        pick("　[Main] Local");
        chooseStations("Tokyo", "Yokohama");
        type(0, "1");
        press(tr("gui.mjtm.next"));
        press(tr("gui.mjtm.buy"));

        List<class_1799> dropped = host.player.getDroppedStacks();
        // The 120 refund fills the freed slot with 64 and drops 56. The two reserved tickets and
        // the pass drop as single stacks, and 64 + 64 − 15 = 113 stay in the inventory.
        assertEquals(List.of(56, 1, 1, 1), dropped.stream().map(class_1799::method_7947).toList());
        assertEquals(List.of(class_1802.field_8687, ModItems.TICKET, ModItems.TICKET, ModItems.COMMUTING_PASS), dropped.stream().map(class_1799::method_7909).toList());
        assertEquals(64 + 64 - 15, count(class_1802.field_8687));
    }

    @Test
    void lineFilterLimitsBothTicketLists() {
        LineData coast = preset.addLine("Coast");
        LineData hills = preset.addLine("Hills");
        for (LineData line : List.of(coast, hills)) {
            TicketTypeData ticket = new TicketTypeData(line.getName(), line.getName() + " Local", 1.0);
            ticket.setLineId(line.getId());
            preset.getTicketTypes().add(ticket);
        }
        // The filter toggles Main and Coast on, so Hills tickets must appear in neither list.
        machine().toggleFilteredLineId(main.getId());
        machine().toggleFilteredLineId(coast.getId());
        open();

        press(tr("gui.mjtm.buy_ticket"));
        List<String> buyRows = rows();
        press(tr("gui.mjtm.back"));
        press(tr("gui.mjtm.buy_commuting_pass"));
        List<String> passRows = rows();

        assertTrue(buyRows.contains(" [Coast] Coast Local") && buyRows.contains(" [Main] Local"));
        assertTrue(buyRows.stream().noneMatch(r -> r.contains("Hills")));
        // Pass rows start with a different leading space from buy rows and may carry text after
        // the name, hence startsWith.
        assertTrue(passRows.stream().anyMatch(r -> r.startsWith("　[Coast] Coast Local")));
        assertTrue(passRows.stream().anyMatch(r -> r.startsWith("　[Main] Local")));
        assertTrue(passRows.stream().noneMatch(r -> r.contains("Hills")));
    }
}
