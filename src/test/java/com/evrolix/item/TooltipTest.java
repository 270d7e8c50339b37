/*
 * Renders the tooltips of the mod's items from hand-built tags and compares the lines, in order,
 * with literal or translated strings. ModHost.start() runs once for the whole class, because the
 * tests only build new stacks and never change the host. tooltip() puts the given tag, which may
 * be null, on a fresh stack and collects the lines the item adds.
 */
package com.evrolix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolix.ModHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TooltipTest {

    @BeforeAll
    static void start() {
        ModHost.start();
    }

    private static List<String> tooltip(class_1792 item, class_2487 nbt) {
        class_1799 stack = new class_1799(item);
        // A null tag leaves the stack untagged, which lets the tests check each item's fallback
        // lines.
        stack.method_7980(nbt);
        List<class_2561> lines = new ArrayList<>();
        item.method_7851(stack, null, lines, class_1836.field_41070);
        return lines.stream().map(class_2561::getString).toList();
    }

    /**
     * Expected strings use the resolved text of a key, so the assertions do not depend on the
     * wording in the language file.
     */
    private static String tr(String key) {
        return class_2561.method_43471(key).getString();
    }

    /**
     * A ticket tag with every optional field filled in: train, express fee, car name, seat type
     * and car fee.
     */
    private static class_2487 ticketTag() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("from_station", "Tokyo");
        nbt.method_10582("to_station", "Odawara");
        nbt.method_10569("ticket_value", 300);
        nbt.method_10582("train_name", "Hikari");
        nbt.method_10569("express_fee", 50);
        nbt.method_10582("car_name", "Green");
        nbt.method_10582("seat_type", "指定席");
        nbt.method_10569("car_fee", 75);
        return nbt;
    }

    @Test
    void ticketAndUsedTicketShowTrainSeatStationsAndFees() {
        // Order: train name, then car and seat with the express label appended, then stations,
        // then value, then both fees on one line.
        List<String> expected = List.of("Hikari", "Green 指定席" + tr("tooltip.mjtm.express_ticket"), "Tokyo → Odawara",
                tr("tooltip.mjtm.ticket_value") + ": 300 💎",
                tr("tooltip.mjtm.express_fee") + ": +50💎 " + tr("tooltip.mjtm.car_fee") + ": +75💎");
        assertEquals(expected, tooltip(ModItems.TICKET, ticketTag()));
        // A used ticket renders exactly the same lines from the same tag.
        assertEquals(expected, tooltip(ModItems.USED_TICKET, ticketTag()));

        class_2487 plain = new class_2487();
        plain.method_10582("from_station", "Tokyo");
        plain.method_10582("to_station", "Yokohama");
        plain.method_10569("ticket_value", 100);
        // Without train or car fields only the stations and value lines remain, and with no tag at
        // all nothing is shown.
        assertEquals(List.of("Tokyo → Yokohama", tr("tooltip.mjtm.ticket_value") + ": 100 💎"), tooltip(ModItems.TICKET, plain));
        assertEquals(List.of(), tooltip(ModItems.TICKET, null));
    }

    @Test
    void passCardPhoneAndWrenchShowTheirTags() {
        class_2487 pass = new class_2487();
        pass.method_10582("from_station", "Tokyo");
        pass.method_10582("to_station", "Yokohama");
        // The expiry is stored as a long and passed to the pass_expire translation as one, so both
        // strings format alike.
        pass.method_10544("expire_play_time", 72000);
        pass.method_10569("ticket_value", 310);
        assertEquals(List.of("Tokyo → Yokohama", class_2561.method_43469("tooltip.mjtm.pass_expire", 72000L).getString(),
                tr("tooltip.mjtm.ticket_value") + ": 310 💎"), tooltip(ModItems.COMMUTING_PASS, pass));

        class_2487 card = new class_2487();
        card.method_10569("balance", 420);
        card.method_10582("entry_station", "Tokyo");
        assertEquals(List.of(class_2561.method_43469("tooltip.mjtm.ic_balance", 420).getString(),
                class_2561.method_43469("tooltip.mjtm.ic_entry_station", "Tokyo").getString()), tooltip(ModItems.IC_CARD, card));
        // A card with no tag still shows a balance line, reading 0.
        assertEquals(List.of(class_2561.method_43469("tooltip.mjtm.ic_balance", 0).getString()), tooltip(ModItems.IC_CARD, null));

        class_2487 phone = new class_2487();
        phone.method_10569("coupon_balance", 12);
        // The smartphone lines are literal text rather than translation keys, so they are compared
        // as written.
        assertEquals(List.of("クーポン残高: 12", "右クリックで予約・お知らせを確認"), tooltip(ModItems.SMARTPHONE, phone));
        // The wrench shows its hint even without a tag.
        assertEquals(List.of(tr("tooltip.mjtm.wrench_hint")), tooltip(ModItems.WRENCH, null));
    }
}
