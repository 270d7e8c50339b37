/*
 * Tests the smartphone reservation screen and the notice screen end to end on a host started fresh
 * for each test. They act only through clicked buttons, picked rows and typed fields. Each test
 * checks both sides: the server's NoticeData, ReservationData and preset balance, and what the
 * client shows through ClientNoticeCache and the screen's rows and buttons. The reservation tests
 * depend on the seeded preset, whose Local ticket on Tokaido runs from Tokyo to Odawara at 250
 * emeralds per person. Sending and deactivating notices need operator rights, and both
 * reservations and notices must outlive a host restart.
 */
package com.evrolix.screen.smartphone;

import static net.minecraft.ScreenUser.buttons;
import static net.minecraft.ScreenUser.field;
import static net.minecraft.ScreenUser.pick;
import static net.minecraft.ScreenUser.press;
import static net.minecraft.ScreenUser.rows;
import static net.minecraft.ScreenUser.screen;
import static net.minecraft.ScreenUser.tr;
import static net.minecraft.ScreenUser.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.ModHost;
import com.evrolix.client.ClientNoticeCache;
import com.evrolix.data.CarData;
import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.ReservationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;
import com.evrolix.screen.notice.NoticeScreen;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmartphoneAndNoticeTest {
    private ModHost host;
    /**
     * Seeded in start; its id ties a sale notice to it, and its emerald balance receives what each
     * reservation pays.
     */
    private TicketPreset preset;

    @BeforeEach
    void start() {
        host = ModHost.start();
        preset = host.seedPreset();
    }

    private class_1799 smartphone() {
        // Takes the first smartphone stack; orElseThrow fails the test with NoSuchElementException
        // when there is none, so each test hands one out before opening the phone.
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(ModItems.SMARTPHONE)).findFirst().orElseThrow();
    }

    private int emeralds() {
        // Sums the counts of every matching stack, so eight stacks of 64 read as 512.
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(class_1802.field_8687)).mapToInt(class_1799::method_7947).sum();
    }

    /**
     * Precondition: the player owns a smartphone, since smartphone() throws otherwise.
     */
    private void openPhone() {
        host.hold(smartphone());
        host.useItem();
        assertInstanceOf(SmartphoneScreen.class, screen());
    }

    /** Reserves Tokyo to Odawara for the persons, using the coupons. */
    private void reserve(int persons, int coupons) {
        press("[I_ADD] " + tr("gui.mjtm.new_reservation"));
        pick("Tokaido");
        pick("Local");
        // Until a station is chosen, the station buttons carry the select prompt and a ▼, so press
        // must match that exact text.
        press(tr("gui.mjtm.departure") + ": " + tr("gui.mjtm.select") + " ▼");
        pick("Tokyo");
        press(tr("gui.mjtm.arrival") + ": " + tr("gui.mjtm.select") + " ▼");
        pick("Odawara");
        press(tr("gui.mjtm.next"));
        // On the passenger page, field 0 takes the person count and field 1 the coupons to spend.
        type(0, String.valueOf(persons));
        type(1, String.valueOf(coupons));
        press(tr("gui.mjtm.reserve"));
    }

    @Test
    void noticesAreSentWithSalesAndDeactivated() {
        host.hold(new class_1799(ModItems.NOTICE));
        host.useItem();
        assertInstanceOf(NoticeScreen.class, screen());

        // Sending while the text field is still empty must add nothing; the count of one checked
        // below relies on it.
        press(tr("gui.mjtm.notice_send"));
        type(0, "Delays on the Main line");
        press(tr("gui.mjtm.notice_send"));
        type(0, "Spring sale");
        // The button labelled sale_off turns the sale on, which adds field 1 for the discount
        // percent and the preset rows picked below.
        press(tr("gui.mjtm.sale_off"));
        type(1, "150");
        // Preset rows start with a full-width space, so the prefix includes it.
        pick("　Tokaido");
        // Toggling the sale and picking a preset rebuild the page, keeping what was typed.
        assertEquals(List.of("Spring sale", "150"), List.of(field(0).method_1882(), field(1).method_1882()));
        // A discount of 150 percent is refused, so only the first notice exists afterwards.
        press(tr("gui.mjtm.notice_send"));
        assertEquals(1, NoticeData.get(host.server).getAllNotices().size());
        type(1, "20");
        press(tr("gui.mjtm.notice_send"));

        NoticeEntry sale = NoticeData.get(host.server).getActiveSale(preset.getId());
        assertEquals(20, sale.getDiscountPercent());
        // The client cache already holds both active notices without the screen being reopened.
        assertEquals(2, ClientNoticeCache.getActiveNotices().size());
        press(tr("gui.mjtm.notice_manage_tab"));
        assertEquals(List.of("Delays on the Main line", "Spring sale [" + tr("gui.mjtm.sale_label") + " 20%OFF]"), rows());

        // Picking a row asks for confirmation, and yes deactivates that notice.
        pick("Delays");
        press(tr("gui.mjtm.yes"));
        assertEquals(List.of(sale.getId()), NoticeData.get(host.server).getActiveNotices().stream().map(NoticeEntry::getId).toList());
        assertEquals(List.of("Spring sale"), ClientNoticeCache.getActiveNotices().stream().map(NoticeEntry::getText).toList());
        assertEquals(List.of("Spring sale [" + tr("gui.mjtm.sale_label") + " 20%OFF]"), rows());
    }

    @Test
    void noticesNeedOperatorRights() {
        // Added straight to the server data as an active plain notice, so the test can show that a
        // non-operator cannot deactivate it.
        NoticeEntry news = NoticeData.get(host.server).addNotice("Old news", false, "", 0);
        // Level 0 removes operator rights; the send and the deactivation below must both be
        // ignored.
        host.player.setPermissionLevel(0);
        host.hold(new class_1799(ModItems.NOTICE));
        host.useItem();

        type(0, "Delays on the Main line");
        press(tr("gui.mjtm.notice_send"));
        press(tr("gui.mjtm.notice_manage_tab"));
        pick("Old news");
        press(tr("gui.mjtm.yes"));

        assertEquals(List.of(news.getId()), NoticeData.get(host.server).getActiveNotices().stream().map(NoticeEntry::getId).toList());
    }

    @Test
    void reservationPaysTheFareLessSaleAndCoupons() {
        host.player.method_7270(new class_1799(ModItems.SMARTPHONE));
        // The 10 coupons must land in the phone's coupon_balance, since the balance check below
        // counts them as spent.
        host.command("/mjtm add coupon Tester 10");
        // Eight stacks of 64 give 512 emeralds, enough for the fare.
        for (int i = 0; i < 8; i++) host.player.method_7270(new class_1799(class_1802.field_8687, 64));
        NoticeData.get(host.server).addNotice("Spring sale", true, preset.getId(), 20);
        openPhone();

        reserve(2, 10);

        // Two persons at 250 make 500; the 20 percent sale takes 100 and the 10 coupons take 10
        // more, leaving 390.
        int total = 2 * 250 - 100 - 10;
        // The reply nests a coupon message for the 136 coupons this reservation earned.
        assertEquals(class_2561.method_43469("message.mjtm.ticket_reserved", total,
                class_2561.method_43469("message.mjtm.coupon_earned", 136).getString()).getString(), host.lastMessage());
        assertEquals(512 - total, emeralds());
        // Coupon balance on the phone: 10 held, 10 spent and 136 earned give 136.
        assertEquals(10 - 10 + 136, smartphone().method_7969().method_10550("coupon_balance"));
        assertEquals(total, preset.getEmeraldBalance());
        ReservationData.ReservationEntry entry = ReservationData.get(host.server).getReservations(host.player.method_5845()).get(0);
        assertEquals(total, entry.totalCost);

        host.player.method_7346();
        openPhone();
        // A reservation row shows ticket, route, persons and total, here ×2 and 390.
        assertEquals(List.of("Local Tokyo→Odawara ×2 " + total + " [I_EMERALD]"), rows());
        assertTrue(buttons().contains("[I_CP] 136"));
    }

    @Test
    void reservationShortOfEmeraldsIsRefused() {
        host.player.method_7270(new class_1799(ModItems.SMARTPHONE));
        // Only 40 emeralds against a fare of 250 for one person.
        host.player.method_7270(new class_1799(class_1802.field_8687, 40));
        openPhone();

        reserve(1, 0);

        // The refusal names the fare needed and the emeralds held, and nothing is taken or
        // recorded.
        assertEquals(class_2561.method_43469("message.mjtm.not_enough_emeralds", 250, 40).getString(), host.lastMessage());
        assertEquals(40, emeralds());
        assertTrue(ReservationData.get(host.server).getReservations(host.player.method_5845()).isEmpty());
    }

    @Test
    void backFromTheStationsSkipsTheStepsTheTicketSkipped() {
        // A ticket that needs a reserved seat on a train with reserved car 7 and free car 1 adds
        // seat steps to the booking path that the Local ticket lacks.
        VehicleData train = preset.addVehicle("Nozomi");
        train.addCar(7, "Green", 0.5, CarData.CarType.RESERVED);
        train.addCar(1, "Ordinary", 0, CarData.CarType.FREE);
        TicketTypeData reserved = new TicketTypeData("reserved", "Reserved Seat", 1.0);
        reserved.setLineId(preset.getLines().get(0).getId());
        reserved.setUseReservedSeat(true);
        reserved.setVehicleId(train.getId());
        preset.getTicketTypes().add(reserved);
        host.player.method_7270(new class_1799(ModItems.SMARTPHONE));
        openPhone();
        press("[I_ADD] " + tr("gui.mjtm.new_reservation"));
        pick("Tokaido");
        String seatRow = "[" + tr("gui.mjtm.reserved_seat") + "] Reserved Seat";

        pick(seatRow);
        press(tr("gui.mjtm.free_seat"));
        // Going back from the stations after choosing a free seat lands on the seat choice, which
        // has no rows and offers the free seat button again, so the car list is skipped.
        press("←");
        assertEquals(List.of(), rows());
        assertTrue(buttons().contains(tr("gui.mjtm.free_seat")));

        press(tr("gui.mjtm.reserved_seat"));
        pick("7");
        // With car 7 picked, three presses of ← are needed to reach the ticket list again.
        press("←");
        press("←");
        press("←");
        pick("Local");
        // The Local ticket took no seat steps, so one press of ← from the stations returns to the
        // ticket list.
        press("←");
        assertEquals(List.of("Local", seatRow), rows());
    }

    @Test
    void phoneShowsActiveNoticesAndCoupons() {
        host.player.method_7270(new class_1799(ModItems.SMARTPHONE));
        host.command("/mjtm add coupon Tester 7");
        NoticeData notices = NoticeData.get(host.server);
        notices.addNotice("Spring sale", true, preset.getId(), 20);
        // This notice is deactivated right after being added and must not show on the phone.
        notices.deactivateNotice(notices.addNotice("Old news", false, "", 0).getId());
        openPhone();

        assertTrue(buttons().contains("[I_CP] 7"));
        press("[I_NOTICE] " + tr("gui.mjtm.notice_tab"));
        // The phone's notice tab shows the sale's percent without the sale label used on the
        // notice screen.
        assertEquals(List.of("Spring sale [20%OFF]"), rows());
    }

    @Test
    void reservationsAndNoticesSurviveARestart() {
        host.player.method_7270(new class_1799(ModItems.SMARTPHONE));
        for (int i = 0; i < 8; i++) host.player.method_7270(new class_1799(class_1802.field_8687, 64));
        openPhone();
        reserve(1, 0);
        // The sale is added only after reserving, so the stored cost stays the full 250 for one
        // person.
        NoticeData.get(host.server).addNotice("Spring sale", true, preset.getId(), 20);

        ModHost restarted = host.restart();

        // The player's id from the first host still finds the reservation on the restarted server.
        ReservationData.ReservationEntry entry = ReservationData.get(restarted.server).getReservations(host.player.method_5845()).get(0);
        assertEquals(List.of("Local", "Tokyo", "Odawara", "250"), List.of(entry.ticketTypeName, entry.fromName, entry.toName, String.valueOf(entry.totalCost)));
        assertEquals(20, NoticeData.get(restarted.server).getActiveSale(preset.getId()).getDiscountPercent());
    }
}
