/*
 * Tests the ticket gates end to end, with a fresh host per test seeded with the Tokaido preset.
 * Its Main line runs Tokyo, Yokohama, Odawara, with costs 100 and 150 between neighbours. Gates
 * are placed and configured through the same SET_GATE packet their screen sends, then used by the
 * player holding a ticket, an IC card or a commuting pass. Results are read back from the block's
 * STATE or TYPE property, the player's last chat message, the last sound played and the item's
 * NBT. The cases cover station matching, fares and balance, the used-ticket return, the timed
 * close and sounds.
 */
package com.evrolix.block;

import static net.minecraft.ScreenUser.pick;
import static net.minecraft.ScreenUser.press;
import static net.minecraft.ScreenUser.screen;
import static net.minecraft.ScreenUser.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.ModHost;
import com.evrolix.ModSounds;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.data.LineData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.screen.gate.GateScreen;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3414;
import net.minecraft.class_3468;
import net.minecraft.class_3542;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GateTest {
    private ModHost host;
    private TicketPreset preset;
    private LineData line;
    /**
     * Each gate takes the next x at z 5, so gates within one test never overlap.
     */
    private int nextX;

    @BeforeEach
    void start() {
        host = ModHost.start();
        preset = host.seedPreset();
        // The single Main line that seedPreset creates.
        line = preset.getLines().get(0);
    }

    /** A gate placed and set up through the SET_GATE packet, as its screen sends it. */
    private class_2338 gate(class_2248 block, String station, boolean enter) {
        class_2338 pos = host.place(block, new class_2338(nextX++, 64, 5));
        // Setup goes through the mod's packet handling rather than the entity's setters, as in
        // play.
        ClientPlayNetworking.send(ModPackets.SET_GATE, SetGateC2SPacket.create(pos, preset.getId(), line.getId(), station, enter));
        return pos;
    }

    private String state(class_2338 pos) {
        // Ticket gates and IC gates declare separate STATE properties, so the block at pos decides
        // which one to read.
        boolean ic = host.world().method_8320(pos).method_26204() instanceof IcGateBlock;
        return value(pos, ic ? IcGateBlock.STATE : GateBlock.STATE);
    }

    private String value(class_2338 pos, class_2769<?> property) {
        // The properties are enums implementing class_3542, whose method_15434 gives the names the
        // tests compare, such as open, closed or ticket_held.
        return ((class_3542) host.world().method_8320(pos).method_11654(property)).method_15434();
    }

    private class_265 collision(class_2338 pos) {
        class_2680 state = host.world().method_8320(pos);
        // Null is passed as the shape context; the tests only ask whether the shape is empty.
        return state.method_26204().method_9549(state, host.world(), pos, null);
    }

    private class_3414 lastSound() {
        var sounds = host.world().getPlayedSounds();
        // Throws an index error if no sound has been played yet.
        return sounds.get(sounds.size() - 1).sound();
    }

    private class_1799 ticket(String item, String from, String to) {
        // "used" selects USED_TICKET and any other value gives a fresh TICKET; both carry
        // from_station and to_station in their NBT.
        class_1799 stack = new class_1799(item.equals("used") ? ModItems.USED_TICKET : ModItems.TICKET);
        stack.method_7948().method_10582("from_station", from);
        stack.method_7948().method_10582("to_station", to);
        return stack;
    }

    private static String text(String key, Object... args) {
        // Builds the translated text with its arguments, so an expected message can be compared
        // with the player's last message.
        return class_2561.method_43469(key, args).getString();
    }

    @Test
    void wrenchSetsTheGateUp() {
        for (class_2248 block : List.of(ModBlocks.GATE_ENTER, ModBlocks.IC_GATE_ENTER)) {
            class_2338 pos = host.place(block, new class_2338(nextX++, 64, 0));
            host.hold(new class_1799(ModItems.WRENCH));
            host.use(pos);
            assertInstanceOf(GateScreen.class, screen());
            // The button shows the current type, enter; pressing it switches the gate to exit,
            // which the TYPE check after applying confirms.
            press(tr("gui.mjtm.gate_type") + ": " + tr("gui.mjtm.gate_enter"));
            // List entries are shown with a leading full-width space, so each pick label must
            // include it.
            pick("　Tokaido");
            pick("　Main");
            pick("　Yokohama");
            // Applying closes the screen and stores the chosen line and station on the block
            // entity.
            press(tr("gui.mjtm.apply_gate"));

            assertNull(screen());
            assertEquals("exit", value(pos, block instanceof IcGateBlock ? IcGateBlock.TYPE : GateBlock.TYPE));
            var entity = host.world().method_8321(pos);
            String station = entity instanceof GateBlockEntity g ? g.getStationName() : ((IcGateBlockEntity) entity).getStationName();
            // Ticket gates and IC gates have different entity classes, so each field is read
            // through whichever one is there.
            String lineId = entity instanceof GateBlockEntity g ? g.getLineId() : ((IcGateBlockEntity) entity).getLineId();
            assertEquals("Yokohama", station);
            assertEquals(line.getId(), lineId);
        }
    }

    @Test
    void ticketIsHeldAtEntryAndTakenAtExit() {
        class_2338 enter = gate(ModBlocks.GATE_ENTER, "Tokyo", true);
        class_2338 exit = gate(ModBlocks.GATE_EXIT, "Odawara", false);

        host.hold(ticket("ticket", "Yokohama", "Odawara"));
        host.use(enter);
        // A ticket from Yokohama is refused at the Tokyo entry. The second argument is Tokyo
        // followed by a full-width closing parenthesis, exactly as the message is expected.
        assertEquals(text("message.mjtm.invalid_entry_station", "Yokohama", "Tokyo）"), host.lastMessage());
        assertEquals("closed", state(enter));

        host.hold(ticket("ticket", "Tokyo", "Odawara"));
        host.use(enter);
        // A matching ticket leaves the hand and is held by the gate, whose state becomes
        // ticket_held.
        assertEquals("ticket_held", state(enter));
        assertTrue(host.player.method_6047().method_7960());
        // Using the gate again while it holds the ticket closes it and returns a USED_TICKET into
        // the inventory, still carrying to_station Odawara.
        host.use(enter);
        assertEquals("closed", state(enter));
        class_1799 used = host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(ModItems.USED_TICKET)).findFirst().orElseThrow();
        assertEquals("Odawara", used.method_7969().method_10558("to_station"));

        // A used ticket ending at Yokohama is refused at the Odawara exit, and the message names
        // both stations.
        host.hold(ticket("used", "Tokyo", "Yokohama"));
        host.use(exit);
        assertEquals(text("message.mjtm.invalid_exit_station", "Yokohama", "Odawara"), host.lastMessage());
        // The returned used ticket, which ends at Odawara, opens the exit and is taken from the
        // hand.
        host.hold(used);
        host.use(exit);
        assertEquals("open", state(exit));
        assertTrue(host.player.method_6047().method_7960());
    }

    @Test
    void icCardIsChargedTheFareBetweenItsStations() {
        // Runs once with IC gates and once with ticket gates, so plain gates must also accept IC
        // cards.
        for (boolean ic : List.of(true, false)) {
            class_2338 enter = gate(ic ? ModBlocks.IC_GATE_ENTER : ModBlocks.GATE_ENTER, "Tokyo", true);
            class_2338 exit = gate(ic ? ModBlocks.IC_GATE_EXIT : ModBlocks.GATE_EXIT, "Odawara", false);
            class_1799 card = new class_1799(ModItems.IC_CARD);
            card.method_7948().method_10569("balance", 300);
            host.hold(card);

            // Exiting before any entry is refused because the card carries no entry record.
            host.use(exit);
            assertEquals(tr("message.mjtm.no_entry_record"), host.lastMessage());
            // Entering writes the station and the line and preset ids into the card's NBT. Later
            // edits through nbt change the held card, which the fare checks below rely on.
            host.use(enter);
            class_2487 nbt = card.method_7969();
            assertEquals(List.of("Tokyo", line.getId(), preset.getId()),
                    List.of(nbt.method_10558("entry_station"), nbt.method_10558("entry_line_id"), nbt.method_10558("entry_preset_id")));
            assertEquals("open", state(enter));
            // A second entry with the record still present is refused.
            host.use(enter);
            assertEquals(tr("message.mjtm.already_entered"), host.lastMessage());

            // Tokyo to Odawara costs 100 + 150 = 250, so a balance of 200 is refused with both
            // numbers in the message, and the exit stays closed.
            nbt.method_10569("balance", 200);
            host.use(exit);
            assertEquals(text("message.mjtm.insufficient_balance", 250, 200), host.lastMessage());
            assertEquals("closed", state(exit));
            nbt.method_10569("balance", 300);
            host.use(exit);
            // With 300 the fare is taken, leaving 300 - 250 = 50, and the entry keys are removed
            // from the card.
            assertEquals(50, nbt.method_10550("balance"));
            assertTrue(!nbt.method_10545("entry_station") && !nbt.method_10545("entry_preset_id"));
            assertEquals("open", state(exit));
        }
    }

    @Test
    void heldTicketIsDroppedWhenTheInventoryIsFull() {
        class_2338 enter = gate(ModBlocks.GATE_ENTER, "Tokyo", true);
        host.hold(ticket("ticket", "Tokyo", "Odawara"));
        host.use(enter);
        // Fills all 36 main inventory slots with full stacks, so the returned ticket cannot fit
        // anywhere.
        for (int slot = 0; slot < 36; slot++) host.player.method_31548().method_5447(slot, new class_1799(class_1802.field_8687, 64));

        host.use(enter);

        assertEquals("closed", state(enter));
        // The used ticket is dropped instead, still carrying to_station Odawara.
        class_1799 dropped = host.player.getDroppedStacks().get(0);
        assertTrue(dropped.method_31574(ModItems.USED_TICKET));
        assertEquals("Odawara", dropped.method_7969().method_10558("to_station"));
    }

    @Test
    void icCardIsChargedOnItsEntryLineAtAGateOfAnotherLine() {
        // A Branch line that also has an Odawara but has no costs set.
        LineData branch = preset.addLine("Branch");
        branch.addStation("Odawara");
        branch.addStation("Hakone");
        for (boolean ic : List.of(true, false)) {
            class_2338 enter = gate(ic ? ModBlocks.IC_GATE_ENTER : ModBlocks.GATE_ENTER, "Tokyo", true);
            class_2338 exit = host.place(ic ? ModBlocks.IC_GATE_EXIT : ModBlocks.GATE_EXIT, new class_2338(nextX++, 64, 5));
            // The exit is set to Odawara on the Branch line, not on Main.
            ClientPlayNetworking.send(ModPackets.SET_GATE, SetGateC2SPacket.create(exit, preset.getId(), branch.getId(), "Odawara", false));
            class_1799 card = new class_1799(ModItems.IC_CARD);
            card.method_7948().method_10569("balance", 300);
            host.hold(card);

            host.use(enter);
            host.use(exit);

            // The charge is still Main's 250 from the card's entry line, leaving 50 of 300.
            assertEquals(50, card.method_7969().method_10550("balance"));
        }
    }

    @Test
    void commutingPassOpensItsOwnStationsWhileValid() {
        class_2338 enter = gate(ModBlocks.GATE_ENTER, "Tokyo", true);
        class_2338 exit = gate(ModBlocks.GATE_EXIT, "Yokohama", false);
        class_1799 pass = new class_1799(ModItems.COMMUTING_PASS);
        class_2487 nbt = pass.method_7948();
        // The pass starts out tied to another preset; the steps below change one NBT field at a
        // time to reach each refusal in turn.
        nbt.method_10582("preset_id", "other");
        nbt.method_10582("from_station", "Tokyo");
        nbt.method_10582("to_station", "Odawara");
        // The pass holds while the player's play-time statistic is below 1000: at exactly 1000 it
        // is expired, at 999 it is still valid.
        nbt.method_10544("expire_play_time", 1000);
        host.hold(pass);
        var playTime = class_3468.field_15419.method_14956(class_3468.field_15417);

        host.use(enter);
        assertEquals(tr("message.mjtm.invalid_pass_preset"), host.lastMessage());
        nbt.method_10582("preset_id", preset.getId());
        // With the right preset, the Yokohama exit still refuses a Tokyo to Odawara pass: only the
        // pass's own end stations open, not those between them.
        host.use(exit);
        assertEquals(text("message.mjtm.invalid_exit_station", "Odawara", "Yokohama"), host.lastMessage());
        host.player.method_14248().method_15023(host.player, playTime, 1000);
        host.use(enter);
        assertEquals(tr("message.mjtm.pass_expired"), host.lastMessage());
        assertEquals("closed", state(enter));

        host.player.method_14248().method_15023(host.player, playTime, 999);
        host.use(enter);
        assertEquals("open", state(enter));
        // Once to_station is Yokohama the exit opens, and the pass stays in the hand, unlike a
        // ticket.
        nbt.method_10582("to_station", "Yokohama");
        host.use(exit);
        assertEquals("open", state(exit));
        assertTrue(host.player.method_6047().method_31574(ModItems.COMMUTING_PASS));
    }

    @Test
    void openGateClosesItself60TicksLater() {
        // A fresh IC card with no balance tag opens the entry gate.
        class_2338 enter = gate(ModBlocks.IC_GATE_ENTER, "Tokyo", true);
        host.hold(new class_1799(ModItems.IC_CARD));
        host.use(enter);

        // After 59 ticks the gate is still open, with an empty collision shape. The 60th tick
        // closes it, and the shape is solid again.
        for (int tick = 0; tick < 59; tick++) host.server.method_3748();
        assertEquals("open", state(enter));
        assertTrue(collision(enter).method_1110());
        host.server.method_3748();
        assertEquals("closed", state(enter));
        assertFalse(collision(enter).method_1110());
    }

    @Test
    void gatesSoundSuccessAndFailure() {
        for (class_2248 block : List.of(ModBlocks.GATE_ENTER, ModBlocks.IC_GATE_ENTER)) {
            class_2338 enter = gate(block, "Tokyo", true);
            // The smartphone is refused, so the gate plays GATE_FAIL; the IC card that follows
            // opens it and plays GATE_SUCCESS.
            host.hold(new class_1799(ModItems.SMARTPHONE));
            host.use(enter);
            assertEquals(ModSounds.GATE_FAIL, lastSound());
            host.hold(new class_1799(ModItems.IC_CARD));
            host.use(enter);
            assertEquals(ModSounds.GATE_SUCCESS, lastSound());
        }
    }
}
