/*
 * Client-side screen that walks the player from a preset to one of its lines to one of that line's
 * stations, then sends the choice with an enter/exit flag for the gate position held by
 * GateScreenHandler. The current step and the selections live in fields seeded from the handler.
 * Each selection, back or toggle callback edits them and calls method_25426 again, which adds the
 * gate-type toggle and then the widgets of the current step. Presets are read from
 * ClientPresetCache on every rebuild and every frame, and a selection the cache no longer holds
 * drops the screen back a step. Only the STATION step sends SetGateC2SPacket.
 */
package com.evrolix.screen.gate;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class GateScreen extends class_465<GateScreenHandler> {
    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/wrench.png");

    @Environment(EnvType.CLIENT)
    private enum GateStep {
        PRESET,   // プリセット選択
        LINE,
        STATION
    }

    /**
     * Starts at PRESET even when the handler carries an existing setting; the seeded ids only mark
     * the matching rows with ▶ as the player steps forward.
     */
    private GateStep gateStep = GateStep.PRESET;
    private String selectedPresetId = "";
    private String selectedLineId   = "";
    private String selectedStationName = "";
    /**
     * Flipped by the toggle button without touching gateStep, so switching enter/exit keeps the
     * current step and all selections.
     */
    private boolean isEnter = true;  // true=入場ゲート, false=出場ゲート

    public GateScreen(GateScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Both sizes are 256 to match the 256 by 256 texture region drawn in method_2389.
        this.field_2792  = 256;
        this.field_2779 = 256;
        this.selectedPresetId    = handler.getCurrentPresetId();
        this.selectedLineId      = handler.getCurrentLineId();
        this.selectedStationName = handler.getCurrentStationName();
        this.isEnter             = handler.isEnter();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centres the 256-wide panel: with field_22789 of 400 the left edge is (400 - 256) / 2 =
        // 72; method_2389 repeats the same arithmetic.
        int x = (this.field_22789  - this.field_2792)  / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        this.method_37067();

        // 入場/出場スイッチ: 常時表示（プリセットステップでも使用可能）
        String gateTypeLabel = class_2561.method_43471("gui.mjtm.gate_type").getString() + ": "
                + (isEnter ? class_2561.method_43471("gui.mjtm.gate_enter").getString()
                : class_2561.method_43471("gui.mjtm.gate_exit").getString());
        // The label text is computed from isEnter before the button is built, so the callback
        // re-runs method_25426 to build a fresh button showing the new gate type.
        CustomButton gateTypeButton = CustomButton.create(
                class_2561.method_43470(gateTypeLabel),
                btn -> { isEnter = !isEnter; method_25426(); }
        ).dimensions(x + 10, y + 18, 236, 20).build();
        this.method_37063(gateTypeButton);

        // Exactly one step builder runs per call; the LINE and STATION builders may call
        // method_25426 again themselves and return early when the cache no longer holds their
        // selection.
        switch (gateStep) {
            case PRESET  -> initPresetStep(x, y);
            case LINE    -> initLineStep(x, y);
            case STATION -> initStationStep(x, y);
        }
    }

    // ═══════════════════════════════════════════════════
    //  Step 0: プリセット選択
    // ═══════════════════════════════════════════════════
    private void initPresetStep(int x, int y) {
        // 入場/出場スイッチは method_25426() 共通で追加済み
        final int lY = y + 55;
        // Read fresh on each rebuild, so presets added or removed in the cache appear the next
        // time method_25426 runs.
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        ScrollableList list = new ScrollableList(this.field_22787, 236, 50, lY, lY + 50, 20);
        list.method_25333(x + 10);

        for (TicketPreset preset : presets) {
            // Compared against the id seeded from the handler, so on first open the gate's current
            // preset is the one marked.
            boolean sel = selectedPresetId.equals(preset.getId());
            String lbl = (sel ? "▶ " : "　") + preset.getName();
            list.addItem(lbl, sel, lb -> {
                selectedPresetId = preset.getId();
                // Line and station are cleared because they belong to the previous preset and
                // would otherwise carry over into the next steps.
                selectedLineId   = "";
                selectedStationName = "";
                gateStep = GateStep.LINE;
                method_25426();
            });
        }
        this.method_37063(list);

        // 保存ボタン（PRESETステップでは無効 - LINEまで進む必要あり）
        CustomButton saveBtn = CustomButton.create(
                class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {})
                .dimensions(x + 10, y + 225, 110, 20).build();
        // The save and station buttons on this step have empty handlers and only keep the footer
        // the same as in the STATION step.
        this.method_37063(saveBtn);

        // ステーション表示ボタン（無効）
        String stLabel = class_2561.method_43471("gui.mjtm.no_station").getString();
        CustomButton stBtn = CustomButton.create(
                class_2561.method_43470(stLabel), btn -> {})
                .dimensions(x + 126, y + 225, 120, 20).build();
        this.method_37063(stBtn);
    }

    // ═══════════════════════════════════════════════════
    //  Step 1: 路線選択
    // ═══════════════════════════════════════════════════
    private void initLineStep(int x, int y) {
        // 選択されたプリセットを取得
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst().orElse(null);
        // The return matters: without it, preset.getName() below would run on null after the
        // fallback has already rebuilt the PRESET widgets.
        if (preset == null) { gateStep = GateStep.PRESET; method_25426(); return; }

        // 戻るボタン
        CustomButton backBtn = CustomButton.create(
                class_2561.method_43470("← " + preset.getName()), btn -> {
            // Going back keeps selectedPresetId, so the preset list still marks the one just left.
            selectedLineId = ""; selectedStationName = "";
            gateStep = GateStep.PRESET; method_25426();
        }).dimensions(x + 10, y + 53, 236, 18).build();
        this.method_37063(backBtn);

        List<LineData> lines = preset.getLines();
        final int lY = y + 80;
        ScrollableList list = new ScrollableList(this.field_22787, 236, 100, lY, lY + 100, 20);
        list.method_25333(x + 10);

        for (LineData line : lines) {
            boolean sel = selectedLineId.equals(line.getId());
            String lbl = (sel ? "▶ " : "　") + line.getName();
            list.addItem(lbl, sel, lb -> {
                // The station is reset so a name picked on another line never carries over; this
                // also leaves canSave false until a station is chosen.
                selectedLineId = line.getId();
                selectedStationName = "";
                gateStep = GateStep.STATION; method_25426();
            });
        }
        this.method_37063(list);

        // 保存ボタン（LINEステップでは無効 - 駅選択まで進む必要あり）
        CustomButton saveBtn = CustomButton.create(
                class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {})
                .dimensions(x + 10, y + 225, 110, 20).build();
        this.method_37063(saveBtn);

        String stLabel = class_2561.method_43471("gui.mjtm.no_station").getString();
        CustomButton stBtn = CustomButton.create(
                class_2561.method_43470(stLabel), btn -> {})
                .dimensions(x + 126, y + 225, 120, 20).build();
        this.method_37063(stBtn);
    }

    // ═══════════════════════════════════════════════════
    //  Step 2: 駅選択
    // ═══════════════════════════════════════════════════
    private void initStationStep(int x, int y) {
        // 選択されたプリセットと路線を取得
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst().orElse(null);
        if (preset == null) { gateStep = GateStep.PRESET; method_25426(); return; }
        LineData line = preset.getLine(selectedLineId);
        // A line missing from the preset clears selectedLineId and falls back to LINE, which in
        // turn falls back to PRESET if the preset itself is gone.
        if (line == null) { selectedLineId = ""; gateStep = GateStep.LINE; method_25426(); return; }

        // 戻るボタン
        CustomButton backBtn = CustomButton.create(
                class_2561.method_43470("← " + line.getName()), btn -> {
            selectedStationName = "";
            gateStep = GateStep.LINE; method_25426();
        }).dimensions(x + 10, y + 53, 236, 18).build();
        this.method_37063(backBtn);

        // 駅一覧スクロールリスト
        List<StationData> stations = line.getSortedStations();
        final int lY = y + 80;
        ScrollableList list = new ScrollableList(this.field_22787, 236, 100, lY, lY + 100, 20);
        list.method_25333(x + 10);

        for (StationData station : stations) {
            // Stations are matched by name rather than id, so two stations sharing a name on one
            // line would both show ▶.
            boolean sel = selectedStationName.equals(station.getName());
            String lbl = (sel ? "▶ " : "　") + station.getName();
            list.addItem(lbl, sel, lb -> {
                selectedStationName = station.getName();
                // Picking a station stays on the STATION step; the rebuild recomputes canSave and
                // the footer label.
                method_25426();
            });
        }
        this.method_37063(list);

        // 保存ボタン
        boolean canSave = !selectedPresetId.isEmpty() && !selectedLineId.isEmpty() && !selectedStationName.isEmpty();
        CustomButton saveBtn = CustomButton.create(
                class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {
            if (canSave) {
                // The position comes from the handler received when the screen opened, so the
                // packet targets that position whatever the player selected.
                ClientPlayNetworking.send(ModPackets.SET_GATE,
                        SetGateC2SPacket.create(field_2797.getGatePos(),
                                selectedPresetId, selectedLineId,
                                selectedStationName,
                                isEnter));
                // Reached only after a send; a click with canSave false leaves the screen open.
                class_310.method_1551().field_1724.method_7346();
            }
        }).dimensions(x + 10, y + 225, 110, 20).build();
        this.method_37063(saveBtn);

        // 選択中ステーション名表示
        String stationLabel = selectedStationName.isEmpty()
                ? class_2561.method_43471("gui.mjtm.no_station").getString()
                : class_2561.method_43471("gui.mjtm.current_station").getString() + ": " + selectedStationName;

        CustomButton stBtn = CustomButton.create(
                class_2561.method_43470(stationLabel), btn -> {})
                .dimensions(x + 126, y + 225, 120, 20).build();
        this.method_37063(stBtn);
    }

    // ═══════════════════════════════════════════════════
    //  レンダリング
    // ═══════════════════════════════════════════════════
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789  - this.field_2792)  / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Draws a 256 by 256 area from the texture's origin at the panel's top-left, matching the
        // panel size set in the constructor.
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F, field_2792, field_2779, 256, 256);

        switch (gateStep) {
            case PRESET -> {
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.gate_settings").getString(),
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.route_select").getString(),
                        x + 10, y + 43, 0xFFFFFF, false);
            }
            case LINE -> {
                List<TicketPreset> presets = ClientPresetCache.getPresets();
                // Names are looked up again each frame; if the cache no longer holds the preset or
                // line, the header shows "Unknown" instead of failing.
                Optional<TicketPreset> preset = presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst();
                String presetName = preset.map(TicketPreset::getName).orElse("Unknown");
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.gate_settings").getString() + " - " + presetName,
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.route_select").getString(),
                        x + 10, y + 43, 0xFFFFFF, false);
            }
            case STATION -> {
                List<TicketPreset> presets = ClientPresetCache.getPresets();
                Optional<TicketPreset> preset = presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst();
                String presetName = preset.map(TicketPreset::getName).orElse("Unknown");
                // flatMap sends a missing preset and a missing line to the same "Unknown"
                // fallback.
                String lineName = preset.flatMap(p -> p.getLines().stream().filter(l -> l.getId().equals(selectedLineId)).findFirst().map(LineData::getName)).orElse("Unknown");
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.gate_settings").getString() + " - " + presetName + " / " + lineName,
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.station_select").getString(),
                        x + 10, y + 43, 0xFFFFFF, false);
            }
        }
    }

    /**
     * Empty body: all text for this screen is drawn by method_2389.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // method_25420 is called ahead of super.method_25394, so whatever it draws comes first in
        // the frame.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
