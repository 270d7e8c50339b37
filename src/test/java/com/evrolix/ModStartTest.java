/*
 * Checks that starting the mod registers all of its content. A fresh host is started, and each
 * registry read through ids() is compared with the exact set of paths the mod should own there.
 * Block items are matched back to their blocks, and the number of server packet receivers is
 * pinned. A final command, typed as the player, must leave an IC card in the player's inventory.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.item.ModItems;

import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1747;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ModStartTest {

    /**
     * Keeps only ids whose namespace is the mod's, so ids from the game or other mods never affect
     * the comparisons. The result is a set of paths, so order and duplicates are dropped.
     */
    private static Set<String> ids(class_2378<?> registry) {
        return registry.method_10235().stream()
                .filter(id -> id.method_12836().equals(MtrJapanTicketMod.MOD_ID))
                .map(class_2960::method_12832)
                .collect(Collectors.toSet());
    }

    @Test
    void onInitializeRegistersEverythingOfTheMod() {
        ModHost host = ModHost.start();

        // Every block here must also have a block item under the same path, as the loop below
        // checks. A new block has to be added to this set, or the exact equality on the registry
        // fails.
        Set<String> blocks = Set.of("ticket_machine", "overpay_machine", "ticket_machine_tokai",
                "ticket_machine_meitetsu", "ticket_machine_sizutetsu", "ticket_machine_side",
                "ticket_machine_sideflat", "ticket_machine_bottom", "ic_gate_enter", "ic_gate_exit",
                "gate_enter", "gate_exit");
        assertEquals(blocks, ids(class_7923.field_41175));
        Set<String> items = Set.of("wrench", "smartphone", "ticket", "ic_card", "used_ticket", "notice", "commuting_pass");
        // 19 item ids in all: the 12 block items plus these 7 plain items. That is why items are
        // checked by count and containment rather than by set equality.
        assertEquals(19, ids(class_7923.field_41178).size());
        assertTrue(ids(class_7923.field_41178).containsAll(items));
        // For each block path, the item under the same id must be a class_1747 whose method_7711
        // returns that very block, so an item tied to the wrong block fails.
        for (String block : blocks) {
            class_1747 item = assertInstanceOf(class_1747.class,
                    class_7923.field_41178.method_10223(new class_2960(MtrJapanTicketMod.MOD_ID, block)));
            assertEquals(class_7923.field_41175.method_10223(new class_2960(MtrJapanTicketMod.MOD_ID, block)), item.method_7711());
        }
        assertEquals(Set.of("ticket_machine", "overpay_machine", "gate", "ic_gate"), ids(class_7923.field_41181));
        assertEquals(Set.of("wrench_screen", "ticket_machine_screen", "smartphone_screen", "gate_screen",
                "notice_screen", "overpay_machine_screen", "overpay_wrench_screen"), ids(class_7923.field_41187));
        assertEquals(Set.of("mjtm_group"), ids(class_7923.field_44687));
        assertEquals(Set.of("gate_success", "gate_fail"), ids(class_7923.field_41172));
        assertEquals(ModSounds.GATE_SUCCESS, class_7923.field_41172.method_10223(new class_2960(MtrJapanTicketMod.MOD_ID, "gate_success")));
        // Pins the number of global server receivers at 33, so adding or removing a packet handler
        // changes this count.
        assertEquals(33, ServerPlayNetworking.getGlobalReceivers().size());

        // The command names Tester, the player ModHost.start joins with; the card may land in any
        // slot of field_7547, so the whole list is searched.
        host.command("/mjtm give ic Tester 250");
        assertTrue(host.player.method_31548().field_7547.stream().anyMatch(s -> s.method_31574(ModItems.IC_CARD)));
    }
}
