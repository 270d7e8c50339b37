/*
 * Tests the wrench's configuration screen on a freshly placed ticket machine, building presets,
 * lines, stations, ticket types and trains through the same presses and typed fields a player
 * uses. Most steps pick a row to select what the next buttons act on, type into numbered text
 * fields and press a labelled button; deletions need a confirming yes. Each test checks the
 * server's PresetData, often through preset objects fetched before the change, and in places the
 * client's ClientPresetCache and the screen's rows. The line filter and the chosen preset are
 * written to the machine's block entity. Without operator rights nothing changes.
 */
package com.evrolix.screen.wrench;

import static net.minecraft.ScreenUser.buttons;
import static net.minecraft.ScreenUser.lists;
import static net.minecraft.ScreenUser.pick;
import static net.minecraft.ScreenUser.press;
import static net.minecraft.ScreenUser.rows;
import static net.minecraft.ScreenUser.screen;
import static net.minecraft.ScreenUser.tr;
import static net.minecraft.ScreenUser.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.ModHost;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.item.ModItems;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WrenchScreenTest {
    private ModHost host;
    /**
     * Where the machine stands; the filter, apply and rights tests read its block entity from
     * here.
     */
    private class_2338 machinePos;

    @BeforeEach
    void openWrenchOnMachine() {
        host = ModHost.start();
        machinePos = host.place(ModBlocks.TICKET_MACHINE, new class_2338(0, 64, 0));
        host.hold(new class_1799(ModItems.WRENCH));
        // method_5660(true) is set before using the wrench, and the assert below requires that
        // this opens WrenchScreen.
        host.player.method_5660(true);
        host.use(machinePos);
        assertInstanceOf(WrenchScreen.class, screen());
    }

    private PresetData data() {
        // Fetched from the server on every call, so it reflects the latest change.
        return PresetData.get(host.server);
    }

    private TicketPreset createPreset(String name) {
        type(0, name);
        press(tr("gui.mjtm.new_preset"));
        // Finds the new preset by name; orElseThrow fails the test if the screen refused to create
        // it.
        return data().getAllPresets().stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }

    private LineData addLineAndOpen(String name, String... stations) {
        type(0, name);
        press(tr("gui.mjtm.add_line"));
        // Line rows start with a full-width space, and picking one shows a ▶ button that opens
        // that line's station editor.
        pick("　" + name);
        press("▶ " + name);
        for (String station : stations) {
            type(0, station);
            press(tr("gui.mjtm.add_station"));
        }
        // Takes the first preset, so callers must have created only one.
        return data().getAllPresets().iterator().next().getLines().stream()
                .filter(l -> l.getName().equals(name)).findFirst().orElseThrow();
    }

    private void addVehicle(String name) {
        type(0, name);
        press(tr("gui.mjtm.add_vehicle"));
    }

    @Test
    void presetsAreCreatedRenamedAndDeleted() {
        // An empty name and a 25-character name are both refused, leaving no preset.
        type(0, "");
        press(tr("gui.mjtm.new_preset"));
        type(0, "A name longer than twenty");
        press(tr("gui.mjtm.new_preset"));
        assertTrue(data().getAllPresets().isEmpty());

        TicketPreset preset = createPreset("Tokaido");
        // The new preset is selected at once, as its ✎ button shows.
        assertTrue(buttons().contains("✎ Tokaido"));
        assertEquals(List.of("Tokaido"), ClientPresetCache.getPresets().stream().map(TicketPreset::getName).toList());

        press("✎ Tokaido");
        type(0, "Chuo");
        press(tr("gui.mjtm.apply"));
        // The rename shows up on the preset object fetched before it.
        assertEquals("Chuo", preset.getName());
        assertTrue(buttons().contains("✎ Chuo"));

        press(tr("gui.mjtm.delete"));
        press(tr("gui.mjtm.yes"));
        assertTrue(data().getAllPresets().isEmpty());
        assertTrue(ClientPresetCache.getPresets().isEmpty());
        // After the deletion the screen still holds one list, now empty.
        assertEquals(List.of(List.of()), lists());
    }

    @Test
    void linesAreAddedRenamedCopiedAndRemoved() {
        TicketPreset preset = createPreset("Tokaido");
        type(0, "Main");
        press(tr("gui.mjtm.add_line"));
        pick("　Main");
        // Copying the selected line appends a copy named with the suffix copy1.
        press(tr("gui.mjtm.copy_line"));
        assertEquals(2, preset.getLines().size());
        assertEquals(List.of("　Main", "　Main copy1"), rows());

        pick("　Main");
        press("▶ Main");
        // ✎ renames the open line, and the renamed line keeps its place before the copy.
        press("✎");
        type(0, "Coast");
        press(tr("gui.mjtm.apply"));
        assertEquals(List.of("Coast", "Main copy1"), preset.getLines().stream().map(LineData::getName).toList());

        // Delete acts on the line still open, now named Coast.
        press(tr("gui.mjtm.delete"));
        press(tr("gui.mjtm.yes"));
        assertEquals(List.of("Main copy1"), preset.getLines().stream().map(LineData::getName).toList());
        assertEquals(List.of("　Main copy1"), rows());
    }

    @Test
    void stationsAreAddedMovedCostedAndRemoved() {
        createPreset("Tokaido");
        LineData line = addLineAndOpen("Main", "Tokyo", "Yokohama", "Odawara", "Atami");

        // Station rows are numbered from 1 and start with a full-width space.
        pick("　2. Yokohama");
        press("↓");
        assertEquals(List.of("Tokyo", "Odawara", "Yokohama", "Atami"), line.getSortedStations().stream().map(s -> s.getName()).toList());
        // ↑ moves Yokohama back to second place and it stays selected, so delete removes it,
        // leaving Tokyo, Odawara and Atami.
        press("↑");
        press(tr("gui.mjtm.delete"));
        assertEquals(List.of("Tokyo", "Odawara", "Atami"), line.getSortedStations().stream().map(s -> s.getName()).toList());

        int[] costs = {120, 80};
        for (int i = 0; i < costs.length; i++) {
            // Each pass picks the first segment row still costing 0: Tokyo to Odawara first, then
            // Odawara to Atami once the first costs 120.
            pick("  ├─ 0");
            assertTrue(buttons().contains(line.getSortedStations().get(i).getName() + " → " + line.getSortedStations().get(i + 1).getName()));
            // Field 1 holds the segment cost, while field 0 stays the station name input.
            type(1, String.valueOf(costs[i]));
            press(tr("gui.mjtm.set_cost"));
        }
        assertEquals(List.of("　1. Tokyo", "  ├─ 120 [I_EMERALD] ─────", "　2. Odawara", "  ├─ 80 [I_EMERALD] ─────", "　3. Atami"), rows());
        String tokyo = line.getSortedStations().get(0).getId();
        String atami = line.getSortedStations().get(2).getId();
        // The segments between the two stations add up to 120 + 80 = 200, and the same comes out
        // in either direction.
        assertEquals(200, line.calcCost(tokyo, atami));
        assertEquals(200, line.calcCost(atami, tokyo));
    }

    @Test
    void ticketTypesAreAddedAndRemoved() {
        TicketPreset preset = createPreset("Tokaido");
        addLineAndOpen("Main", "Tokyo", "Osaka");
        press(tr("gui.mjtm.vehicle_tab"));
        addVehicle("Nozomi");
        press(tr("gui.mjtm.ticket_tab"));

        type(0, "Local");
        type(1, "1.5");
        press(tr("gui.mjtm.add_ticket"));
        // Adding a ticket with no line picked is refused with this error.
        assertEquals(tr("gui.mjtm.error_no_line_selected"), host.lastMessage());
        pick("　Main");
        type(0, "Local");
        type(1, "1.5");
        press(tr("gui.mjtm.add_ticket"));

        // Pressing the button labelled express_off turns express on, adding field 2 for the train
        // name and field 3 for the express fee multiplier.
        press(tr("gui.mjtm.express_off"));
        pick("　Main");
        type(0, "Limited");
        type(1, "1");
        type(2, "Hikari");
        type(3, "0.5");
        press(tr("gui.mjtm.add_ticket"));

        // Pressing reserved_off makes the ticket need a reserved seat on the vehicle picked next.
        press(tr("gui.mjtm.reserved_off"));
        pick("　Nozomi");
        pick("　Main");
        // No name was typed for this ticket, yet the assertions below find it stored under the
        // translated reserved seat name.
        press(tr("gui.mjtm.add_ticket"));

        List<TicketTypeData> tickets = preset.getTicketTypes();
        assertEquals(List.of("Local", "Limited", tr("gui.mjtm.reserved_seat")), tickets.stream().map(TicketTypeData::getName).toList());
        assertEquals(1.5, tickets.get(0).getMultiplier());
        assertTrue(tickets.get(1).hasExpressFee());
        assertEquals("Hikari", tickets.get(1).getTrainName());
        assertEquals(0.5, tickets.get(1).getExpressFeeMultiplier());
        assertTrue(tickets.get(2).isUseReservedSeat());
        assertEquals(preset.getVehicles().get(0).getId(), tickets.get(2).getVehicleId());
        // All three tickets belong to the one line, Main.
        assertEquals(Set.of(preset.getLines().get(0).getId()), Set.copyOf(tickets.stream().map(TicketTypeData::getLineId).toList()));
        assertTrue(rows().contains("[Main] Local ×1.5"));

        pick("[Main] Local");
        press(tr("gui.mjtm.yes"));
        assertEquals(2, preset.getTicketTypes().size());
        assertTrue(rows().stream().noneMatch(r -> r.contains("Local")));
    }

    @Test
    void trainsAndCarsAreAddedAndRemoved() {
        TicketPreset preset = createPreset("Tokaido");
        press(tr("gui.mjtm.vehicle_tab"));
        addVehicle("Nozomi");
        addVehicle("Kodama");
        pick("　Nozomi");

        // The seat button shows the current car type and flips it when pressed, so this makes car
        // 7 reserved and the later press makes car 1 free.
        press(tr("gui.mjtm.free_seat"));
        // Field 1 is the car number, field 2 the name and field 3 the fee multiplier.
        type(1, "7");
        type(2, "Green");
        type(3, "0.5");
        press(tr("gui.mjtm.add_car"));
        press(tr("gui.mjtm.reserved_seat"));
        type(1, "1");
        type(2, "Ordinary");
        type(3, "0");
        press(tr("gui.mjtm.add_car"));

        List<CarData> cars = preset.getVehicles().get(0).getCars();
        // Cars are kept in car number order: car 1 comes first though it was added second.
        assertEquals(List.of(CarData.CarType.FREE, CarData.CarType.RESERVED), cars.stream().map(CarData::getType).toList());
        assertEquals(7, cars.get(1).getCarNumber());
        assertEquals(0.5, cars.get(1).getFeeMultiplier());
        assertTrue(rows().contains("7" + tr("gui.mjtm.car_number_suffix") + " Green [" + tr("gui.mjtm.reserved_seat_short") + "] ×0.5"));

        pick("1" + tr("gui.mjtm.car_number_suffix"));
        press(tr("gui.mjtm.yes"));
        assertEquals(List.of("Green"), preset.getVehicles().get(0).getCars().stream().map(CarData::getCarName).toList());

        // Delete vehicle acts on the picked train, Nozomi, leaving Kodama.
        press(tr("gui.mjtm.delete_vehicle"));
        press(tr("gui.mjtm.yes"));
        assertEquals(List.of("Kodama"), preset.getVehicles().stream().map(v -> v.getTrainName()).toList());
    }

    @Test
    void presetIsAppliedAndTheLineFilterSet() {
        TicketPreset preset = createPreset("Tokaido");
        type(0, "Main");
        press(tr("gui.mjtm.add_line"));
        type(0, "Coast");
        press(tr("gui.mjtm.add_line"));

        press(tr("gui.mjtm.filter_tab"));
        // Picking a line row on the filter tab toggles it in the machine's filter at once, before
        // apply.
        pick("　Main");
        pick("　Coast");
        TicketMachineBlockEntity machine = (TicketMachineBlockEntity) host.world().method_8321(machinePos);
        assertEquals(Set.of(preset.getLines().get(0).getId(), preset.getLines().get(1).getId()), machine.getFilteredLineIds());
        // A filtered row is shown with ✓, and picking it removes that line.
        pick("✓ Coast");
        assertEquals(Set.of(preset.getLines().get(0).getId()), machine.getFilteredLineIds());
        // The filter_on button clears the whole filter.
        press(tr("gui.mjtm.filter_on"));
        assertTrue(machine.getFilteredLineIds().isEmpty());

        // Apply binds the preset to the machine and closes the screen.
        press(tr("gui.mjtm.apply"));
        assertEquals(preset.getId(), machine.getPresetId());
        assertNull(screen());
    }

    @Test
    void earningsAreCollectedInStacks() {
        TicketPreset preset = createPreset("Tokaido");
        press(tr("gui.mjtm.collect"));
        assertEquals(tr("message.mjtm.no_emerald_to_collect"), host.lastMessage());

        preset.addEmeraldBalance(150);
        // 150 emeralds come out in stacks of at most 64: 64 + 64 + 22, and the balance drops to 0.
        press(tr("gui.mjtm.collect"));

        assertEquals(0, preset.getEmeraldBalance());
        List<Integer> stacks = host.player.method_31548().field_7547.stream()
                .filter(s -> s.method_31574(class_1802.field_8687)).map(class_1799::method_7947).toList();
        assertEquals(List.of(64, 64, 22), stacks);
    }

    @Test
    void playersWithoutOperatorRightsChangeNothing() {
        TicketPreset preset = createPreset("Tokaido");
        preset.addEmeraldBalance(150);
        // Rights are removed after the preset exists; adding a line, collecting and applying must
        // each leave things unchanged.
        host.player.setPermissionLevel(0);

        type(0, "Main");
        press(tr("gui.mjtm.add_line"));
        press(tr("gui.mjtm.collect"));
        press(tr("gui.mjtm.apply"));

        assertTrue(preset.getLines().isEmpty());
        assertEquals(150, preset.getEmeraldBalance());
        // The machine keeps the preset id it had when placed, because apply was refused.
        assertEquals("", ((TicketMachineBlockEntity) host.world().method_8321(machinePos)).getPresetId());
    }

    @Test
    void presetsSurviveAServerRestart() {
        TicketPreset preset = createPreset("Tokaido");
        LineData line = addLineAndOpen("Main", "Tokyo", "Osaka");
        // The cost is set directly on the server data rather than through the screen.
        line.getSortedStations().get(0).setCostToNext(500);
        press(tr("gui.mjtm.vehicle_tab"));
        addVehicle("Nozomi");
        press(tr("gui.mjtm.ticket_tab"));
        pick("　Main");
        type(0, "Local");
        type(1, "1");
        press(tr("gui.mjtm.add_ticket"));

        ModHost restarted = host.restart();

        TicketPreset loaded = PresetData.get(restarted.server).getPreset(preset.getId());
        assertEquals("Tokaido", loaded.getName());
        LineData loadedLine = loaded.getLines().get(0);
        assertEquals(List.of("Tokyo", "Osaka"), loadedLine.getSortedStations().stream().map(s -> s.getName()).toList());
        // The single Tokyo to Osaka segment still costs 500 after loading.
        assertEquals(500, loadedLine.calcCost(loadedLine.getSortedStations().get(0).getId(), loadedLine.getSortedStations().get(1).getId()));
        assertEquals("Local", loaded.getTicketTypes().get(0).getName());
        assertEquals("Nozomi", loaded.getVehicles().get(0).getTrainName());
    }
}
