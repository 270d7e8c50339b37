/*
 * Checks the client side of startup. Every screen handler type must have a screen factory, the
 * four block entity types must have renderers, and exactly four client receivers must be
 * registered. Then a preset is created on the server and a second player joins; the client's
 * preset cache must then hold just that preset.
 */
package com.evrolix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.evrolix.ModHost;
import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.screen.ModScreens;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_5616;

import org.junit.jupiter.api.Test;

class ClientStartTest {

    @Test
    void onInitializeClientRegistersScreensRenderersAndReceivers() {
        ModHost host = ModHost.start();

        for (class_3917<?> type : List.of(ModScreens.WRENCH_SCREEN_HANDLER, ModScreens.TICKET_MACHINE_SCREEN_HANDLER,
                ModScreens.SMARTPHONE_SCREEN_HANDLER, ModScreens.GATE_SCREEN_HANDLER, ModScreens.NOTICE_SCREEN_HANDLER,
                ModScreens.OVERPAY_WRENCH_SCREEN_HANDLER, ModScreens.OVERPAY_MACHINE_SCREEN_HANDLER)) {
            assertNotNull(class_3929.method_17540(type));
        }
        assertNotNull(class_5616.get(ModBlockEntities.TICKET_MACHINE));
        assertNotNull(class_5616.get(ModBlockEntities.OVERPAY_MACHINE));
        assertNotNull(class_5616.get(ModBlockEntities.GATE));
        assertNotNull(class_5616.get(ModBlockEntities.IC_GATE));
        // Checked by set equality, so any new client receiver must be added here.
        assertEquals(Set.of(ModPackets.SYNC_NOTICES, ModPackets.SYNC_RESERVATIONS, ModPackets.SYNC_PRESETS,
                ModPackets.PRESET_CREATED), ClientPlayNetworking.getGlobalReceivers());

        TicketPreset preset = PresetData.get(host.server).createPreset("Tokaido");
        // The join comes after the preset exists, so the check below needs the sync that happens
        // when a player joins.
        Launcher.join(host.server, "Newcomer");

        // Exactly one id, so the cache holds nothing beyond the preset made here.
        assertEquals(List.of(preset.getId()), ClientPresetCache.getPresets().stream().map(TicketPreset::getId).toList());
    }
}
