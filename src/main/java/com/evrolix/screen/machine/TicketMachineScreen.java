/*
 * Runs a client-side ticket machine screen. It lets the player buy single tickets, collect
 * reservations, refund, top up or buy an IC card, and buy commuting passes. Each flow ends by
 * sending one packet with the machine position from field_2797. The machineState field picks which
 * init method method_25426 runs, and every button changes that state or a selection field and then
 * calls method_25426 again, so the widgets are rebuilt from the fields on each step. Selections
 * live in plain fields that survive those rebuilds and are reset when a flow finishes or backs out
 * to the main page. Fares are computed on the client from the preset in ClientPresetCache, and
 * method_2389 draws the background plus page-dependent text, such as the fare breakdown the
 * confirm page caches in confirmFareLines.
 */
package com.evrolix.screen.machine;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.client.ClientReservationCache;
import com.evrolix.client.icon.IconText;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.BuyCommutingPassC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.ReceiveTicketC2SPacket;
import com.evrolix.network.packet.RefundTicketC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import org.lwjgl.glfw.GLFW;

/**
 * Holds every page of the machine in one screen instance: changing page never opens another
 * screen, it only swaps machineState and rebuilds the widgets.
 */
@Environment(EnvType.CLIENT)
public class TicketMachineScreen extends class_465<TicketMachineScreenHandler> {
    /**
     * Drawn at 256 by 256 in method_2389, the same size the constructor gives field_2792 and
     * field_2779.
     */
    private static final class_2960 BACKGROUND_TEXTURE =
        new class_2960("mtr_japan_ticket_mod", "textures/gui/ticket_machine.png");

    /**
     * One value per page. BUY_COMMUTING_PASS and PASS_SELECT_TICKET build the same page in
     * method_25426 and get the same heading in method_2389.
     */
    @Environment(EnvType.CLIENT)
    private enum MachineState {
        MAIN, BUY_TICKET, CONFIRM_TICKET, FINAL_CONFIRM_TICKET,
        RECEIVE_TICKET, REFUND_TICKET, ADD_IC_BALANCE, BUY_COMMUTING_PASS,
        PASS_SELECT_TICKET, PASS_SELECT_STATION, PASS_SELECT_DURATION, PASS_CONFIRM
    }
    /**
     * Read by method_25426, addBackButton and method_2389; setting it changes nothing on screen
     * until method_25426 runs.
     */
    private MachineState machineState = MachineState.MAIN;

    // 购票流程状态
    private String selectedTicketId = "";
    /**
     * Station ids for the single-ticket flow, where empty means not chosen. The Next button
     * appears only when both are set and differ.
     */
    private String selectedFromId = "";
    private String selectedToId = "";
    /**
     * At most one dropdown is open, because opening either closes the other. The Next button is
     * built only while both are closed.
     */
    private boolean showFromDropdown = false;
    private boolean showToDropdown = false;

    /**
     * Recreated on every build of the confirm page; personCountText keeps the typed value across
     * those rebuilds.
     */
    private class_342 personCountField;
    /**
     * Together with selectedReserved and selectedCarId this picks the step in initBuyTicketScreen.
     * Not chosen with no car shows the seat buttons, reserved with no car shows the car list, and
     * anything else shows the station dropdowns.
     */
    private boolean seatTypeChosen = false;   // 是否已选择座席类型（自由席/指定席）
    private boolean selectedReserved = false;     // true=指定席
    /**
     * Id of the chosen reserved car, empty for free seats. A non-empty value adds the car fee to
     * the fare and is sent with the purchase.
     */
    private String selectedCarId = "";
    /**
     * Raw text of the count field, defaulting to 1. It is parsed only when the final page is built
     * and drawn.
     */
    private String personCountText = "1";
    /**
     * Commuting-pass selections are kept apart from the single-ticket ones, so the two flows never
     * overwrite each other. They are reset by the main page's pass button and after a pass
     * purchase.
     */
    private String passSelectedTicketId = "";
    private String passSelectedFromId = "";
    private String passSelectedToId = "";
    private boolean passShowFromDropdown = false;
    private boolean passShowToDropdown = false;
    /**
     * Recreated each time the duration page is built; passDaysText carries its text across
     * rebuilds.
     */
    private class_342 passDaysField;
    private String passDaysText = "1";

    /**
     * Fare breakdown computed once by initConfirmTicketScreen. It stores the x, y origin of that
     * build, so method_2389 draws the lines at the same place.
     */
    @Environment(EnvType.CLIENT)
    private record FareLines(int normalFare, int expressFare, int reservedFare, int totalPerPerson, int x, int y) {}
    /**
     * Set back to null at the start of every method_25426, so the breakdown is drawn only while
     * the confirm page is the one most recently built.
     */
    private FareLines confirmFareLines = null;

    /**
     * Sets field_2792 and field_2779 to 256 before any init, because both the centring in
     * method_25426 and the texture draw in method_2389 use them.
     */
    public TicketMachineScreen(TicketMachineScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 256;
        this.field_2779 = 256;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        confirmFareLines = null;
        // Centres the 256-wide panel. With field_22789 = 400 the origin x is (400 − 256) / 2 = 72,
        // and on odd sizes integer division drops the half pixel.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Every page-changing action ends by calling this method again, so this switch is the only
        // place pages are built.
        switch (machineState) {
            case MAIN -> initMainScreen(x, y);
            case BUY_TICKET -> initBuyTicketScreen(x, y);
            case CONFIRM_TICKET -> initConfirmTicketScreen(x, y);
            case FINAL_CONFIRM_TICKET -> initFinalConfirmTicketScreen(x, y);
            case RECEIVE_TICKET -> initReceiveTicketScreen(x, y);
            case REFUND_TICKET -> initRefundTicketScreen(x, y);
            case ADD_IC_BALANCE -> initAddIcBalanceScreen(x, y);
            case BUY_COMMUTING_PASS, PASS_SELECT_TICKET -> initPassSelectTicketScreen(x, y);
            case PASS_SELECT_STATION -> initPassSelectStationScreen(x, y);
            case PASS_SELECT_DURATION -> initPassSelectDurationScreen(x, y);
            case PASS_CONFIRM -> initPassConfirmScreen(x, y);
        }
    }

    /**
     * Builds five entry buttons: one wide buy button, then four half-width ones in a two-by-two
     * grid below it.
     */
    private void initMainScreen(int x, int y) {
        this.method_37067();
        // The buy and pass buttons clear their flow's selections before switching, so each entry
        // starts with nothing chosen. The receive, refund and IC pages need no prior selection.
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.buy_ticket"), btn -> {
            machineState = MachineState.BUY_TICKET;
            selectedTicketId = ""; selectedFromId = ""; selectedToId = "";
            showFromDropdown = false; showToDropdown = false;
            method_25426();
        }).dimensions(x + 20, y + 55, 216, 40).build());
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.receive_ticket"), btn -> {
            machineState = MachineState.RECEIVE_TICKET; method_25426();
        }).dimensions(x + 20, y + 110, 103, 35).build());
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.refund_ticket"), btn -> {
            machineState = MachineState.REFUND_TICKET; method_25426();
        }).dimensions(x + 133, y + 110, 103, 35).build());
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_ic_balance"), btn -> {
            machineState = MachineState.ADD_IC_BALANCE; method_25426();
        }).dimensions(x + 20, y + 155, 103, 35).build());
        // Enters the pass flow at PASS_SELECT_TICKET with the pass selections cleared and days
        // back at 1.
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.buy_commuting_pass"), btn -> {
            machineState = MachineState.PASS_SELECT_TICKET;
            passSelectedTicketId = ""; passSelectedFromId = ""; passSelectedToId = "";
            passShowFromDropdown = false; passShowToDropdown = false;
            passDaysText = "1"; method_25426();
        }).dimensions(x + 133, y + 155, 103, 35).build());
    }

    // ---- 购票：选票种 →（指定席票：选座席类型/车厢）→ 选始发站和终点站 ----
    private void initBuyTicketScreen(int x, int y) {
        this.method_37067();
        // The back button is added before the preset check, so it is present even when the preset
        // is missing.
        addBackButton(x, y);
        // With no matching preset in the cache, the page shows only the back button.
        TicketPreset preset = getPreset();
        if (preset == null) return;

        // An empty filter set lets every ticket through. Otherwise only tickets whose line id is
        // in the set are listed.
        Set<String> filteredLineIds = field_2797.getFilteredLineIds();
        List<TicketTypeData> tickets = preset.getTicketTypes().stream()
            .filter(t -> filteredLineIds.isEmpty() || filteredLineIds.contains(t.getLineId()))
            .collect(Collectors.toList());

        // The list is 226 wide and spans y+45 to y+98 with 20-high rows, so a little over two rows
        // are visible at once.
        ScrollableList ticketList = new ScrollableList(this.field_22787, 226, 60, y + 45, y + 98, 20);
        ticketList.method_25333(x + 15);
        for (TicketTypeData ticket : tickets) {
            // The selected ticket gets the ▶ marker and is also passed to the list as selected.
            boolean sel = selectedTicketId.equals(ticket.getId());
            String lineTag = "";
            // A line tag is added only when the ticket has a line id and the preset still resolves
            // it.
            if (!ticket.getLineId().isEmpty()) {
                LineData line = preset.getLine(ticket.getLineId());
                if (line != null) lineTag = "[" + line.getName() + "] ";
            }
            // Express tickets show the express tag and train name after the ticket name; other
            // tickets show the marker, line tag and name.
            String label = ticket.hasExpressFee()
                ? (sel ? "▶ " : " ") + lineTag + ticket.getName() + " [" + class_2561.method_43471("tooltip.mjtm.express_ticket").getString() + " " + ticket.getTrainName() + "]"
                : (sel ? "▶ " : " ") + lineTag + ticket.getName();
            // Picking a ticket clears both stations, because the station list depends on the
            // ticket's line, and the seat choice and car, because they belong to its train.
            ticketList.addItem(label, sel, lbl -> {
                selectedTicketId = ticket.getId(); selectedFromId = ""; selectedToId = "";
                seatTypeChosen = false; selectedReserved = false; selectedCarId = ""; method_25426();
            });
        }
        method_37063(ticketList);

        // Nothing below the ticket list is built until a ticket is picked.
        if (selectedTicketId.isEmpty()) return;

        // Looks the id up in the filtered list, not in the whole preset.
        TicketTypeData selectedTicket = tickets.stream()
            .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
        // If the chosen ticket is no longer listed, the id is cleared and the page rebuilt. The
        // second pass stops at the empty-id check above, so this recurses only once.
        if (selectedTicket == null) { selectedTicketId = ""; method_25426(); return; }
        // Stations come from ClientPresetCache, keyed by this machine's preset id and the ticket's
        // line id.
        List<StationData> stations = ClientPresetCache.getStationsForTicket(field_2797.getPresetId(), selectedTicket.getLineId());

        // 指定席票：选择自由席或指定席
        if (selectedTicket.isUseReservedSeat() && !seatTypeChosen && selectedCarId.isEmpty()) {
            // Seat step, shown while no seat type is chosen and no car is picked. A button is
            // added only for each kind of car the vehicle has. With neither kind, or no vehicle,
            // no button is added and method_2389 draws the no-car message instead. The return
            // keeps the station dropdowns hidden until a choice is made.
            int seatY = y + 105;
            VehicleData vehicle = preset.getVehicle(selectedTicket.getVehicleId());
            boolean hasFreeCars = vehicle != null && vehicle.getCars().stream().anyMatch(c -> c.getType() == CarData.CarType.FREE);
            boolean hasReservedCars = vehicle != null && !vehicle.getReservedCars().isEmpty();
            int btnX = x + 15;
            int btnWidth = 226;
            // Both buttons share one row at 108 each with a 3-pixel gap, while a single button
            // takes the full 226.
            if (hasFreeCars && hasReservedCars) btnWidth = 108;
            if (hasFreeCars) {
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.free_seat"), btn -> {
                    // A free seat clears any car and moves straight on to the station step on the
                    // next rebuild.
                    selectedReserved = false; selectedCarId = ""; seatTypeChosen = true; method_25426();
                }).dimensions(btnX, seatY, btnWidth, 25).build());
                btnX += btnWidth + 3;
            }
            if (hasReservedCars) {
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.reserved_seat"), btn -> {
                    // Reserved leaves selectedCarId empty, so the next rebuild lands in the car
                    // list below.
                    selectedReserved = true; seatTypeChosen = true; method_25426();
                }).dimensions(btnX, seatY, btnWidth, 25).build());
            }
            return;
        }
        // 指定席票：已选指定席，选择车厢
        if (selectedTicket.isUseReservedSeat() && selectedReserved && selectedCarId.isEmpty()) {
            // Only cars from getReservedCars are listed. Picking one sets selectedCarId, and the
            // next rebuild skips both seat steps. A missing vehicle leaves just the ticket list
            // and the back button.
            VehicleData vehicle = preset.getVehicle(selectedTicket.getVehicleId());
            if (vehicle != null) {
                int carY = y + 105;
                ScrollableList carList = new ScrollableList(this.field_22787, 226, 60, carY, carY + 60, 20);
                carList.method_25333(x + 15);
                for (CarData car : vehicle.getReservedCars()) {
                    carList.addItem(car.getCarNumber() + class_2561.method_43471("gui.mjtm.car_number_suffix").getString() + " " + car.getCarName(), false, lbl -> {
                        selectedCarId = car.getId(); method_25426();
                    });
                }
                method_37063(carList);
            }
            return;
        }

        // 选择始发站和目的地
        int dropY = y + 105;
        // Shows the chosen station's name, or the please-select text while the id is empty or not
        // in the list.
        String fromName = stations.stream().filter(s -> s.getId().equals(selectedFromId)).map(StationData::getName).findFirst().orElse(class_2561.method_43471("gui.mjtm.please_select").getString());
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.departure").getString() + ": " + fromName + " ▼"), btn -> {
            showFromDropdown = !showFromDropdown; showToDropdown = false; method_25426();
        }).dimensions(x + 15, dropY, 110, 20).build());
        String toName = stations.stream().filter(s -> s.getId().equals(selectedToId)).map(StationData::getName).findFirst().orElse(class_2561.method_43471("gui.mjtm.please_select").getString());
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.arrival").getString() + ": " + toName + " ▼"), btn -> {
            showToDropdown = !showToDropdown; showFromDropdown = false; method_25426();
        }).dimensions(x + 131, dropY, 110, 20).build());

        // The open dropdown spans dropY+22 to dropY+92, the area where the Next button otherwise
        // sits. Only one of the three is built per rebuild.
        if (showFromDropdown) {
            ScrollableList fromList = new ScrollableList(this.field_22787, 110, 70, dropY + 22, dropY + 92, 20);
            fromList.method_25333(x + 15);
            for (StationData s : stations) {
                // Choosing a station closes the dropdown. The same station can be chosen for both
                // ends, but Next is then not offered.
                fromList.addItem(s.getName(), lbl -> { selectedFromId = s.getId(); showFromDropdown = false; method_25426(); });
            }
            method_37063(fromList);
        } else if (showToDropdown) {
            ScrollableList toList = new ScrollableList(this.field_22787, 110, 70, dropY + 22, dropY + 92, 20);
            toList.method_25333(x + 131);
            for (StationData s : stations) {
                toList.addItem(s.getName(), lbl -> { selectedToId = s.getId(); showToDropdown = false; method_25426(); });
            }
            method_37063(toList);
        } else {
            if (!selectedFromId.isEmpty() && !selectedToId.isEmpty() && !selectedFromId.equals(selectedToId)) {
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.next"), btn -> {
                    // Resets the count to 1 each time the confirm page is entered from here.
                    machineState = MachineState.CONFIRM_TICKET; personCountText = "1"; method_25426();
                }).dimensions(x + 15, dropY + 28, 226, 20).build());
            }
        }
    }

    // ---- 确认信息页（显示票价明细 + 输入人数） ----
    private void initConfirmTicketScreen(int x, int y) {
        // Unlike the buy page, this page resolves the stations from the line's own station list.
        // If the ticket, line or either station is not found, the method returns before adding any
        // widget.
        this.method_37067();
        TicketPreset preset = getPreset();
        if (preset == null) return;
        TicketTypeData ticket = preset.getTicketTypes().stream()
            .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
        if (ticket == null) return;
        LineData line = preset.getLine(ticket.getLineId());
        if (line == null) return;
        StationData from = line.getStations().stream().filter(s -> s.getId().equals(selectedFromId)).findFirst().orElse(null);
        StationData to = line.getStations().stream().filter(s -> s.getId().equals(selectedToId)).findFirst().orElse(null);
        if (from == null || to == null) return;

        // A button with an empty action serves as the route caption.
        method_37063(CustomButton.create(class_2561.method_43470(from.getName() + " → " + to.getName()), b -> {}).dimensions(x + 15, y + 55, 226, 18).build());

        // 计算一次票价，供背景绘制的明细共用
        int baseCost = line.calcCost(selectedFromId, selectedToId);
        int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
        int expressFare = ticket.hasExpressFee() ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;
        int reservedFare = 0;
        // The car is searched among all of the vehicle's cars. A missing vehicle or car leaves the
        // car fee at 0.
        if (!selectedCarId.isEmpty()) {
            VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
            if (vehicle != null) {
                CarData car = vehicle.getCars().stream().filter(c -> c.getId().equals(selectedCarId)).findFirst().orElse(null);
                if (car != null) reservedFare = (int) Math.ceil(baseCost * car.getFeeMultiplier());
            }
        }
        int totalPerPerson = normalFare + expressFare + reservedFare;
        // Cached for method_2389, which draws the breakdown every frame without recomputing it.
        confirmFareLines = new FareLines(normalFare, expressFare, reservedFare, totalPerPerson, x, y);

        // 乘坐人数输入
        personCountField = new class_342(this.field_22793, x + 15, y + 165, 40, 20, class_2561.method_43471("gui.mjtm.person_count_hint"));
        // Refilled from personCountText so the typed count survives rebuilds.
        personCountField.method_1852(personCountText);
        // Digits only, at most three, so the count is never negative or huge.
        personCountField.method_1880(3); personCountField.method_1890(s -> s.matches("\\d*"));
        // Each edit is copied into personCountText, the value the final page parses.
        personCountField.method_1863(text -> personCountText = text);
        method_37063(personCountField);

        // A no-op button serves as the unit label beside the field.
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.person_suffix"), b -> {}).dimensions(x + 58, y + 165, 20, 20).build());

        // 返回按钮
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.back"), btn -> {
            // Going back keeps all selections, so the buy page reopens at the station step as it
            // was left.
            machineState = MachineState.BUY_TICKET; method_25426();
        }).dimensions(x + 15, y + 12, 55, 18).build());

        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.next"), btn -> {
            // The count is not checked here; the final page treats empty text or 0 as 1.
            machineState = MachineState.FINAL_CONFIRM_TICKET; method_25426();
        }).dimensions(x + 15, y + 190, 180, 20).build());
    }

    /**
     * Recomputes the same per-person fare as the confirm page instead of reading confirmFareLines,
     * which method_25426 has already cleared for this build.
     */
    private void initFinalConfirmTicketScreen(int x, int y) {
        this.method_37067();
        TicketPreset preset = getPreset(); if (preset == null) return;
        TicketTypeData ticket = preset.getTicketTypes().stream()
            .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
        if (ticket == null) return;
        LineData line = preset.getLine(ticket.getLineId());
        if (line == null) return;
        StationData from = line.getStations().stream().filter(s -> s.getId().equals(selectedFromId)).findFirst().orElse(null);
        StationData to = line.getStations().stream().filter(s -> s.getId().equals(selectedToId)).findFirst().orElse(null);
        if (from == null || to == null) return;

        int baseCost = line.calcCost(selectedFromId, selectedToId);
        int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
        int expressFare = ticket.hasExpressFee() ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;
        int reservedFare = 0;
        if (!selectedCarId.isEmpty()) {
            VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
            if (vehicle != null) {
                CarData car = vehicle.getCars().stream().filter(c -> c.getId().equals(selectedCarId)).findFirst().orElse(null);
                if (car != null) reservedFare = (int) Math.ceil(baseCost * car.getFeeMultiplier());
            }
        }
        int totalPerPerson = normalFare + expressFare + reservedFare;
        // Non-numeric input and 0 count as 1. method_2389 uses the same fallback, so the count
        // drawn on this page matches the count that is sent.
        int count; try { count = Math.max(1, Integer.parseInt(personCountText)); } catch (Exception e) { count = 1; }
        final int finalCount = count;
        // With 225 per person and a count of 2, the total shown is 450. The count field allows at
        // most three digits, so the count is at most 999.
        int totalFare = totalPerPerson * count;

        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.back"), btn -> { machineState = MachineState.CONFIRM_TICKET; method_25426(); }).dimensions(x+15, y+12, 55, 18).build());
        method_37063(CustomButton.create(class_2561.method_43470(from.getName()+" → "+to.getName()), b->{}).dimensions(x+15,y+55,226,18).build());
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.total_fare").getString()+": "+totalFare+" [I_EMERALD]"), b->{}).dimensions(x+15,y+155,226,18).build());
        // Copied into a final local for the lambda. The ticket and station ids are read from the
        // fields when the button is clicked.
        final String finalCarId = selectedCarId;
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.buy"), btn -> {
            // Sends the purchase with the machine position, then returns to MAIN and resets every
            // single-ticket selection so the next purchase starts clean.
            ClientPlayNetworking.send(ModPackets.BUY_TICKET, BuyTicketC2SPacket.create(field_2797.getMachinePos(), selectedTicketId, selectedFromId, selectedToId, finalCount, finalCarId));
            machineState = MachineState.MAIN;
            selectedTicketId = ""; selectedFromId = ""; selectedToId = ""; selectedCarId = "";
            seatTypeChosen = false; selectedReserved = false; personCountText = "1";
            method_25426();
        }).dimensions(x + 15, y + 175, 226, 20).build());
    }

    private void initReceiveTicketScreen(int x, int y) {
        // Lists only reservations for this machine's preset. With none, only the back button is
        // built and method_2389 draws the no-reservation text.
        this.method_37067(); addBackButton(x, y);
        String presetId = field_2797.getPresetId();
        List<ClientReservationCache.Entry> reservations = ClientReservationCache.getReservations().stream().filter(e -> e.presetId.equals(presetId)).toList();
        if (reservations.isEmpty()) return;
        // Rows are 40 high, so the list from y+45 to y+198 shows a few entries at a time.
        ScrollableList list = new ScrollableList(this.field_22787, 226, 160, y + 45, y + 198, 40);
        list.method_25333(x + 15);
        for (ClientReservationCache.Entry entry : reservations) {
            String label = entry.ticketTypeName+" "+entry.fromName+"→"+entry.toName+" ×"+entry.personCount+"  "+entry.totalCost+" [I_EMERALD]";
            list.addItem(label, lbl -> {
                // Clicking a row sends that entry's reservationId and returns to MAIN straight
                // away, without waiting for a reply.
                ClientPlayNetworking.send(ModPackets.RECEIVE_TICKET, ReceiveTicketC2SPacket.create(field_2797.getMachinePos(), entry.reservationId));
                machineState = MachineState.MAIN; method_25426();
            });
        }
        method_37063(list);
    }

    private void initRefundTicketScreen(int x, int y) {
        this.method_37067(); addBackButton(x, y);
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.refund_mainhand"), btn -> {
            // The packet carries only the machine position; nothing else is chosen on this page.
            ClientPlayNetworking.send(ModPackets.REFUND_TICKET, RefundTicketC2SPacket.create(field_2797.getMachinePos()));
            machineState = MachineState.MAIN; method_25426();
        }).dimensions(x + 20, y + 100, 216, 30).build());
    }

    private void initAddIcBalanceScreen(int x, int y) {
        this.method_37067(); addBackButton(x, y);
        // Starts at 1, and its text is read only when the add button is pressed.
        class_342 amountField = new class_342(this.field_22793, x + 20, y + 85, 60, 20, class_2561.method_43471("gui.mjtm.emerald_amount_hint"));
        amountField.method_1852("1"); method_37063(amountField);
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_balance"), btn -> {
            try {
                // The text is trimmed before parsing. If it does not parse, the exception is
                // swallowed, no packet is sent and the page stays open.
                int amount = Integer.parseInt(amountField.method_1882().trim());
                ClientPlayNetworking.send(ModPackets.ADD_IC_BALANCE, AddIcBalanceC2SPacket.create(field_2797.getMachinePos(), amount));
                machineState = MachineState.MAIN; method_25426();
            } catch (NumberFormatException ignored) {}
        }).dimensions(x + 85, y + 85, 151, 20).build());
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.buy_ic_card"), btn -> {
            // Buying a card takes no amount, so this button does not read the field.
            ClientPlayNetworking.send(ModPackets.BUY_IC_CARD, BuyIcCardC2SPacket.create(field_2797.getMachinePos()));
            machineState = MachineState.MAIN; method_25426();
        }).dimensions(x + 20, y + 115, 216, 25).build());
    }

    private void initPassSelectTicketScreen(int x, int y) {
        this.method_37067(); addBackButton(x, y);
        TicketPreset preset = getPreset(); if (preset == null) return;
        // Reserved-seat tickets are offered only if their vehicle has at least one FREE car.
        // Tickets with a line must be on one of the filtered lines; an empty filter lets every
        // line through, and tickets with no line always pass.
        List<TicketTypeData> tickets = preset.getTicketTypes().stream()
            .filter(t -> {
                if (t.isUseReservedSeat()) {
                    VehicleData vehicle = preset.getVehicle(t.getVehicleId());
                    boolean hasFreeCar = vehicle != null && vehicle.getCars().stream().anyMatch(c -> c.getType() == CarData.CarType.FREE);
                    if (!hasFreeCar) return false;
                }
                if (!t.getLineId().isEmpty()) {
                    Set<String> filteredLineIds = field_2797.getFilteredLineIds();
                    if (!filteredLineIds.isEmpty() && !filteredLineIds.contains(t.getLineId())) return false;
                }
                return true;
            })
            .collect(Collectors.toList());
        // The list is 130 high, from y+45 to y+175, and nothing else on this page sits below it.
        ScrollableList ticketList = new ScrollableList(this.field_22787, 226, 130, y + 45, y + 175, 20);
        ticketList.method_25333(x + 15);
        for (TicketTypeData ticket : tickets) {
            boolean sel = passSelectedTicketId.equals(ticket.getId());
            String lineTag = "";
            if (!ticket.getLineId().isEmpty()) {
                LineData line = preset.getLine(ticket.getLineId());
                if (line != null) lineTag = "[" + line.getName() + "] ";
            }
            // The label shows the ticket's multiplier and, for express tickets, the train name.
            // Unselected rows are padded with a full-width space.
            String label = (sel?"▶ ":"　")+lineTag+ticket.getName()+"（×"+ticket.getMultiplier()+"）"
                +(ticket.hasExpressFee() ? " ["+ticket.getTrainName()+"]" : "");
            ticketList.addItem(label, sel, lbl -> {
                // Picking a ticket clears both pass stations and moves straight to the station
                // page.
                passSelectedTicketId = ticket.getId(); passSelectedFromId = ""; passSelectedToId = "";
                machineState = MachineState.PASS_SELECT_STATION; method_25426();
            });
        }
        method_37063(ticketList);
    }

    private void initPassSelectStationScreen(int x, int y) {
        this.method_37067(); addBackButton(x, y);
        TicketPreset preset = getPreset(); if (preset == null) return;
        TicketTypeData ticket = preset.getTicketTypes().stream().filter(t -> t.getId().equals(passSelectedTicketId)).findFirst().orElse(null);
        // If the ticket is gone, the screen falls back to the ticket page; the pass stations are
        // left as they are.
        if (ticket == null) { machineState = MachineState.PASS_SELECT_TICKET; method_25426(); return; }
        // Same station source as the buy flow. This flow has no seat step.
        List<StationData> stations = ClientPresetCache.getStationsForTicket(field_2797.getPresetId(), ticket.getLineId());
        int dropY = y + 50;
        String fromName = stations.stream().filter(s -> s.getId().equals(passSelectedFromId)).map(StationData::getName).findFirst().orElse(class_2561.method_43471("gui.mjtm.please_select").getString());
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.departure").getString()+": "+fromName+" ▼"), btn -> {
            passShowFromDropdown = !passShowFromDropdown; passShowToDropdown = false; method_25426();
        }).dimensions(x+15,dropY,110,20).build());
        String toName = stations.stream().filter(s -> s.getId().equals(passSelectedToId)).map(StationData::getName).findFirst().orElse(class_2561.method_43471("gui.mjtm.please_select").getString());
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.arrival").getString()+": "+toName+" ▼"), btn -> {
            passShowToDropdown = !passShowToDropdown; passShowFromDropdown = false; method_25426();
        }).dimensions(x+131,dropY,110,20).build());
        // Dropdowns here are 100 high, spanning dropY+22 to dropY+122.
        if (passShowFromDropdown) {
            ScrollableList fl = new ScrollableList(this.field_22787, 110, 100, dropY+22, dropY+122, 20); fl.method_25333(x+15);
            for (StationData s : stations) fl.addItem(s.getName(), lbl -> { passSelectedFromId = s.getId(); passShowFromDropdown = false; method_25426(); });
            method_37063(fl);
        } else if (passShowToDropdown) {
            ScrollableList tl = new ScrollableList(this.field_22787, 110, 100, dropY+22, dropY+122, 20); tl.method_25333(x+131);
            for (StationData s : stations) tl.addItem(s.getName(), lbl -> { passSelectedToId = s.getId(); passShowToDropdown = false; method_25426(); });
            method_37063(tl);
        } else if (!passSelectedFromId.isEmpty() && !passSelectedToId.isEmpty() && !passSelectedFromId.equals(passSelectedToId)) {
            method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.next"), btn -> { machineState = MachineState.PASS_SELECT_DURATION; passDaysText = "1"; method_25426(); }).dimensions(x+15,dropY+28,226,20).build());
        }
    }

    private void initPassSelectDurationScreen(int x, int y) {
        this.method_37067(); addBackButton(x, y);
        // Refilled from passDaysText. Input is limited to three digits, so the raw text is empty
        // or a number from 0 to 999.
        passDaysField = new class_342(this.field_22793, x+15, y+80, 60, 20, class_2561.method_43470("1"));
        passDaysField.method_1852(passDaysText); passDaysField.method_1880(3);
        passDaysField.method_1890(s -> s.matches("\\d*"));
        passDaysField.method_1863(text -> passDaysText = text); method_37063(passDaysField);
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.pass_days_suffix"), b->{}).dimensions(x+80,y+80,30,20).build());
        TicketPreset preset = getPreset();
        if (preset != null) {
            TicketTypeData ticket = preset.getTicketTypes().stream().filter(t -> t.getId().equals(passSelectedTicketId)).findFirst().orElse(null);
            if (ticket != null) {
                LineData line = preset.getLine(ticket.getLineId());
                if (line != null) {
                    // Preview price, with days clamped to 1 to 100 for display only. One day
                    // multiplies by 1.5 and each extra day adds 0.4, so 5 days gives 3.1 and a
                    // normal fare of 20 becomes 62.
                    int baseCost = line.calcCost(passSelectedFromId, passSelectedToId);
                    int normalFare = (int) Math.ceil(baseCost*ticket.getMultiplier());
                    int days; try { days = Integer.parseInt(passDaysText); if(days<1)days=1; if(days>100)days=100; } catch(Exception e) { days=1; }
                    double multiplier = (days==1)?1.5:1.5+0.4*(days-1);
                    int total = (int) Math.ceil(normalFare*multiplier);
                    // The express part is scaled by the same multiplier and rounded up separately
                    // before it is added. Pass prices include no car fee.
                    if (ticket.hasExpressFee()) { int exp=(int) Math.ceil(baseCost*ticket.getExpressFeeMultiplier()); total+=(int)Math.ceil(exp*multiplier); }
                    method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.total_fare").getString()+": "+total+" [I_EMERALD]"), b->{}).dimensions(x+15,y+110,226,18).build());
                }
            }
        }
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.next"), btn -> {
            // Unlike the preview, Next does not clamp: unparsable text does nothing, and values
            // outside 1 to 100 keep the player on this page.
            int d; try { d=Integer.parseInt(passDaysText); } catch(Exception e) { return; }
            if(d>=1&&d<=100) { machineState=MachineState.PASS_CONFIRM; method_25426(); }
        }).dimensions(x+15,y+140,226,20).build());
    }

    private void initPassConfirmScreen(int x, int y) {
        this.method_37067(); addBackButton(x, y);
        TicketPreset preset = getPreset(); if(preset==null) return;
        TicketTypeData ticket = preset.getTicketTypes().stream().filter(t->t.getId().equals(passSelectedTicketId)).findFirst().orElse(null);
        if(ticket==null) return;
        LineData line = preset.getLine(ticket.getLineId()); if(line==null) return;
        StationData from = line.getStations().stream().filter(s->s.getId().equals(passSelectedFromId)).findFirst().orElse(null);
        StationData to = line.getStations().stream().filter(s->s.getId().equals(passSelectedToId)).findFirst().orElse(null);
        if(from==null||to==null) return;
        // Falls back to 1 on unparsable text. The duration page moves on only with 1 to 100, so
        // the days normally arrive in that range.
        int days; try{days=Integer.parseInt(passDaysText);}catch(Exception e){days=1;} final int finalDays=days;
        method_37063(CustomButton.create(class_2561.method_43470(from.getName()+" → "+to.getName()), b->{}).dimensions(x+15,y+45,226,18).build());
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.pass_duration").getString()+": "+days+class_2561.method_43471("gui.mjtm.pass_days_suffix").getString()), b->{}).dimensions(x+15,y+67,226,18).build());
        // Same formula as the duration preview, so the confirmed total matches the preview for any
        // day count the duration page accepts.
        int baseCost=line.calcCost(passSelectedFromId,passSelectedToId);
        int normalFare=(int)Math.ceil(baseCost*ticket.getMultiplier());
        double multiplier=(days==1)?1.5:1.5+0.4*(days-1);
        int total=(int)Math.ceil(normalFare*multiplier);
        if(ticket.hasExpressFee()){int exp=(int)Math.ceil(baseCost*ticket.getExpressFeeMultiplier());total+=(int)Math.ceil(exp*multiplier);}
        method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.total_fare").getString()+": "+total+" [I_EMERALD]"), b->{}).dimensions(x+15,y+89,226,18).build());
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.buy"), btn -> {
            // Sends the ticket, station ids and days, then clears the pass selections and returns
            // to MAIN.
            ClientPlayNetworking.send(ModPackets.BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket.create(field_2797.getMachinePos(), passSelectedTicketId, passSelectedFromId, passSelectedToId, finalDays));
            machineState=MachineState.MAIN; passSelectedTicketId=""; passSelectedFromId=""; passSelectedToId=""; passDaysText="1"; method_25426();
        }).dimensions(x+15,y+115,226,20).build());
    }

    /**
     * Inside the pass flow this steps back one page and keeps the pass selections. Any other page
     * returns to MAIN and clears every single-ticket selection and the count. Pass fields are not
     * cleared here, since the main page's pass button resets them on entry.
     */
    private void addBackButton(int x, int y) {
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.back"), btn -> {
            if (machineState == MachineState.PASS_SELECT_STATION) machineState = MachineState.PASS_SELECT_TICKET;
            else if (machineState == MachineState.PASS_SELECT_DURATION) machineState = MachineState.PASS_SELECT_STATION;
            else if (machineState == MachineState.PASS_CONFIRM) machineState = MachineState.PASS_SELECT_DURATION;
            else { machineState = MachineState.MAIN; selectedTicketId=""; selectedFromId=""; selectedToId=""; selectedCarId="";
                showFromDropdown=false; showToDropdown=false; seatTypeChosen=false; selectedReserved=false; personCountText="1"; }
            method_25426();
        }).dimensions(x + 15, y + 12, 55, 18).build());
    }

    /**
     * Linear search over the cached presets by id. It returns null when this machine's preset is
     * not in the cache, and every caller checks for that.
     */
    private TicketPreset getPreset() {
        return ClientPresetCache.getPresets().stream().filter(p -> p.getId().equals(field_2797.getPresetId())).findFirst().orElse(null);
    }

    /**
     * Public entry that rebuilds the current page from the current fields and caches.
     */
    public void refresh() { this.method_25426(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The escape key always reaches super, even while a field has focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.method_25404(keyCode, scanCode, modifiers);
        // Other keys go straight to a focused class_342 field and its result is returned, so super
        // does not see them while the player types.
        if (this.method_25399() instanceof class_342)
            return this.method_25399().method_25404(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // The background is drawn first, and the page text goes on top of it.
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F, this.field_2792, this.field_2779, 256, 256);
        if (machineState == MachineState.RECEIVE_TICKET) {
            // Matches the early return in initReceiveTicketScreen: the message shows exactly when
            // this preset has no reservations.
            if (ClientReservationCache.getReservations().stream().noneMatch(e -> e.presetId.equals(field_2797.getPresetId())))
                context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.no_reservation").getString(), x + 20, y + 60, 0xAAAAAA, false);
        }
        if (machineState == MachineState.BUY_TICKET && !selectedTicketId.isEmpty()) {
            TicketPreset p = getPreset();
            if (p != null) {
                TicketTypeData t = p.getTicketTypes().stream().filter(tk -> tk.getId().equals(selectedTicketId)).findFirst().orElse(null);
                // Same condition as the seat step in initBuyTicketScreen. The red message appears
                // exactly when that step adds no button.
                if (t != null && t.isUseReservedSeat() && !seatTypeChosen && selectedCarId.isEmpty()) {
                    VehicleData v = p.getVehicle(t.getVehicleId());
                    boolean noFree = (v == null) || v.getCars().stream().noneMatch(c -> c.getType() == CarData.CarType.FREE);
                    boolean noReserved = (v == null) || v.getReservedCars().isEmpty();
                    if (noFree && noReserved)
                        context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.no_car_available").getString(), x + 20, y + 115, 0xFF5555, false);
                }
            }
        }
        // IconText票价明细
        if (machineState == MachineState.CONFIRM_TICKET && confirmFareLines != null) {
            FareLines f = confirmFareLines;
            // Lines start at y+85 and step by 20. The express and car lines are skipped when their
            // fare is 0, so the per-person line lands anywhere from y+105 to y+145.
            int tx = x+15; int lineH=20; int curY=y+85;
            IconText.draw(context, class_2561.method_43471("gui.mjtm.base_fare").getString()+": "+f.normalFare()+" [I_EMERALD]", tx, curY, 0); curY+=lineH;
            if (f.expressFare()>0) { IconText.draw(context, class_2561.method_43471("gui.mjtm.express_fare").getString()+": "+f.expressFare()+" [I_EMERALD]", tx, curY, 0); curY+=lineH; }
            if (f.reservedFare()>0) { IconText.draw(context, class_2561.method_43471("tooltip.mjtm.car_fee").getString()+": "+f.reservedFare()+" [I_EMERALD]", tx, curY, 0); curY+=lineH; }
            IconText.draw(context, class_2561.method_43471("gui.mjtm.per_person").getString()+": "+f.totalPerPerson()+" [I_EMERALD]", tx, curY, 0);
        }
        if (machineState == MachineState.FINAL_CONFIRM_TICKET) {
            TicketPreset preset = getPreset();
            if (preset != null) {
                TicketTypeData ticket = preset.getTicketTypes().stream().filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
                if (ticket != null) {
                    int count; try { count = Math.max(1, Integer.parseInt(personCountText)); } catch (Exception e) { count = 1; }
                    // The ticket name and count are drawn here, at y+85 and y+105, between the
                    // route caption and the total button.
                    context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.ticket_type").getString()+": "+ticket.getName(), x+15, y+85, 0, false);
                    context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.person_count_hint").getString()+": "+count+class_2561.method_43471("gui.mjtm.person_suffix").getString(), x+15, y+105, 0, false);
                }
            }
        }
        // Page headings are drawn at y+32, below the back button.
        if (machineState == MachineState.PASS_SELECT_TICKET || machineState == MachineState.BUY_COMMUTING_PASS)
            context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.buy_commuting_pass").getString(), x+15, y+32, 0, false);
        if (machineState == MachineState.PASS_SELECT_STATION)
            context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.station_select").getString(), x+15, y+32, 0, false);
        if (machineState == MachineState.PASS_SELECT_DURATION) {
            context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.pass_select_duration").getString(), x+15, y+32, 0, false);
            // Fixed hint for the day multiplier used by the duration and confirm pages.
            context.method_51433(this.field_22793, "1day=×1.5  +0.4/day", x+15, y+60, 0x555555, false);
        }
        if (machineState == MachineState.PASS_CONFIRM)
            context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.confirm").getString(), x+15, y+32, 0, false);
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // method_25420 runs before super, so everything super draws lands on top of it.
        this.method_25420(context); super.method_25394(context, mouseX, mouseY, delta);
    }
    /**
     * Left empty; this screen's text comes from widgets and from method_2389.
     */
    @Override protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
