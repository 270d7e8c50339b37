/*
 * Client-side three-step picker: the player chooses a ticket preset, then one of its lines, then
 * one of that line's stations, and the choice is sent to the server for one machine position. The
 * current step and the three selections live in fields seeded from the handler. Every list click
 * updates them and re-runs the setup method, which clears the widgets and builds the branch named
 * by overpayStep. The background pass draws titles for the same step and looks the names up again
 * in ClientPresetCache. Only the station step's apply button sends a packet and closes the screen.
 */
package com.evrolix.screen.overpay;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetOverpayMachineC2SPacket;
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
public class OverpayWrenchScreen extends class_465<OverpayWrenchScreenHandler> {
    /**
     * Drawn as a 256 by 256 region from texture origin 0,0, which matches the panel size set in
     * the constructor.
     */
    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/wrench.png");

    /**
     * Steps run PRESET, then LINE, then STATION; each back button moves exactly one step toward
     * PRESET.
     */
    @Environment(EnvType.CLIENT)
    private enum OverpayStep { PRESET, LINE, STATION }

    /**
     * Picks both the setup branch and the title set; every change to it is followed by a rebuild
     * through the setup method.
     */
    private OverpayStep overpayStep = OverpayStep.PRESET;
    /**
     * An empty string means nothing is chosen; choosing at a higher level clears the lower
     * selections, so a line or station never outlives the preset it came from.
     */
    private String selectedPresetId = "";
    private String selectedLineId   = "";
    private String selectedStationName = "";

    public OverpayWrenchScreen(OverpayWrenchScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The panel is 256 by 256 and is centered by the origin math in setup and background, e.g.
        // a 480-wide window gives x = (480 - 256) / 2 = 112.
        this.field_2792  = 256;
        this.field_2779 = 256;
        // Seeds the selections from the machine's stored configuration so saved entries appear
        // marked; the step still starts at PRESET.
        this.selectedPresetId    = handler.getCurrentPresetId();
        this.selectedLineId      = handler.getCurrentLineId();
        this.selectedStationName = handler.getCurrentStationName();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // Widgets from the previous step are removed first, so repeated rebuilds on each click do
        // not stack lists and buttons.
        this.method_37067();

        switch (overpayStep) {
            case PRESET  -> initPresetStep(x, y);
            case LINE    -> initLineStep(x, y);
            case STATION -> initStationStep(x, y);
        }
    }

    /**
     * Preset list spans y+55 to y+105 with 20-pixel rows, so about two and a half rows show before
     * scrolling.
     */
    private void initPresetStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        int presetY = y + 55;
        ScrollableList presetList = new ScrollableList(
                this.field_22787, 236, 50, presetY, presetY + 50, 20);
        presetList.method_25333(x + 10);
        for (TicketPreset preset : presets) {
            boolean sel = selectedPresetId.equals(preset.getId());
            // A marked row gets an arrow prefix, and other rows get a wide blank, so names stay
            // roughly aligned.
            presetList.addItem((sel ? "▶ " : "　") + preset.getName(), sel, lbl -> {
                // Picking a preset invalidates any earlier line and station and advances to LINE.
                selectedPresetId = preset.getId();
                selectedLineId   = "";
                selectedStationName = "";
                overpayStep = OverpayStep.LINE;
                this.method_25426();
            });
        }
        this.method_37063(presetList);
        // The footer buttons are laid out the same in every step so the row keeps its position;
        // here both actions are empty.
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {})
                .dimensions(x + 10, y + 225, 110, 20).build());
        String stationLabel = class_2561.method_43471("gui.mjtm.no_station").getString();
        this.method_37063(CustomButton.create(
                class_2561.method_43470(stationLabel), btn -> {})
                .dimensions(x + 126, y + 225, 120, 20).build());
    }

    private void initLineStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets.stream()
                .filter(p -> p.getId().equals(selectedPresetId))
                .findFirst().orElse(null);
        // If no cached preset has the selected id, fall back to PRESET and rebuild; the return
        // stops building on widgets that were just cleared.
        if (preset == null) { overpayStep = OverpayStep.PRESET; this.method_25426(); return; }

        // The back button clears line and station but keeps the preset id, so the preset list
        // shows it marked again.
        this.method_37063(CustomButton.create(
                class_2561.method_43470("← " + preset.getName()),
                btn -> { selectedLineId = ""; selectedStationName = ""; overpayStep = OverpayStep.PRESET; this.method_25426(); })
                .dimensions(x + 10, y + 53, 236, 18).build());

        List<LineData> lines = preset.getLines();
        // Line and station lists sit lower than the preset list, at y+80, to leave room for the
        // back button at y+53, and are 100 pixels tall.
        int lineY = y + 80;
        ScrollableList lineList = new ScrollableList(
                this.field_22787, 236, 100, lineY, lineY + 100, 20);
        lineList.method_25333(x + 10);
        for (LineData line : lines) {
            boolean sel = selectedLineId.equals(line.getId());
            lineList.addItem((sel ? "▶ " : "　") + line.getName(), sel, lbl -> {
                // Choosing a line clears any station from an earlier line and advances to STATION.
                selectedLineId      = line.getId();
                selectedStationName = "";
                overpayStep         = OverpayStep.STATION;
                this.method_25426();
            });
        }
        this.method_37063(lineList);
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {})
                .dimensions(x + 10, y + 225, 110, 20).build());
        String stationLabel = class_2561.method_43471("gui.mjtm.no_station").getString();
        this.method_37063(CustomButton.create(
                class_2561.method_43470(stationLabel), btn -> {})
                .dimensions(x + 126, y + 225, 120, 20).build());
    }

    private void initStationStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets.stream()
                .filter(p -> p.getId().equals(selectedPresetId))
                .findFirst().orElse(null);
        // The preset must be resolved again here because this step can be reached straight from a
        // rebuild, not only from the line step.
        if (preset == null) { overpayStep = OverpayStep.PRESET; this.method_25426(); return; }

        LineData line = preset.getLine(selectedLineId);
        // An unknown line id is cleared and the screen drops to LINE, where the preset is still
        // valid.
        if (line == null) { selectedLineId = ""; overpayStep = OverpayStep.LINE; this.method_25426(); return; }

        this.method_37063(CustomButton.create(
                class_2561.method_43470("← " + line.getName()),
                btn -> { selectedStationName = ""; overpayStep = OverpayStep.LINE; this.method_25426(); })
                .dimensions(x + 10, y + 53, 236, 18).build());

        List<StationData> stations = line.getSortedStations();
        int stationY = y + 80;
        ScrollableList stationList = new ScrollableList(
                this.field_22787, 236, 100, stationY, stationY + 100, 20);
        stationList.method_25333(x + 10);
        for (StationData station : stations) {
            boolean sel = selectedStationName.equals(station.getName());
            // Picking a station stays in STATION; the rebuild moves the marker and refreshes
            // canSave and the station label.
            stationList.addItem((sel ? "▶ " : "　") + station.getName(), sel, lbl -> {
                selectedStationName = station.getName();
                this.method_25426();
            });
        }
        this.method_37063(stationList);

        // This is evaluated once per build and captured by the apply lambda. Because each station
        // click rebuilds, it follows the selection: entering the step with no station gives false,
        // and the next rebuild after a click gives true.
        boolean canSave = !selectedPresetId.isEmpty()
                && !selectedLineId.isEmpty()
                && !selectedStationName.isEmpty();

        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.apply_gate"),
                btn -> {
                    if (canSave) {
                        // The packet pairs the handler's machine position with the three selected
                        // values.
                        ClientPlayNetworking.send(ModPackets.SET_OVERPAY_MACHINE,
                                SetOverpayMachineC2SPacket.create(
                                        this.field_2797.getMachinePos(),
                                        selectedPresetId, selectedLineId, selectedStationName));
                        // The screen closes through the client player only after the packet is
                        // sent.
                        class_310.method_1551().field_1724.method_7346();
                    }
                })
                .dimensions(x + 10, y + 225, 110, 20).build());

        // Shows the chosen station after the translated prefix, or the translated "no station"
        // text while none is chosen.
        String stationLabel = selectedStationName.isEmpty()
                ? class_2561.method_43471("gui.mjtm.no_station").getString()
                : class_2561.method_43471("gui.mjtm.current_station").getString() + ": " + selectedStationName;
        this.method_37063(CustomButton.create(
                class_2561.method_43470(stationLabel), btn -> {})
                .dimensions(x + 126, y + 225, 120, 20).build());
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789  - this.field_2792)  / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Same centering as setup, so the texture lines up with the widget coordinates.
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F,
                this.field_2792, this.field_2779, 256, 256);

        switch (overpayStep) {
            case PRESET -> {
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.overpay_wrench_settings").getString(),
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.route_select").getString(),
                        x + 10, y + 43, 0xFFFFFF, false);
            }
            case LINE -> {
                // Names are looked up on every frame; a missing preset prints "Unknown" instead of
                // failing.
                List<TicketPreset> presets = ClientPresetCache.getPresets();
                Optional<TicketPreset> preset = presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst();
                String presetName = preset.map(TicketPreset::getName).orElse("Unknown");
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.overpay_wrench_settings").getString()
                                + " - " + presetName,
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.route_select").getString(),
                        x + 10, y + 43, 0xFFFFFF, false);
            }
            case STATION -> {
                List<TicketPreset> presets = ClientPresetCache.getPresets();
                Optional<TicketPreset> preset = presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst();
                String presetName = preset.map(TicketPreset::getName).orElse("Unknown");
                // The line name comes from a scan of getLines and falls back to "Unknown" when
                // either the preset or the line is missing.
                String lineName = preset.flatMap(p -> p.getLines().stream()
                        .filter(l -> l.getId().equals(selectedLineId)).findFirst()
                        .map(LineData::getName)).orElse("Unknown");
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.overpay_wrench_settings").getString()
                                + " - " + presetName + " / " + lineName,
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.station_select").getString(),
                        x + 10, y + 43, 0xFFFFFF, false);
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The dimmed backdrop is drawn before super so the panel and widgets are painted on top of
        // it.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Left empty so the inherited title and inventory labels are not drawn; titles come from the
     * background pass instead.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }
}
