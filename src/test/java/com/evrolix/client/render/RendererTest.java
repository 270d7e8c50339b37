/*
 * Checks the client renderers of the machines and gates, each test with its own host. One test
 * renders each block entity once into a buffer source that only records the render layers asked
 * for, then reads the block texture from the first layer. The other fires the world render event
 * with a text renderer that records every string drawn: gate labels must appear only once the
 * player holds a wrench.
 */
package com.evrolix.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolix.ModHost;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetGateC2SPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_827;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class RendererTest {
    private final ModHost host = ModHost.start();

    @SuppressWarnings("unchecked")
    private String textureDrawnFor(class_2248 block, class_2338 pos) {
        class_2586 entity = host.world().method_8321(host.place(block, pos));
        // The factory is looked up by the entity's type; the double cast only makes the generic
        // types fit.
        class_5614<class_2586> factory = (class_5614<class_2586>) (class_5614<?>) class_5616.get(entity.method_11017());
        class_827<class_2586> renderer = factory.create(new class_5614.class_5615());
        List<String> layers = new ArrayList<>();
        // Each requested layer is recorded by its text and given an empty consumer, so nothing is
        // actually drawn.
        class_4597 consumers = layer -> {
            layers.add(layer.toString());
            return new class_4588() {};
        };
        renderer.method_3569(entity, 0, new class_4587(), consumers, 0, 0);
        // The pattern keeps only the path between textures/block/ and .png. A layer naming no such
        // texture comes back unchanged and fails the comparison.
        return layers.get(0).replaceAll(".*\\[mtr_japan_ticket_mod:textures/block/(.*)\\.png]", "$1");
    }

    @Test
    void renderersDrawTheirBlocksOwnScreen() {
        // Both kinds of gate are expected to draw the same gate_screen texture.
        Map<class_2248, String> expected = Map.of(
                ModBlocks.TICKET_MACHINE, "ticket_machine_screen",
                ModBlocks.TICKET_MACHINE_TOKAI, "ticket_machine_tokai_screen",
                ModBlocks.TICKET_MACHINE_MEITETSU, "ticket_machine_meitetsu_screen",
                ModBlocks.TICKET_MACHINE_SIZUTETSU, "ticket_machine_sizutetsu_screen",
                ModBlocks.OVERPAY_MACHINE, "overpay_machine_screen",
                ModBlocks.GATE_ENTER, "gate_screen",
                ModBlocks.IC_GATE_EXIT, "gate_screen");
        int x = 0;
        for (Map.Entry<class_2248, String> entry : expected.entrySet()) {
            assertEquals(entry.getValue(), textureDrawnFor(entry.getKey(), new class_2338(x++, 64, 0)), entry.getKey().toString());
        }
    }

    @Test
    void gatePreviewLabelsConfiguredGatesNearAWrench() {
        TicketPreset preset = host.seedPreset();
        class_2338 gate = host.place(ModBlocks.GATE_ENTER, new class_2338(3, 64, 3));
        class_2338 icGate = host.place(ModBlocks.IC_GATE_EXIT, new class_2338(-3, 64, 3));
        String lineId = preset.getLines().get(0).getId();
        ClientPlayNetworking.send(ModPackets.SET_GATE, SetGateC2SPacket.create(gate, preset.getId(), lineId, "Tokyo", true));
        ClientPlayNetworking.send(ModPackets.SET_GATE, SetGateC2SPacket.create(icGate, preset.getId(), lineId, "Odawara", false));
        // Asks for a preset sync before rendering, since the labels include Main, the line name
        // from the preset.
        ClientPlayNetworking.send(ModPackets.REQUEST_SYNC_PRESETS, net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create());
        List<String> drawn = new ArrayList<>();
        class_310 client = class_310.method_1551();
        // Swaps in a text renderer that records each string before drawing it. The finally block
        // puts a plain one back, so the swapped renderer does not outlive this test.
        client.field_1772 = new class_327() {
            @Override
            public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                                    class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
                drawn.add(text);
                return super.method_27521(text, x, y, color, shadow, matrix, vertexConsumers, layerType, backgroundColor, light);
            }
        };
        class_4184 camera = new class_4184();
        // The camera sits at (0, 65, 0), near both gates at x 3 and x -3.
        camera.method_19322(new class_243(0, 65, 0));
        try {
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderEvents.WorldRenderContext(new class_4587(), camera));
            // Without a wrench in hand nothing is labelled.
            assertEquals(List.of(), drawn);

            host.hold(new class_1799(ModItems.WRENCH));
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderEvents.WorldRenderContext(new class_4587(), camera));
        } finally {
            client.field_1772 = new class_327();
        }
        // Each gate gets three labels in order: type, station, line. The IC exit's labels are
        // drawn before those of the ticket entry gate.
        assertEquals(List.of("IC EXIT", "Odawara", "Main", "ENTER", "Tokyo", "Main"), drawn);
        // Rendering the preview leaves the gate's stored station unchanged.
        assertEquals("Tokyo", ((GateBlockEntity) host.world().method_8321(gate)).getStationName());
    }
}
