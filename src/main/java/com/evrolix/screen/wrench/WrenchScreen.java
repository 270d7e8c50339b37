/*
 * Builds a client-side wrench menu for editing the ticket presets held in ClientPresetCache, and
 * sends every edit to the server as a packet instead of writing to the cache itself. Nothing is
 * updated in place: each click changes a few fields, such as screenState, editTab, stationState,
 * the selected ids or deleteType, and then calls method_25426 again, which reads those fields and
 * builds the whole widget set from scratch. A preset list leads to a tabbed editor for stations,
 * ticket types, vehicles and line filters. A pending deletion replaces the editor with a yes/no
 * prompt until it is answered. The screen handler supplies the machine position, its current
 * preset and its filtered line ids.
 */
package com.evrolix.screen.wrench;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddLineC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.CopyLineC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.DeletePresetC2SPacket;
import com.evrolix.network.packet.MoveStationC2SPacket;
import com.evrolix.network.packet.RemoveCarC2SPacket;
import com.evrolix.network.packet.RemoveLineC2SPacket;
import com.evrolix.network.packet.RemoveStationC2SPacket;
import com.evrolix.network.packet.RemoveTicketTypeC2SPacket;
import com.evrolix.network.packet.RemoveVehicleC2SPacket;
import com.evrolix.network.packet.RenameLineC2SPacket;
import com.evrolix.network.packet.RenamePresetC2SPacket;
import com.evrolix.network.packet.SetFilterLineC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import org.lwjgl.glfw.GLFW;

/**
 * Wrench container screen; the constructor sets field_2792 and field_2779 to 256, the same size as
 * the texture region drawn in method_2389, and every widget is placed by offset from the panel
 * origin computed from them.
 */
@Environment(EnvType.CLIENT)
public class WrenchScreen extends class_465<WrenchScreenHandler> {

    /**
     * Drawn at full size from texture coordinates 0,0 with a declared texture size of 256 by 256.
     */
    private static final class_2960 BACKGROUND_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/gui/wrench_ticket.png");

    /**
     * Top-level view: PRESET_SELECT lists all cached presets, PRESET_EDIT shows the tabbed editor
     * for selectedPresetId.
     */
    @Environment(EnvType.CLIENT)
    private enum ScreenState { PRESET_SELECT, PRESET_EDIT }

    /**
     * Chooses which tab builder runs in PRESET_EDIT; entering a preset from the list or after
     * creation resets it to STATION.
     */
    @Environment(EnvType.CLIENT)
    private enum EditTab { STATION, TICKET, VEHICLE, FILTER }

    /**
     * Inside the station tab, LINE_LIST shows every line of the preset and LINE_EDIT shows the
     * stations of selectedLineId.
     */
    @Environment(EnvType.CLIENT)
    private enum StationState { LINE_LIST, LINE_EDIT }

    /**
     * These view fields and the selection ids below are the real state of the screen; they outlive
     * every rebuild, while widgets are recreated each time.
     */
    private ScreenState screenState = ScreenState.PRESET_SELECT;
    private EditTab editTab = EditTab.STATION;
    private StationState stationState = StationState.LINE_LIST;

    // Preset select
    private class_342 presetNameField;

    // Station tab
    private String selectedPresetId = "";
    private class_342 lineNameField;
    /**
     * An empty string means no line is selected; the line list shrinks and gains action buttons
     * when it is not empty.
     */
    private String selectedLineId = "";
    private class_342 stationNameField;
    /**
     * Set by clicking a station row; cleared whenever a cost row is clicked, so the two control
     * rows at y+183 never show together from a click.
     */
    private String selectedStationId = "";
    /**
     * Id of the station whose following cost row is selected, meaning the fare from that station
     * to the next one.
     */
    private String selectedCostStationId = "";
    private class_342 costField;
    /**
     * Kept in a field because the station row click handlers read its scroll position before
     * rebuilding, after this list has been replaced.
     */
    private ScrollableList stationList;
    /**
     * Carries the station list scroll position across rebuilds; reset to 0 whenever a different
     * line is chosen or opened.
     */
    private double stationScrollAmount = 0;

    // Ticket tab
    private class_342 ticketNameField;
    /**
     * Created only while useReservedSeat is false; the add-ticket handler then falls back to a
     * multiplier of 1.0 when it is null.
     */
    private class_342 ticketMultiplierField;
    private class_342 trainNameField;
    private class_342 expressFeeField;
    /**
     * Toggles whether the train name and express multiplier fields appear below the first row of
     * the ticket tab.
     */
    private boolean hasExpressFee = false;
    /**
     * A reserved-seat ticket hides the name and multiplier fields, requires a vehicle and uses a
     * translated fixed name.
     */
    private boolean useReservedSeat = false;
    private String selectedVehicleForTicket = "";
    /**
     * Required for every new ticket type; an empty value makes the add button report an error in
     * chat and send nothing.
     */
    private String selectedLineForTicket = "";
    private String selectedTicketId = "";

    // Vehicle tab
    private String selectedVehicleId = "";
    private class_342 vehicleNameField;
    private class_342 carNumberField, carNameField, carFeeField;
    /**
     * Seat type of the next car to add; its toggle button relabels itself on rebuild.
     */
    private boolean carIsReserved = false;

    /**
     * Which kind of entity the pending confirmation prompt will remove; NONE means no prompt.
     */
    @Environment(EnvType.CLIENT)
    private enum DeleteType { NONE, PRESET, LINE, VEHICLE, CAR, TICKET }
    /**
     * While not NONE, initPresetEditScreen shows only the confirmation buttons; deleteTargetId
     * holds the id the prompt will send.
     */
    private DeleteType deleteType = DeleteType.NONE;
    private String deleteTargetId = "";

    // Filter tab
    private Set<String> filterLineIds = new HashSet<>();
    /**
     * filterLineIds is copied from the handler only once per screen object, so later rebuilds keep
     * the local toggles instead of reloading the handler's list.
     */
    private boolean filterLoaded = false;

    // Rename states
    private boolean editingPresetName = false;
    /**
     * Recreated on each rebuild while editingPresetName is true and prefilled with the preset's
     * current name.
     */
    private class_342 presetRenameField;
    /**
     * Rename mode for the open line; the back, tab, line list and preset entry handlers all switch
     * it off.
     */
    private boolean editingLineName = false;
    private class_342 lineRenameField;

    /**
     * The handler and inventory go straight to the superclass; only the fixed 256 panel size is
     * added here.
     */
    public WrenchScreen(WrenchScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 256;
        this.field_2779 = 256;
    }

    /**
     * Shared rebuild entry point: every button handler and refresh call this after changing state,
     * and it picks the builder from screenState.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // Half of the space left around the 256 panel; all widget coordinates below are offsets
        // from this x and y.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // An empty selection, for example right after a preset delete, falls back to the preset
        // currently set on the machine.
        if (this.selectedPresetId.isEmpty()) {
            this.selectedPresetId = this.field_2797.getCurrentPresetId();
        }
        // Without the flag, each rebuild would overwrite local filter toggles with the handler's
        // snapshot from when the screen opened.
        if (!filterLoaded) {
            filterLineIds = new HashSet<>(this.field_2797.getFilteredLineIds());
            filterLoaded = true;
        }

        if (screenState == ScreenState.PRESET_SELECT) {
            initPresetSelectScreen(x, y);
        } else {
            initPresetEditScreen(x, y);
        }
    }

    // ==========================================
    // PRESET SELECT
    // ==========================================
    private void initPresetSelectScreen(int x, int y) {
        this.method_37067();

        // Preset list view: a name field with a create button on top, then one row per cached
        // preset.
        this.presetNameField = new class_342(this.field_22793, x + 10, y + 20, 150, 20,
                class_2561.method_43471("gui.mjtm.preset_name_hint"));
        this.method_37063(this.presetNameField);

        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.new_preset"), btn -> {
            String name = presetNameField.method_1882().trim();
            // Names are trimmed first, so "  ab  " sends "ab"; empty or over 20 characters sends
            // nothing and keeps the field text.
            if (name.length() >= 1 && name.length() <= 20) {
                ClientPlayNetworking.send(ModPackets.CREATE_PRESET, CreatePresetC2SPacket.create(name));
                presetNameField.method_1852("");
            }
        }).dimensions(x + 165, y + 20, 80, 20).build());

        // The list is 226 wide (256 minus 30), spans y+50 to y+190 and uses 24-pixel rows.
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        ScrollableList presetList = new ScrollableList(
                this.field_22787, this.field_2792 - 30, 140, y + 50, y + 190, 24
        );
        presetList.method_25333(x + 10);
        for (TicketPreset preset : presets) {
            // Marks and highlights the preset that the machine currently uses, not the one last
            // edited.
            boolean isApplied = preset.getId().equals(this.field_2797.getCurrentPresetId());
            String label = (isApplied ? "✓ " : "　") + preset.getName();
            // Opening a preset resets the tab, line selection and both rename modes, so no state
            // from another preset carries over.
            presetList.addItem(label, isApplied, lbl -> {
                this.selectedPresetId = preset.getId();
                this.screenState = ScreenState.PRESET_EDIT;
                this.editTab = EditTab.STATION;
                this.stationState = StationState.LINE_LIST;
                this.selectedLineId = "";
                this.editingPresetName = false;
                this.editingLineName = false;
                this.method_25426();
            });
        }
        this.method_37063(presetList);
    }

    // ==========================================
    // PRESET EDIT
    // ==========================================
    private void initPresetEditScreen(int x, int y) {
        this.method_37067();

        // Edit view: header with back, name, apply, delete, a collect button at the bottom, four
        // tab buttons, then the active tab; a pending delete returns before any of these.
        if (deleteType != DeleteType.NONE) { initDeleteConfirm(x, y); return; }

        // Back button
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.back"), btn -> {
            // Only the view changes; selectedPresetId stays set, so reopening from the list
            // replaces it anyway.
            this.screenState = ScreenState.PRESET_SELECT;
            this.editingPresetName = false;
            this.editingLineName = false;
            this.method_25426();
        }).dimensions(x + 10, y + 5, 40, 20).build());

        // Preset name with rename
        if (editingPresetName) {
            // The field is rebuilt on each pass, so any text typed before another rebuild in
            // rename mode is replaced by the cached name.
            presetRenameField = new class_342(this.field_22793, x + 55, y + 5, 105, 20, class_2561.method_43473());
            TicketPreset cur = getSelectedPreset();
            if (cur != null) presetRenameField.method_1852(cur.getName());
            this.method_37063(presetRenameField);
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.apply"), btn -> {
                String nm = presetRenameField != null ? presetRenameField.method_1882().trim() : "";
                // Invalid names (empty or over 20 after trimming) are dropped silently, but rename
                // mode still ends below.
                if (nm.length() >= 1 && nm.length() <= 20) {
                    ClientPlayNetworking.send(ModPackets.RENAME_PRESET, RenamePresetC2SPacket.create(selectedPresetId, nm));
                }
                editingPresetName = false;
                method_25426();
            }).dimensions(x + 165, y + 5, 45, 20).build());
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.no"), btn -> {
                editingPresetName = false;
                method_25426();
            }).dimensions(x + 215, y + 5, 35, 20).build());
        } else {
            // Preset name button (shows name, click to rename)
            TicketPreset cur = getSelectedPreset();
            String curName = cur != null ? cur.getName() : "";
            // Clicking the pencil button just switches to rename mode; the label shows an empty
            // name if the preset is no longer cached.
            this.method_37063(CustomButton.create(class_2561.method_43470("✎ " + curName), btn -> {
                editingPresetName = true;
                method_25426();
            }).dimensions(x + 55, y + 5, 100, 20).build());

            // Apply button
            boolean isApplied = selectedPresetId.equals(this.field_2797.getCurrentPresetId());
            // isApplied is captured at build time, so once applied the button has no effect until
            // the next rebuild changes it.
            this.method_37063(CustomButton.create(
                    class_2561.method_43471(isApplied ? "gui.mjtm.applied" : "gui.mjtm.apply"), btn -> {
                if (!isApplied) {
                    ClientPlayNetworking.send(ModPackets.SET_PRESET_TO_MACHINE,
                            SetPresetToMachineC2SPacket.create(this.field_2797.getMachinePos(), selectedPresetId));
                    // Closes the screen right after sending instead of rebuilding it.
                    class_310.method_1551().field_1724.method_7346();
                }
            }).dimensions(x + 160, y + 5, 50, 20).build());

            // Opens the confirmation prompt rather than deleting at once.
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                deleteType = DeleteType.PRESET; deleteTargetId = selectedPresetId; method_25426();
            }).dimensions(x + 215, y + 5, 35, 20).build());
        }

        // Sends only the preset id string in a raw buffer; no local state changes and no rebuild
        // follow.
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.collect"), btn -> {
            class_2540 buf = PacketByteBufs.create(); buf.method_10814(selectedPresetId);
            ClientPlayNetworking.send(ModPackets.COLLECT_EMERALD, buf);
        }).dimensions(x + 150, y + 235, 105, 20).build());

        // Tabs
        int tabY = y + 30;
        // Tabs sit at x+10, x+74, x+138 and x+202 (63 wide plus a 1-pixel gap); the last is
        // narrowed to 48 so it ends at x+250.
        int tabW = 63;
        int tabX0 = x + 10;
        // Reopening the station tab always returns to the line list with no line selected.
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.station_tab"), btn -> {
            editTab = EditTab.STATION; stationState = StationState.LINE_LIST;
            selectedLineId = ""; editingLineName = false; method_25426();
        }).dimensions(tabX0, tabY, tabW, 18).build());
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.ticket_tab"), btn -> {
            editTab = EditTab.TICKET; method_25426();
        }).dimensions(tabX0 + tabW + 1, tabY, tabW, 18).build());
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.vehicle_tab"), btn -> {
            editTab = EditTab.VEHICLE; method_25426();
        }).dimensions(tabX0 + (tabW + 1) * 2, tabY, tabW, 18).build());
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.filter_tab"), btn -> {
            editTab = EditTab.FILTER; method_25426();
        }).dimensions(tabX0 + (tabW + 1) * 3, tabY, 48, 18).build());

        // Each tab builder adds its widgets after the shared header, so it must not clear them
        // itself.
        switch (editTab) {
            case STATION -> initStationTab(x, y);
            case TICKET -> initTicketTab(x, y);
            case VEHICLE -> initVehicleTab(x, y);
            case FILTER -> initFilterTab(x, y);
        }

        if (deleteType != DeleteType.NONE) initDeleteConfirm(x, y);
    }

    /**
     * The first button only shows the question and does nothing when clicked; yes runs
     * performDelete, no clears the pending delete and rebuilds.
     */
    private void initDeleteConfirm(int x, int y) {
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.confirm_delete"), btn -> {}).dimensions(x + 40, y + 100, 180, 20).build());
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.yes"), btn -> performDelete()).dimensions(x + 60, y + 130, 60, 20).build());
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.no"), btn -> {
            deleteType = DeleteType.NONE; deleteTargetId = ""; method_25426();
        }).dimensions(x + 140, y + 130, 60, 20).build());
    }

    /**
     * Sends the removal packet chosen by deleteType with deleteTargetId, clears the selection that
     * pointed at the removed item, then resets the prompt and rebuilds.
     */
    private void performDelete() {
        switch (deleteType) {
            case PRESET -> {
                ClientPlayNetworking.send(ModPackets.DELETE_PRESET, DeletePresetC2SPacket.create(deleteTargetId));
                // The rebuild at the end sees an empty id and reloads the machine's current preset
                // id, while the view returns to the preset list.
                selectedPresetId = ""; screenState = ScreenState.PRESET_SELECT;
            }
            case LINE -> {
                ClientPlayNetworking.send(ModPackets.REMOVE_LINE, RemoveLineC2SPacket.create(selectedPresetId, deleteTargetId));
                // The line may be deleted from the line list or from inside the line, so both
                // views fall back to the list.
                selectedLineId = ""; stationState = StationState.LINE_LIST; editingLineName = false;
            }
            case VEHICLE -> {
                ClientPlayNetworking.send(ModPackets.REMOVE_VEHICLE, RemoveVehicleC2SPacket.create(selectedPresetId, deleteTargetId));
                selectedVehicleId = "";
            }
            case CAR -> {
                // Cars are addressed through their parent vehicle, so the still-selected vehicle
                // id is sent along with the car id.
                ClientPlayNetworking.send(ModPackets.REMOVE_CAR, RemoveCarC2SPacket.create(selectedPresetId, selectedVehicleId, deleteTargetId));
            }
            // Ticket entries carry no selection highlight; clearing selectedTicketId is the only
            // selection reset for this case.
            case TICKET -> {
                ClientPlayNetworking.send(ModPackets.REMOVE_TICKET_TYPE, RemoveTicketTypeC2SPacket.create(selectedPresetId, deleteTargetId));
                selectedTicketId = ""; deleteType = DeleteType.NONE; deleteTargetId = "";
                method_25426();
                break;
            }
            default -> {}
        }
        // Runs after every case, so the prompt is gone and the view rebuilt whatever was deleted.
        deleteType = DeleteType.NONE; deleteTargetId = ""; method_25426();
    }

    // ==========================================
    // TAB: STATION
    // ==========================================
    private void initStationTab(int x, int y) {
        // Dispatches on stationState, the sub-view inside the station tab.
        if (stationState == StationState.LINE_LIST) {
            initLineListScreen(x, y);
        } else {
            initLineEditScreen(x, y);
        }
    }

    /**
     * Line list with an add field, a clickable list of the preset's lines and, when one is
     * selected, open, copy and delete buttons below it.
     */
    private void initLineListScreen(int x, int y) {
        TicketPreset preset = getSelectedPreset();
        // A preset missing from the cache leaves only the header and tabs visible.
        if (preset == null) return;

        this.lineNameField = new class_342(this.field_22793, x + 10, y + 55, 150, 20,
                class_2561.method_43471("gui.mjtm.line_name_hint"));
        this.method_37063(this.lineNameField);

        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_line"), btn -> {
            String name = lineNameField.method_1882().trim();
            // Line names may be up to 30 characters, longer than the 20 allowed for presets and
            // stations.
            if (name.length() >= 1 && name.length() <= 30 && !selectedPresetId.isEmpty()) {
                ClientPlayNetworking.send(ModPackets.ADD_LINE, AddLineC2SPacket.create(selectedPresetId, name));
                lineNameField.method_1852("");
            }
        }).dimensions(x + 165, y + 55, 80, 20).build());

        List<LineData> lines = preset.getLines();
        // With no selection the list runs from y+80 to y+220 (140 high); with one it stops at
        // y+198 (118 high) to leave room for the buttons at y+200.
        int listBottom = selectedLineId.isEmpty() ? y + 220 : y + 198;
        ScrollableList lineList = new ScrollableList(
                this.field_22787, this.field_2792 - 30, listBottom - (y + 80),
                y + 80, listBottom, 24
        );
        lineList.method_25333(x + 10);
        for (LineData line : lines) {
            boolean sel = selectedLineId.equals(line.getId());
            lineList.addItem((sel ? "▶ " : "　") + line.getName(), sel, lbl -> {
                // sel is captured at build time, so clicking the highlighted line clears the
                // selection and clicking any other line selects it.
                selectedLineId = sel ? "" : line.getId();
                stationState = StationState.LINE_LIST;
                selectedStationId = ""; selectedCostStationId = ""; stationScrollAmount = 0;
                editingLineName = false;
                method_25426();
            });
        }
        this.method_37063(lineList);

        if (!selectedLineId.isEmpty()) {
            LineData selLine = preset.getLine(selectedLineId);
            if (selLine != null) {
                // Opens LINE_EDIT for the selected line, starting with no station selected and the
                // list scrolled to the top.
                this.method_37063(CustomButton.create(
                        class_2561.method_43470("▶ " + selLine.getName()), btn -> {
                    stationState = StationState.LINE_EDIT;
                    selectedStationId = ""; selectedCostStationId = ""; stationScrollAmount = 0;
                    editingLineName = false;
                    method_25426();
                }).dimensions(x + 10, y + 200, 145, 18).build());

                // Requests a copy of the selected line and deselects it so the list is shown at
                // full height.
                this.method_37063(CustomButton.create(
                        class_2561.method_43471("gui.mjtm.copy_line"), btn -> {
                    ClientPlayNetworking.send(ModPackets.COPY_LINE, CopyLineC2SPacket.create(selectedPresetId, selectedLineId));
                    selectedLineId = "";
                    method_25426();
                }).dimensions(x + 160, y + 200, 40, 18).build());

                this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                    deleteType = DeleteType.LINE; deleteTargetId = selectedLineId; method_25426();
                }).dimensions(x + 205, y + 200, 45, 18).build());
            }
        }
    }

    /**
     * Single-line view: a header row that is either name/rename controls or the rename form, an
     * add-station field, the station list with cost rows, and one control row for the current
     * selection.
     */
    private void initLineEditScreen(int x, int y) {
        TicketPreset preset = getSelectedPreset();
        if (preset == null) return;
        LineData line = preset.getLine(selectedLineId);
        // A line that vanished from the cache, for example after deletion elsewhere, sends the
        // view back to the line list by rebuilding again.
        if (line == null) { stationState = StationState.LINE_LIST; method_25426(); return; }

        if (editingLineName) {
            // Line name edit mode with the No button at the left
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.no"), btn -> {
                editingLineName = false; method_25426();
            }).dimensions(x + 10, y + 53, 30, 18).build());

            this.lineRenameField = new class_342(this.field_22793, x + 45, y + 53, 130, 18, class_2561.method_43473());
            this.lineRenameField.method_1852(line.getName());
            this.method_37063(this.lineRenameField);

            // Like the preset rename, an empty or overlong name (over 30) is dropped and rename
            // mode still ends.
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.apply"), btn -> {
                String nm = lineRenameField != null ? lineRenameField.method_1882().trim() : "";
                if (nm.length() >= 1 && nm.length() <= 30) {
                    ClientPlayNetworking.send(ModPackets.RENAME_LINE, RenameLineC2SPacket.create(selectedPresetId, selectedLineId, nm));
                }
                editingLineName = false; method_25426();
            }).dimensions(x + 180, y + 53, 40, 18).build());

            // The delete button is only 25 wide here to fit beside the rename field; it also
            // leaves rename mode so the prompt is clean.
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                deleteType = DeleteType.LINE; deleteTargetId = selectedLineId; editingLineName = false; method_25426();
            }).dimensions(x + 225, y + 53, 25, 18).build());
        } else {
            // Back to line list + line name button (click to edit)
            this.method_37063(CustomButton.create(
                    class_2561.method_43470("← " + line.getName()), btn -> {
                // Going back also deselects the line, so the list reappears at full height with no
                // action buttons.
                stationState = StationState.LINE_LIST; selectedLineId = "";
                selectedStationId = ""; selectedCostStationId = "";
                method_25426();
            }).dimensions(x + 10, y + 53, 120, 18).build());

            // Switches the header to the rename form on the next rebuild.
            this.method_37063(CustomButton.create(class_2561.method_43470("✎"), btn -> {
                editingLineName = true; method_25426();
            }).dimensions(x + 135, y + 53, 20, 18).build());

            // Unlike the copy button in the line list, this one keeps the line open and does not
            // rebuild.
            this.method_37063(CustomButton.create(
                    class_2561.method_43471("gui.mjtm.copy_line"), btn -> {
                ClientPlayNetworking.send(ModPackets.COPY_LINE, CopyLineC2SPacket.create(selectedPresetId, selectedLineId));
            }).dimensions(x + 160, y + 53, 40, 18).build());

            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                deleteType = DeleteType.LINE; deleteTargetId = selectedLineId; method_25426();
            }).dimensions(x + 205, y + 53, 45, 18).build());
        }

        // Add station
        this.stationNameField = new class_342(this.field_22793, x + 10, y + 75, 150, 20,
                class_2561.method_43471("gui.mjtm.station_name_hint"));
        this.method_37063(this.stationNameField);
        // Station names are limited to 1 to 20 characters after trimming; the field is cleared
        // only when a packet is sent.
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_station"), btn -> {
            String name = stationNameField.method_1882().trim();
            if (name.length() >= 1 && name.length() <= 20) {
                ClientPlayNetworking.send(ModPackets.ADD_STATION, AddStationC2SPacket.create(selectedPresetId, selectedLineId, name));
                stationNameField.method_1852("");
            }
        }).dimensions(x + 165, y + 75, 80, 20).build());

        // Station list
        List<StationData> stations = line.getSortedStations();
        // Spans y+100 to y+180 with 22-pixel rows and is assigned to the field so click handlers
        // can read its scroll.
        stationList = new ScrollableList(
                this.field_22787, this.field_2792 - 30, 80, y + 100, y + 180, 22
        );
        stationList.method_25333(x + 10);
        // For three stations A, B, C the rows are "1. A", cost A→B, "2. B", cost B→C, "3. C": a
        // cost row follows each station except the last.
        for (int i = 0; i < stations.size(); i++) {
            StationData station = stations.get(i);
            boolean stationSel = selectedStationId.equals(station.getId());
            boolean costSel = selectedCostStationId.equals(station.getId());

            // Numbers come from position in getSortedStations plus one, not from the station's
            // stored index.
            stationList.addItem((stationSel ? "▶ " : "　") + (i + 1) + ". " + station.getName(), stationSel, lbl -> {
                selectedStationId = stationSel ? "" : station.getId();
                // Scroll is saved before refresh so the rebuilt list can be scrolled back to the
                // same place.
                selectedCostStationId = ""; stationScrollAmount = stationList.method_25341();
                this.refresh();
            });

            if (i < stations.size() - 1) {
                String prefix = costSel ? "◆ " : "  ";
                // Shows the current fare to the next station; ◆ marks the selected cost row.
                String costLabel = prefix + "├─ " + station.getCostToNext() + " [I_EMERALD] ─────";
                stationList.addItem(costLabel, costSel, lbl -> {
                    // Selecting a cost row does not toggle off on a second click, unlike station
                    // rows.
                    selectedCostStationId = station.getId(); selectedStationId = ""; this.refresh();
                });
            }
        }
        this.method_37063(stationList);
        // Applied after the list is added, passing back the position saved by the last row click.
        stationList.method_25307(stationScrollAmount);

        // Cost confirmation row
        if (!selectedCostStationId.isEmpty()) {
            // Looks the selected id up again in the fresh station list; if it no longer exists, no
            // cost controls are shown.
            StationData target = stations.stream().filter(s -> s.getId().equals(selectedCostStationId)).findFirst().orElse(null);
            if (target != null) {
                int btnY = y + 183;
                // The last station has no following segment, so only move and delete appear for
                // it.
                boolean isLast = (target.getIndex() == stations.size() - 1);

                // Move up/down
                this.method_37063(CustomButton.create(class_2561.method_43470("↑"), btn -> {
                    // The move and delete buttons in this row act on the station that owns the
                    // selected cost row.
                    ClientPlayNetworking.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(selectedPresetId, selectedLineId, selectedCostStationId, true));
                }).dimensions(x + 10, btnY, 30, 20).build());
                this.method_37063(CustomButton.create(class_2561.method_43470("↓"), btn -> {
                    ClientPlayNetworking.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(selectedPresetId, selectedLineId, selectedCostStationId, false));
                }).dimensions(x + 45, btnY, 30, 20).build());
                this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                    // Clears the cost selection without a rebuild, so the row's buttons stay until
                    // the next rebuild.
                    ClientPlayNetworking.send(ModPackets.REMOVE_STATION, RemoveStationC2SPacket.create(selectedPresetId, selectedLineId, selectedCostStationId));
                    selectedCostStationId = "";
                }).dimensions(x + 80, btnY, 55, 20).build());

                // Next station name + cost input
                if (!isLast) {
                    // The next station is found by stored index plus one; if none matches, a
                    // translated placeholder name is shown.
                    StationData next = stations.stream().filter(s -> s.getIndex() == target.getIndex() + 1).findFirst().orElse(null);
                    String nextName = next != null ? next.getName() : class_2561.method_43471("gui.mjtm.next_station").getString();
                    // A label-only button at y+161, with a no-op action, showing the segment as
                    // "from → to".
                    this.method_37063(CustomButton.create(
                            class_2561.method_43470(target.getName() + " → " + nextName), btn -> {}
                    ).dimensions(x + 10, btnY - 22, 235, 18).build());
                    // Prefilled with the current fare so a small edit does not need retyping.
                    this.costField = new class_342(this.field_22793, x + 140, btnY, 55, 20, class_2561.method_43470("💎"));
                    costField.method_1852(String.valueOf(target.getCostToNext()));
                    this.method_37063(this.costField);
                    // Non-numeric text is caught and ignored and negative values return early;
                    // only a valid cost of zero or more is sent, and then the cost selection is
                    // cleared.
                    this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.set_cost"), btn -> {
                        try {
                            int cost = Integer.parseInt(costField.method_1882().trim());
                            if (cost < 0) return;
                            ClientPlayNetworking.send(ModPackets.SET_STATION_COST,
                                    SetStationCostC2SPacket.create(selectedPresetId, selectedLineId, selectedCostStationId, cost));
                            selectedCostStationId = ""; this.refresh();
                        } catch (NumberFormatException ignored) {}
                    }).dimensions(x + 200, btnY, 45, 20).build());
                }
            }
        }

        // Station controls
        if (!selectedStationId.isEmpty()) {
            // Controls for a selected station row, at the same y+183 spot as the cost controls.
            StationData target = stations.stream().filter(s -> s.getId().equals(selectedStationId)).findFirst().orElse(null);
            if (target != null) {
                int btnY = y + 183;
                this.method_37063(CustomButton.create(class_2561.method_43470("↑"), btn -> {
                    ClientPlayNetworking.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(selectedPresetId, selectedLineId, selectedStationId, true));
                }).dimensions(x + 10, btnY, 30, 20).build());
                this.method_37063(CustomButton.create(class_2561.method_43470("↓"), btn -> {
                    ClientPlayNetworking.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(selectedPresetId, selectedLineId, selectedStationId, false));
                }).dimensions(x + 45, btnY, 30, 20).build());
                this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                    ClientPlayNetworking.send(ModPackets.REMOVE_STATION, RemoveStationC2SPacket.create(selectedPresetId, selectedLineId, selectedStationId));
                    // Clears the station selection only; the list updates when the next rebuild
                    // happens.
                    selectedStationId = "";
                }).dimensions(x + 80, btnY, 55, 20).build());
            }
        }
    }

    // ==========================================
    // TAB: TICKET
    // ==========================================
    private void initTicketTab(int x, int y) {
        // Ticket form whose vertical layout depends on the toggles, followed by an add button and
        // the preset's ticket list.
        TicketPreset preset = getSelectedPreset();

        // Name and multiplier fields are omitted in reserved mode because a reserved ticket uses a
        // fixed name and multiplier 1.0.
        if (!useReservedSeat) {
            this.ticketNameField = new class_342(this.field_22793, x + 10, y + 55, 80, 20, class_2561.method_43473());
            this.ticketNameField.method_47404(class_2561.method_43471("gui.mjtm.ticket_name_hint"));
            this.ticketNameField.method_1868(0xFF808080);
            this.method_37063(this.ticketNameField);

            this.ticketMultiplierField = new class_342(this.field_22793, x + 95, y + 55, 50, 20, class_2561.method_43473());
            this.ticketMultiplierField.method_47404(class_2561.method_43471("gui.mjtm.multiplier_hint"));
            this.ticketMultiplierField.method_1868(0xFF808080);
            this.method_37063(this.ticketMultiplierField);
        }

        // Toggling rebuilds the tab, which also recreates the text fields and so drops any text
        // already typed.
        this.method_37063(CustomButton.create(
                class_2561.method_43471(hasExpressFee ? "gui.mjtm.express_on" : "gui.mjtm.express_off"), btn -> {
            hasExpressFee = !hasExpressFee; method_25426();
        }).dimensions(x + 145, y + 55, 55, 20).build());

        // Switching the reserved mode also forgets the chosen vehicle, since the vehicle list only
        // exists in reserved mode.
        this.method_37063(CustomButton.create(
                class_2561.method_43471(useReservedSeat ? "gui.mjtm.reserved_on" : "gui.mjtm.reserved_off"), btn -> {
            useReservedSeat = !useReservedSeat;
            selectedVehicleForTicket = "";
            method_25426();
        }).dimensions(x + 205, y + 55, 45, 20).build());

        // Worked example with reserved mode, vehicles and lines present but no express fee: y+79,
        // plus 44 for vehicles is y+123, plus 40 for lines is y+163 for the add button.
        int currentY = y + 79;

        if (hasExpressFee) {
            this.trainNameField = new class_342(this.field_22793, x + 10, currentY, 100, 20, class_2561.method_43473());
            this.trainNameField.method_47404(class_2561.method_43471("gui.mjtm.express_train_name_hint"));
            this.trainNameField.method_1868(0xFF808080);
            this.method_37063(this.trainNameField);

            this.expressFeeField = new class_342(this.field_22793, x + 115, currentY, 50, 20, class_2561.method_43473());
            this.expressFeeField.method_47404(class_2561.method_43471("gui.mjtm.express_multiplier_hint"));
            this.expressFeeField.method_1868(0xFF808080);
            this.method_37063(this.expressFeeField);
            currentY += 24;
        }

        // Vehicle selection for reserved ticket
        if (useReservedSeat && preset != null && !preset.getVehicles().isEmpty()) {
            // A 40-high list of the preset's vehicles, shown only in reserved mode when the preset
            // has vehicles.
            ScrollableList vList = new ScrollableList(
                    this.field_22787, this.field_2792 - 30, 40, currentY, currentY + 40, 18
            );
            vList.method_25333(x + 10);
            for (VehicleData v : preset.getVehicles()) {
                boolean sel = selectedVehicleForTicket.equals(v.getId());
                vList.addItem((sel ? "▶ " : "　") + v.getTrainName(), sel, lbl -> {
                    selectedVehicleForTicket = v.getId(); method_25426();
                });
            }
            this.method_37063(vList);
            currentY += 44;
        }

        // Line selection for all tickets (reserved + normal)
        if (preset != null && !preset.getLines().isEmpty()) {
            // Every ticket type needs a line, so this 36-high list appears whenever the preset has
            // lines.
            ScrollableList lList = new ScrollableList(
                    this.field_22787, this.field_2792 - 30, 36, currentY, currentY + 36, 18
            );
            lList.method_25333(x + 10);
            for (LineData line : preset.getLines()) {
                boolean sel = selectedLineForTicket.equals(line.getId());
                lList.addItem((sel ? "▶ " : "　") + line.getName(), sel, lbl -> {
                    selectedLineForTicket = line.getId(); method_25426();
                });
            }
            this.method_37063(lList);
            currentY += 40;
        }

        // Captured so the ticket list below starts 24 pixels under the add button wherever the
        // rows above ended.
        int addBtnY = currentY;
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_ticket"), btn -> {
            // Without a selected preset the click does nothing and shows no message.
            if (selectedPresetId.isEmpty()) return;
            try {
                // Checked in order: a preset, a vehicle when reserved, a line for every ticket,
                // then the name and multiplier. The vehicle and line failures show a chat message,
                // and the rest fail without a message.
                if (useReservedSeat && selectedVehicleForTicket.isEmpty()) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("gui.mjtm.error_no_vehicle_selected"), false);
                    return;
                }
                if (selectedLineForTicket.isEmpty()) {
                    field_22787.field_1724.method_7353(class_2561.method_43471("gui.mjtm.error_no_line_selected"), false);
                    return;
                }
                // Reserved tickets take a translated fixed name; normal tickets use the trimmed
                // name field.
                String name = useReservedSeat ? class_2561.method_43471("gui.mjtm.reserved_seat").getString() :
                        (ticketNameField != null ? ticketNameField.method_1882().trim() : "");
                // An empty or non-numeric multiplier throws NumberFormatException, caught at the
                // end, so nothing is sent.
                double mult = useReservedSeat ? 1.0 : (ticketMultiplierField != null ? Double.parseDouble(ticketMultiplierField.method_1882().trim()) : 1.0);
                if (!useReservedSeat && (name.length() < 1 || name.length() > 20)) return;
                if (!useReservedSeat && mult <= 0) return;

                // With the express toggle off, an empty train name and 0 multiplier are sent; with
                // it on, an empty or bad multiplier aborts through the same catch.
                String trainName = ""; double expressMult = 0;
                if (hasExpressFee && trainNameField != null) {
                    trainName = trainNameField.method_1882().trim();
                    expressMult = Double.parseDouble(expressFeeField.method_1882().trim());
                    if (expressMult < 0) return;
                }

                ClientPlayNetworking.send(ModPackets.ADD_TICKET_TYPE,
                        AddTicketTypeC2SPacket.create(selectedPresetId, name, mult, hasExpressFee, trainName, expressMult, useReservedSeat, selectedVehicleForTicket, selectedLineForTicket));

                if (ticketNameField != null) ticketNameField.method_1852("");
                if (ticketMultiplierField != null) ticketMultiplierField.method_1852("");
                if (trainNameField != null) trainNameField.method_1852("");
                if (expressFeeField != null) expressFeeField.method_1852("");
                // Resets all ticket form state after sending; the toggle buttons show the reset
                // values after the next rebuild.
                hasExpressFee = false; useReservedSeat = false; selectedVehicleForTicket = ""; selectedLineForTicket = "";
            } catch (NumberFormatException ignored) {}
        }).dimensions(x + 10, addBtnY, 60, 20).build());

        // Without a cached preset, only the form and add button are shown.
        if (preset == null) return;

        // Ticket list
        List<TicketTypeData> tickets = preset.getTicketTypes();
        // With the button at y+163 the list runs from y+187 to y+226 (y plus 256 minus 30), giving
        // 39 pixels of height.
        int listStartY = addBtnY + 24; int listBottom = y + this.field_2779 - 30;
        ScrollableList ticketList = new ScrollableList(
                this.field_22787, this.field_2792 - 30, listBottom - listStartY, listStartY, listBottom, 20
        );
        ticketList.method_25333(x + 10);
        String reservedLabel = class_2561.method_43471("gui.mjtm.reserved_on").getString();
        String expressLabel = class_2561.method_43471("gui.mjtm.express_label").getString();
        for (TicketTypeData ticket : tickets) {
            String lineTag = "";
            // A ticket whose line is missing from the preset gets no tag rather than an id.
            if (!ticket.getLineId().isEmpty()) { LineData tLine = preset.getLine(ticket.getLineId()); if (tLine != null) lineTag = "[" + tLine.getName() + "] "; }
            String label;
            // Reserved tickets show the train name, normal express tickets show the train in
            // brackets with both multipliers, and plain tickets show just name and multiplier.
            if (ticket.isUseReservedSeat()) {
                label = lineTag + "[" + reservedLabel + "] " + ticket.getTrainName() + (ticket.hasExpressFee() ? " " + expressLabel + "×" + ticket.getExpressFeeMultiplier() : "");
            } else if (ticket.hasExpressFee()) {
                label = lineTag + "[" + ticket.getTrainName() + "] " + ticket.getName() + " ×" + ticket.getMultiplier() + " " + expressLabel + "×" + ticket.getExpressFeeMultiplier();
            } else { label = lineTag + ticket.getName() + " ×" + ticket.getMultiplier(); }
            // Clicking a ticket asks to delete it; entries are never shown as selected.
            ticketList.addItem(label, false, lbl -> {
                deleteType = DeleteType.TICKET; deleteTargetId = ticket.getId(); method_25426();
            });
        }
        this.method_37063(ticketList);
    }

    // ==========================================
    // TAB: VEHICLE
    // ==========================================
    private void initVehicleTab(int x, int y) {
        // Vehicle editor: add field, vehicle list, and for a selected vehicle a delete button, a
        // car form and its car list.
        this.vehicleNameField = new class_342(this.field_22793, x + 10, y + 55, 150, 20,
                class_2561.method_43471("gui.mjtm.vehicle_name_hint"));
        this.method_37063(this.vehicleNameField);
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_vehicle"), btn -> {
            String name = vehicleNameField.method_1882().trim();
            // Unlike lines and stations, vehicle names have no upper length limit here, only
            // non-empty.
            if (!name.isEmpty() && !selectedPresetId.isEmpty()) {
                ClientPlayNetworking.send(ModPackets.ADD_VEHICLE, AddVehicleC2SPacket.create(selectedPresetId, name));
                vehicleNameField.method_1852("");
            }
        }).dimensions(x + 165, y + 55, 80, 20).build());

        TicketPreset preset = getSelectedPreset();
        // The add field is built first, so it still shows when the preset is missing.
        if (preset == null) return;

        List<VehicleData> vehicles = preset.getVehicles();
        // Spans y+80 to y+120 with 22-pixel rows.
        ScrollableList vehicleList = new ScrollableList(
                this.field_22787, this.field_2792 - 30, 40, y + 80, y + 120, 22
        );
        vehicleList.method_25333(x + 10);
        for (VehicleData vehicle : vehicles) {
            boolean sel = selectedVehicleId.equals(vehicle.getId());
            vehicleList.addItem((sel ? "▶ " : "　") + vehicle.getTrainName(), sel, lbl -> {
                // Clicking the selected vehicle deselects it, hiding the car form and list.
                selectedVehicleId = sel ? "" : vehicle.getId(); method_25426();
            });
        }
        this.method_37063(vehicleList);

        if (!selectedVehicleId.isEmpty()) {
            this.method_37063(CustomButton.create(
                    class_2561.method_43471("gui.mjtm.delete_vehicle"), btn -> {
                deleteType = DeleteType.VEHICLE; deleteTargetId = selectedVehicleId; method_25426();
            }).dimensions(x + 10, y + 125, 80, 18).build());

            // The car form sits at y+150: number (default "1"), name, fee multiplier (default
            // "0.0"), seat-type toggle and an add button.
            int formY = y + 150;
            this.carNumberField = new class_342(this.field_22793, x + 10, formY, 30, 18, class_2561.method_43471("gui.mjtm.car_number_hint"));
            this.carNumberField.method_1852("1"); this.method_37063(this.carNumberField);
            this.carNameField = new class_342(this.field_22793, x + 45, formY, 80, 18, class_2561.method_43471("gui.mjtm.car_name_hint"));
            this.method_37063(this.carNameField);
            this.carFeeField = new class_342(this.field_22793, x + 130, formY, 40, 18, class_2561.method_43471("gui.mjtm.multiplier_hint"));
            this.carFeeField.method_1852("0.0"); this.method_37063(this.carFeeField);
            this.method_37063(CustomButton.create(
                    class_2561.method_43471(carIsReserved ? "gui.mjtm.reserved_seat" : "gui.mjtm.free_seat"), btn -> {
                carIsReserved = !carIsReserved; method_25426();
            }).dimensions(x + 175, formY, 50, 18).build());
            this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_car"), btn -> {
                try {
                    // Bad number or fee text is caught and ignored; an empty name or negative fee
                    // returns; a fee of 0 is accepted.
                    int carNum = Integer.parseInt(carNumberField.method_1882().trim());
                    String carName = carNameField.method_1882().trim();
                    double fee = Double.parseDouble(carFeeField.method_1882().trim());
                    if (carName.isEmpty() || fee < 0) return;
                    ClientPlayNetworking.send(ModPackets.ADD_CAR, AddCarC2SPacket.create(selectedPresetId, selectedVehicleId, carNum, carName, fee, carIsReserved));
                    // Restores the form defaults after sending, keeping the seat-type toggle as it
                    // was.
                    carNumberField.method_1852("1"); carNameField.method_1852(""); carFeeField.method_1852("0.0");
                } catch (NumberFormatException ignored) {}
            }).dimensions(x + 228, formY, 27, 18).build());

            // Looked up again in the current list; if the vehicle is gone, the form still shows
            // but no car list does.
            VehicleData sel = vehicles.stream().filter(v -> v.getId().equals(selectedVehicleId)).findFirst().orElse(null);
            if (sel != null) {
                // Car list from y+172 to y+240 with 20-pixel rows.
                ScrollableList carList = new ScrollableList(
                        this.field_22787, this.field_2792 - 30, 68, y + 172, y + 240, 20
                );
                carList.method_25333(x + 10);
                String freeLabel = class_2561.method_43471("gui.mjtm.free_seat_short").getString();
                String resLabel = class_2561.method_43471("gui.mjtm.reserved_seat_short").getString();
                for (CarData car : sel.getCars()) {
                    String typeLabel = car.getType() == CarData.CarType.RESERVED ? resLabel : freeLabel;
                    // Label is number plus translated suffix, name, seat type and fee multiplier.
                    String label = car.getCarNumber() + class_2561.method_43471("gui.mjtm.car_number_suffix").getString() + " " + car.getCarName() + " [" + typeLabel + "] ×" + car.getFeeMultiplier();
                    // Clicking a car opens the delete prompt for it; the vehicle stays selected so
                    // the car packet can name its parent.
                    carList.addItem(label, false, lbl -> {
                        deleteType = DeleteType.CAR; deleteTargetId = car.getId(); method_25426();
                    });
                }
                this.method_37063(carList);
            }
        }
    }

    // ==========================================
    // TAB: FILTER
    // ==========================================
    private void initFilterTab(int x, int y) {
        // Filter tab: one status button that clears all filters, then either a no-lines notice or
        // a checklist of the preset's lines.
        TicketPreset preset = getSelectedPreset();
        int curY = y + 55;

        // anyOn is fixed at build time; while no line is filtered, the button does nothing.
        boolean anyOn = !filterLineIds.isEmpty();
        this.method_37063(CustomButton.create(
                class_2561.method_43471(anyOn ? "gui.mjtm.filter_on" : "gui.mjtm.filter_off"), btn -> {
            if (anyOn) {
                filterLineIds.clear();
                // Clearing sends an empty line id with the machine position, after emptying the
                // local set.
                ClientPlayNetworking.send(ModPackets.SET_FILTER_LINE,
                        SetFilterLineC2SPacket.create(this.field_2797.getMachinePos(), ""));
                method_25426();
            }
        }).dimensions(x + 10, curY, 236, 22).build());
        curY += 28;

        // The status button still works when the preset is missing from the cache.
        if (preset == null) return;
        List<LineData> lines = preset.getLines();
        if (lines.isEmpty()) {
            this.method_37063(CustomButton.create(
                    class_2561.method_43471("gui.mjtm.no_lines_to_filter"), btn -> {}
            ).dimensions(x + 10, curY, 236, 20).build());
            return;
        }

        // A label-only heading with a no-op action.
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.filter_line_select"), btn -> {}
        ).dimensions(x + 10, curY, 236, 16).build());
        curY += 20;

        // The checklist runs from curY, which is y+103 here, down to y+226.
        int listBottom = y + this.field_2779 - 30;
        ScrollableList lineList = new ScrollableList(
                this.field_22787, this.field_2792 - 30, listBottom - curY, curY, listBottom, 22
        );
        lineList.method_25333(x + 10);
        for (LineData line : lines) {
            boolean sel = filterLineIds.contains(line.getId());
            String label = (sel ? "✓ " : "　") + line.getName();
            lineList.addItem(label, sel, lbl -> {
                // The local set is toggled before the packet, so the check mark flips on the
                // rebuild without waiting for the server.
                if (filterLineIds.contains(line.getId())) filterLineIds.remove(line.getId());
                else filterLineIds.add(line.getId());

                // The same packet is sent for adding and removing a line; only the line id and
                // machine position are sent.
                ClientPlayNetworking.send(ModPackets.SET_FILTER_LINE,
                        SetFilterLineC2SPacket.create(this.field_2797.getMachinePos(), line.getId()));
                method_25426();
            });
        }
        this.method_37063(lineList);
    }

    // ==========================================
    // UTIL
    // ==========================================
    private TicketPreset getSelectedPreset() {
        // Linear search of the cache by id on every call; returns null when no cached preset has
        // selectedPresetId.
        return ClientPresetCache.getPresets().stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst().orElse(null);
    }

    /**
     * Public hook that rebuilds the screen from its current state; station and cost handlers use
     * it too.
     */
    public void refresh() { this.method_25426(); }

    /**
     * Jumps to the editor for the given preset id with the same resets as clicking a preset in the
     * list, including the station tab.
     */
    public void onPresetCreated(String newPresetId) {
        this.selectedPresetId = newPresetId;
        this.screenState = ScreenState.PRESET_EDIT;
        this.editTab = EditTab.STATION;
        this.stationState = StationState.LINE_LIST;
        this.selectedLineId = "";
        this.editingPresetName = false;
        this.editingLineName = false;
        this.method_25426();
    }

    /**
     * Key routing: escape goes to super first, then a focused text field receives the key
     * directly.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The escape key always goes to super, even when a text field has focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.method_25404(keyCode, scanCode, modifiers);
        // Returning the field's own result means keys typed into a text field never reach super's
        // key handling.
        if (this.method_25399() instanceof class_342) return this.method_25399().method_25404(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Draws the panel texture at the same origin the widget layout uses.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0, 0, this.field_2792, this.field_2779, 256, 256);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Called before super so super's drawing is layered over it.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Left empty, so this step draws nothing over the panel.
     */
    @Override protected void method_2388(class_332 context, int mouseX, int mouseY) {}

}
