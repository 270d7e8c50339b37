/*
 * Client entry point that sets up icons, block entity renderers and screens, and connects the
 * networking that fills the client caches. On joining a world it asks the server for presets. Each
 * reply arrives in a receiver that parses the buffer at once, then uses client.execute to store
 * the result in ClientNoticeCache, ClientReservationCache or ClientPresetCache and refresh the
 * matching screen if it is open. The preset-created reply goes only to an open WrenchScreen.
 */
package com.evrolix.client;

import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.client.icon.ModIcons;
import com.evrolix.client.render.GateBlockEntityRenderer;
import com.evrolix.client.render.GatePreviewRenderer;
import com.evrolix.client.render.OverpayMachineBlockEntityRenderer;
import com.evrolix.client.render.TicketMachineBlockEntityRenderer;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SyncNoticesS2CPacket;
import com.evrolix.network.packet.SyncPresetsS2CPacket;
import com.evrolix.screen.ModScreens;
import com.evrolix.screen.gate.GateScreen;
import com.evrolix.screen.machine.TicketMachineScreen;
import com.evrolix.screen.notice.NoticeScreen;
import com.evrolix.screen.overpay.OverpayMachineScreen;
import com.evrolix.screen.overpay.OverpayWrenchScreen;
import com.evrolix.screen.smartphone.SmartphoneScreen;
import com.evrolix.screen.wrench.WrenchScreen;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3929;
import net.minecraft.class_5616;

@Environment(EnvType.CLIENT)
public class MtrJapanTicketModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModIcons.init();

        // プレイヤーログイン時にプリセット情報を要求
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
            ClientPlayNetworking.send(ModPackets.REQUEST_SYNC_PRESETS, new class_2540(Unpooled.buffer()))
        );

        // ブロックエンティティレンダラー登録
        class_5616.method_32144(ModBlockEntities.TICKET_MACHINE, TicketMachineBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.OVERPAY_MACHINE, OverpayMachineBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.GATE, GateBlockEntityRenderer::new);
        // Both kinds of gate share one renderer class.
        class_5616.method_32144(ModBlockEntities.IC_GATE, GateBlockEntityRenderer::new);

        // 改札プレビュー表示を初期化
        GatePreviewRenderer.init();

        // 画面登録
        class_3929.method_17542(ModScreens.WRENCH_SCREEN_HANDLER, WrenchScreen::new);
        class_3929.method_17542(ModScreens.TICKET_MACHINE_SCREEN_HANDLER, TicketMachineScreen::new);
        class_3929.method_17542(ModScreens.SMARTPHONE_SCREEN_HANDLER, SmartphoneScreen::new);
        class_3929.method_17542(ModScreens.GATE_SCREEN_HANDLER, GateScreen::new);
        class_3929.method_17542(ModScreens.NOTICE_SCREEN_HANDLER, NoticeScreen::new);
        class_3929.method_17542(ModScreens.OVERPAY_WRENCH_SCREEN_HANDLER, OverpayWrenchScreen::new);
        class_3929.method_17542(ModScreens.OVERPAY_MACHINE_SCREEN_HANDLER, OverpayMachineScreen::new);

        // 告知情報受信（画面を開いていれば再描画）
        ClientPlayNetworking.registerGlobalReceiver(ModPackets.SYNC_NOTICES,
            (client, handler, buf, sender) -> {
                // The buffer is parsed inside the handler and only the finished list is passed to
                // client.execute, so cache writes and screen refreshes run on the client thread.
                List<NoticeEntry> notices = SyncNoticesS2CPacket.read(buf);
                client.execute(() -> {
                    ClientNoticeCache.update(notices);
                    // Only a notice screen that is currently open gets refreshed.
                    if (client.field_1755 instanceof NoticeScreen ns) ns.refresh();
                });
            });

        // 予約一覧受信
        ClientPlayNetworking.registerGlobalReceiver(ModPackets.SYNC_RESERVATIONS,
            (client, handler, buf, sender) -> {
                // The wire format is an int count, then for each entry four strings, two ints and
                // one string. This order must match the sending side exactly, or every later field
                // is read out of place.
                int count = buf.readInt();
                List<ClientReservationCache.Entry> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ClientReservationCache.Entry e = new ClientReservationCache.Entry();
                    e.reservationId  = buf.method_19772();
                    e.ticketTypeName = buf.method_19772();
                    e.fromName       = buf.method_19772();
                    e.toName         = buf.method_19772();
                    e.personCount    = buf.readInt();
                    e.totalCost      = buf.readInt();
                    e.presetId       = buf.method_19772();
                    list.add(e);
                }
                // The list is fully built before the handoff; only the cache swap runs on the
                // client thread.
                client.execute(() -> ClientReservationCache.update(list));
            });

        // プリセット同期パケット受信
        ClientPlayNetworking.registerGlobalReceiver(ModPackets.SYNC_PRESETS,
            (client, handler, buf, sender) -> {
                List<TicketPreset> presets = SyncPresetsS2CPacket.read(buf);
                client.execute(() -> {
                    ClientPresetCache.update(presets);
                    // After the cache holds the new presets, an open wrench screen or ticket
                    // machine screen is refreshed.
                    if (client.field_1755 instanceof WrenchScreen ws)
                        ws.refresh();
                    if (client.field_1755 instanceof TicketMachineScreen tms)
                        tms.refresh();
                });
            });

        // プリセット作成完了通知受信
        ClientPlayNetworking.registerGlobalReceiver(ModPackets.PRESET_CREATED,
            (client, handler, buf, sender) -> {
                // The id is read before the handoff; if no wrench screen is open when the task
                // runs, the id is dropped.
                String newPresetId = buf.method_19772();
                client.execute(() -> {
                    if (client.field_1755 instanceof WrenchScreen ws) {
                        ws.onPresetCreated(newPresetId);
                    }
                });
            });
    }
}
