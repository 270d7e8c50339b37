/*
 * Runs the mjtm command tree through ModHost and checks the feedback, errors, suggestions and item
 * tags it leaves on the player Tester. Each test gets a new host from ModHost.start() in start().
 * host.command takes the line with its leading slash. complete() instead hands the dispatcher a
 * line without one and waits for its suggestions. Fares rest on the seeded Tokaido preset, whose
 * Main line charges 250 from Tokyo to Odawara.
 */
package com.evrolix.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.ModHost;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.item.ModItems;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModCommandsTest {
    /**
     * Replaced before every test; the player, the server and the seeded preset all come from it.
     */
    private ModHost host;

    @BeforeEach
    void start() {
        host = ModHost.start();
    }

    /**
     * Turns feedback or error text into plain strings, so assertions can compare them with literal
     * messages.
     */
    private static List<String> texts(List<class_2561> texts) {
        return texts.stream().map(class_2561::getString).toList();
    }

    /**
     * Collects each stack in the player's inventory list that matches the item, so two stacks of
     * one item show up as two entries.
     */
    private List<class_1799> stacksOf(net.minecraft.class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).toList();
    }

    /**
     * Asks the server's dispatcher for completions as this player would get them; join() blocks
     * until the suggestions are ready.
     */
    private List<String> complete(String line) {
        return host.server.method_3734().method_9235()
                .getCompletionSuggestions(line, new class_2168(host.server, host.player)).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void giveIcGivesACardWithTheBalance() {
        class_2168 source = host.command("/mjtm give ic Tester 300");

        assertEquals(List.of("Gave Tester an IC card with balance 300"), texts(source.getFeedback()));
        assertEquals(300, stacksOf(ModItems.IC_CARD).get(0).method_7969().method_10550("balance"));
        // A negative balance is rejected while the argument is parsed, so the card count stays at
        // the one card from the first command.
        class_2168 negative = host.command("/mjtm give ic Tester -5");
        assertTrue(texts(negative.getErrors()).get(0).contains("less than 0"));
        assertEquals(1, stacksOf(ModItems.IC_CARD).size());
    }

    @Test
    void playersWithoutOperatorRightsCannotRunThem() {
        // At level 0 the line fails as an unknown command with the generic error, and no card is
        // handed out.
        host.player.setPermissionLevel(0);

        class_2168 source = host.command("/mjtm give ic Tester 300");

        assertEquals(List.of("Unknown or incomplete command, see below for error"), texts(source.getErrors()));
        assertTrue(stacksOf(ModItems.IC_CARD).isEmpty());
    }

    @Test
    void giveTicketWritesTheFareAndNamesWithSpaces() {
        TicketPreset preset = host.seedPreset();
        preset.setName("Tokaido Line");
        TicketTypeData express = new TicketTypeData("express", "Super Express", 1.0);
        express.setLineId(preset.getLines().get(0).getId());
        express.setHasExpressFee(true);
        express.setExpressFeeMultiplier(0.5);
        express.setTrainName("Kodama");
        preset.getTicketTypes().add(express);

        // Quoted arguments let the preset and ticket names contain spaces; the trailing 2 is the
        // ticket count, and the tickets arrive as two separate stacks.
        class_2168 source = host.command("/mjtm give ticket Tester \"Tokaido Line\" \"Super Express\" Tokyo Odawara 2");

        assertEquals(List.of("Gave Tester 2 ticket(s)"), texts(source.getFeedback()));
        List<class_1799> tickets = stacksOf(ModItems.TICKET);
        assertEquals(2, tickets.size());
        class_2487 nbt = tickets.get(0).method_7969();
        assertEquals("Super Express", nbt.method_10558("ticket_name"));
        assertEquals("Tokyo", nbt.method_10558("from_station"));
        assertEquals("Odawara", nbt.method_10558("to_station"));
        assertEquals(ModHost.station(preset.getLines().get(0), "Tokyo").getId(), nbt.method_10558("from_id"));
        assertEquals("express", nbt.method_10558("ticket_type_id"));
        // Tokyo to Odawara costs 250, and the 0.5 express multiplier adds 125, so the stored value
        // is 375 with 125 kept apart as express_fee.
        assertEquals(250 + 125, nbt.method_10550("ticket_value"));
        assertEquals(125, nbt.method_10550("express_fee"));
        assertEquals("Kodama", nbt.method_10558("train_name"));
    }

    @Test
    void giveTicketNamesEachLookupThatFails() {
        TicketPreset preset = host.seedPreset();
        // A ticket type bound to a line id that the preset lacks, so the line lookup can be made
        // to fail on its own.
        TicketTypeData stray = new TicketTypeData("stray", "Stray", 1.0);
        stray.setLineId("no-such-line");
        preset.getTicketTypes().add(stray);

        // Each command gets one argument wrong in lookup order (preset, ticket type, line,
        // station), and the error names only that lookup.
        assertEquals(List.of("Preset not found"), texts(host.command("/mjtm give ticket Tester Nowhere Local Tokyo Yokohama").getErrors()));
        assertEquals(List.of("Ticket type not found"), texts(host.command("/mjtm give ticket Tester Tokaido Green Tokyo Yokohama").getErrors()));
        assertEquals(List.of("Line not found"), texts(host.command("/mjtm give ticket Tester Tokaido Stray Tokyo Yokohama").getErrors()));
        assertEquals(List.of("Station not found"), texts(host.command("/mjtm give ticket Tester Tokaido Local Tokyo Osaka").getErrors()));
        assertTrue(stacksOf(ModItems.TICKET).isEmpty());
    }

    @Test
    void completionListsPresetsTicketsAndStations() {
        host.seedPreset();

        // Every suggestion comes wrapped in quotes, the form a multi-word name must be typed in.
        assertEquals(List.of("\"Tokaido\""), complete("mjtm give ticket Tester "));
        assertEquals(List.of("\"Local\""), complete("mjtm give ticket Tester Tokaido "));
        // The partial quoted token still yields every station of Main, not only the ones that
        // begin with Tok.
        assertEquals(List.of("\"Tokyo\"", "\"Yokohama\"", "\"Odawara\""), complete("mjtm give ticket Tester Tokaido Local \"Tok"));
    }

    @Test
    void addBalanceTopsUpTheFirstIcCard() {
        // Run before any card exists: the command errors and gives nothing.
        assertEquals(List.of("You have no IC card"), texts(host.command("/mjtm add balance 50").getErrors()));
        host.command("/mjtm give ic Tester 100");
        host.command("/mjtm give ic Tester 7");

        // Only the first IC card found is topped up: 100 + 50 = 150, while the second card keeps
        // 7.
        class_2168 source = host.command("/mjtm add balance 50");

        assertEquals(List.of("Added 50 to IC card balance (now 150)"), texts(source.getFeedback()));
        assertEquals(List.of(150, 7), stacksOf(ModItems.IC_CARD).stream().map(s -> s.method_7969().method_10550("balance")).toList());
    }

    @Test
    void addCouponNeedsTheTargetsSmartphone() {
        // The coupon command needs a smartphone in the target's inventory and errors without one.
        assertEquals(List.of("Tester has no smartphone"), texts(host.command("/mjtm add coupon Tester 3").getErrors()));
        host.player.method_7270(new class_1799(ModItems.SMARTPHONE));

        // Coupons add up on the phone's tag, 3 then 4 making 7, while the feedback names only the
        // latest grant.
        host.command("/mjtm add coupon Tester 3");
        class_2168 source = host.command("/mjtm add coupon Tester 4");

        assertEquals(List.of("Gave Tester 4 coupons"), texts(source.getFeedback()));
        assertEquals(7, stacksOf(ModItems.SMARTPHONE).get(0).method_7969().method_10550("coupon_balance"));
    }
}
