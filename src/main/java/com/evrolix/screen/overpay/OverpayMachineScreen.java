/*
 * Drives a client-side machine panel with three modes: a main menu, a step-by-step purchase of a
 * fare-difference ticket, and an IC balance top-up. Every button changes the fields that hold the
 * mode, the purchase step and the chosen ticket, car and stations, then calls method_25426, which
 * rebuilds the whole widget set from those fields, so the widgets always reflect the current
 * fields. Preset data is looked up in ClientPresetCache by the handler's preset id, and machine
 * data comes from the handler in field_2797. The purchase and the top-up each send one packet
 * carrying the machine position, then return to the main menu.
 */
package com.evrolix.screen.overpay;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.BuyOverpayTicketC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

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

@Environment(EnvType.CLIENT)
public class OverpayMachineScreen extends class_465<OverpayMachineScreenHandler> {
    /**
     * Drawn in method_2389 as one 256x256 region, matching the panel size set in the constructor.
     */
    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/ticket_machine.png");

    @Environment(EnvType.CLIENT)
    private enum OverpayState { MAIN, BUY_OVERPAY, ADD_IC_BALANCE }

    @Environment(EnvType.CLIENT)
    private enum OverpayStep { TICKET, CAR, STATION, CONFIRM }

    private OverpayState  state     = OverpayState.MAIN;
    private OverpayStep   overpayStep = OverpayStep.TICKET;

    /**
     * An empty string means nothing is chosen; for selectedCarId it also means a free seat, which
     * the free-seat button sets explicitly.
     */
    private String selectedTicketId = "";
    private String selectedCarId    = "";
    private String selectedFromId   = "";
    private String selectedToId     = "";
    /**
     * At most one of these is true, because each dropdown toggle also clears the other flag.
     */
    private boolean showFromDropdown = false;
    private boolean showToDropdown   = false;
    /**
     * Set once the handler's prefilled purchase has been copied in, so later rebuilds in the same
     * visit don't overwrite the user's choices; it is cleared on entering the purchase from the
     * main menu, after issuing a ticket and when Back leaves a prefilled purchase.
     */
    private boolean autoFilled = false;

    public OverpayMachineScreen(OverpayMachineScreenHandler handler,
                                class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // These two fields act as the panel width and height in the centering sums of method_25426
        // and method_2389.
        this.field_2792 = 256;
        this.field_2779 = 256;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centers the 256-pixel panel; for example, a 480-wide screen gives x = (480 - 256) / 2 =
        // 112.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // The prefill runs only in purchase mode and only when the handler carries a ticket type
        // id, so an empty id means the user starts at the ticket step.
        if (state == OverpayState.BUY_OVERPAY && !autoFilled
                && !this.field_2797.getTicketTypeId().isEmpty()) {
            autoFilled = true;
            selectedTicketId = this.field_2797.getTicketTypeId();
            selectedFromId   = this.field_2797.getFromId();
            selectedToId     = this.field_2797.getToId();
            TicketPreset preset = getPreset();
            // The handler gives the car as a name, which is turned into an id here; if the preset
            // is missing, selectedCarId keeps its previous value.
            if (preset != null)
                selectedCarId = resolveCarId(preset, this.field_2797.getCarName());
            // A prefilled purchase jumps straight to the confirmation, skipping the ticket, car
            // and station steps.
            overpayStep = OverpayStep.CONFIRM;
        }

        switch (state) {
            case MAIN             -> initMainScreen(x, y);
            case BUY_OVERPAY      -> initBuyOverpayScreen(x, y);
            case ADD_IC_BALANCE   -> initAddIcBalanceScreen(x, y);
        }
    }

    private void initMainScreen(int x, int y) {
        // Every builder starts with method_37067 before adding widgets, and each rebuild goes
        // through one of these builders.
        this.method_37067();
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.overpay_buy"),
                btn -> { state = OverpayState.BUY_OVERPAY; overpayStep = OverpayStep.TICKET;
                    // The reset clears autoFilled as well, so the prefill check in method_25426
                    // runs again each time the purchase is entered from the menu.
                    selectedTicketId = ""; selectedCarId = ""; selectedFromId = "";
                    selectedToId = ""; autoFilled = false; method_25426(); })
                .dimensions(x + 20, y + 80, 216, 45).build());
        // Switching to top-up leaves the purchase selections untouched; they are reset only when
        // the purchase is entered again.
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.add_ic_balance"),
                btn -> { state = OverpayState.ADD_IC_BALANCE; method_25426(); })
                .dimensions(x + 20, y + 135, 216, 35).build());
    }

    /**
     * With no matching preset only the Back button is built, and method_2389 draws the
     * not-configured message instead.
     */
    private void initBuyOverpayScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);
        TicketPreset preset = getPreset();
        if (preset == null) return;

        switch (overpayStep) {
            case TICKET -> {
                ScrollableList ticketList = new ScrollableList(this.field_22787, 226, 160, y + 45, y + 198, 22);
                ticketList.method_25333(x + 15);
                for (TicketTypeData ticket : preset.getTicketTypes()) {
                    boolean sel = selectedTicketId.equals(ticket.getId());
                    // Unselected rows get a space in place of the marker, so the labels line up;
                    // express tickets also show the express tooltip text and the train name.
                    String label = ticket.hasExpressFee()
                            ? (sel ? "▶ " : " ") + ticket.getName() + " [" + class_2561.method_43471("tooltip.mjtm.express_ticket").getString() + " " + ticket.getTrainName() + "]"
                            : (sel ? "▶ " : " ") + ticket.getName();
                    ticketList.addItem(label, sel, lbl -> {
                        selectedTicketId = ticket.getId();
                        // Whether the car step is offered depends on the preset having any
                        // vehicles at all; a ticket whose own vehicle is missing is caught later
                        // in the CAR case.
                        overpayStep = preset.getVehicles().isEmpty() ? OverpayStep.STATION : OverpayStep.CAR;
                        method_25426();
                    });
                }
                this.method_37063(ticketList);
            }
            case CAR -> {
                // Each step looks up the ticket again by selectedTicketId; if it is gone, only the
                // Back button remains.
                TicketTypeData ticket = preset.getTicketTypes().stream()
                        .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
                if (ticket == null) return;
                VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                // The nested method_25426 rebuilds the station step, and the return keeps this
                // pass from adding car widgets on top of it.
                if (vehicle == null) { overpayStep = OverpayStep.STATION; method_25426(); return; }

                // Choosing a free seat clears any earlier car choice, so no car fee difference is
                // charged at confirmation.
                this.method_37063(CustomButton.create(
                        class_2561.method_43471("gui.mjtm.free_seat"),
                        btn -> { selectedCarId = ""; overpayStep = OverpayStep.STATION; method_25426(); })
                        .dimensions(x + 15, y + 45, 226, 22).build());

                ScrollableList carList = new ScrollableList(this.field_22787, 226, 130, y + 65, y + 195, 22);
                carList.method_25333(x + 15);
                for (CarData car : vehicle.getCars()) {
                    boolean sel = selectedCarId.equals(car.getId());
                    String label = (sel ? "▶ " : " ") + car.getCarNumber() +
                            class_2561.method_43471("gui.mjtm.car_number_suffix").getString() + " " + car.getCarName();
                    // Picking a car moves straight on to the station step.
                    carList.addItem(label, sel, lbl -> { selectedCarId = car.getId(); overpayStep = OverpayStep.STATION; method_25426(); });
                }
                this.method_37063(carList);
            }
            case STATION -> {
                TicketTypeData ticket = preset.getTicketTypes().stream()
                        .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
                if (ticket == null) return;
                LineData line = preset.getLine(ticket.getLineId());
                if (line == null) return;
                List<StationData> stations = line.getSortedStations();

                String selectStr = class_2561.method_43471("gui.mjtm.select").getString();
                String depStr    = class_2561.method_43471("gui.mjtm.departure").getString();
                String arrStr    = class_2561.method_43471("gui.mjtm.overpay_original_to").getString();

                // A station id that is empty or not on this line shows the "select" text instead
                // of a name.
                String fromName = stations.stream().filter(s -> s.getId().equals(selectedFromId)).map(StationData::getName).findFirst().orElse(selectStr);
                String toName   = stations.stream().filter(s -> s.getId().equals(selectedToId)).map(StationData::getName).findFirst().orElse(selectStr);

                // Both dropdowns share this row and drop their lists 22 pixels below it.
                int dropY = y + 60;
                this.method_37063(CustomButton.create(
                        class_2561.method_43470(depStr + ": " + fromName + " ▼"),
                        btn -> { showFromDropdown = !showFromDropdown; showToDropdown = false; method_25426(); })
                        .dimensions(x + 15, dropY, 110, 20).build());
                this.method_37063(CustomButton.create(
                        class_2561.method_43470(arrStr + ": " + toName + " ▼"),
                        btn -> { showToDropdown = !showToDropdown; showFromDropdown = false; method_25426(); })
                        .dimensions(x + 131, dropY, 110, 20).build());

                // While a list is open, the early return hides the Next button, and only one list
                // can be open because the toggles exclude each other.
                if (showFromDropdown) {
                    ScrollableList fromList = new ScrollableList(this.field_22787, 110, 100, dropY + 22, dropY + 122, 20);
                    fromList.method_25333(x + 15);
                    for (StationData s : stations)
                        fromList.addItem(s.getName(), lbl -> { selectedFromId = s.getId(); showFromDropdown = false; method_25426(); });
                    this.method_37063(fromList);
                    return;
                }
                if (showToDropdown) {
                    ScrollableList toList = new ScrollableList(this.field_22787, 110, 100, dropY + 22, dropY + 122, 20);
                    toList.method_25333(x + 131);
                    for (StationData s : stations)
                        toList.addItem(s.getName(), lbl -> { selectedToId = s.getId(); showToDropdown = false; method_25426(); });
                    this.method_37063(toList);
                    return;
                }
                // Next appears only with both stations chosen and different, so the confirmation
                // never prices a trip from a station to itself.
                if (!selectedFromId.isEmpty() && !selectedToId.isEmpty() && !selectedFromId.equals(selectedToId))
                    this.method_37063(CustomButton.create(
                            class_2561.method_43471("gui.mjtm.next"),
                            btn -> { overpayStep = OverpayStep.CONFIRM; method_25426(); })
                            .dimensions(x + 15, dropY + 55, 226, 20).build());
            }
            case CONFIRM -> {
                TicketTypeData ticket = preset.getTicketTypes().stream()
                        .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
                if (ticket == null) return;
                LineData line = preset.getLine(ticket.getLineId());
                if (line == null) return;

                // Lookup here uses getStations rather than the sorted list, which only matters for
                // display order.
                StationData from = line.getStations().stream().filter(s -> s.getId().equals(selectedFromId)).findFirst().orElse(null);
                StationData to   = line.getStations().stream().filter(s -> s.getId().equals(selectedToId)).findFirst().orElse(null);
                // The real destination is the machine's own station, matched by name rather than
                // by id; it may not lie on the ticket's line.
                StationData dest = line.getStations().stream().filter(s -> s.getName().equals(this.field_2797.getStationName())).findFirst().orElse(null);
                // The check on ticket repeats the one above; from and to may be null if the saved
                // ids aren't on this line.
                if (ticket == null || from == null || to == null) return;

                int originalCost = line.calcCost(selectedFromId, selectedToId);
                // When the machine's station is not on the line, actualCost is 0, so every
                // difference below comes out zero or negative and the clamp gives no charge.
                int actualCost   = dest != null ? line.calcCost(selectedFromId, dest.getId()) : 0;

                // Each fare is rounded up separately; for example, with costs 10 and 15 and a
                // multiplier of 1.5, the fares are 15 and ceil(22.5) = 23.
                int originalFare     = (int) Math.ceil(originalCost * ticket.getMultiplier());
                int actualFare       = (int) Math.ceil(actualCost   * ticket.getMultiplier());
                int originalExpress  = ticket.hasExpressFee() ? (int) Math.ceil(originalCost * ticket.getExpressFeeMultiplier()) : 0;
                int actualExpress    = ticket.hasExpressFee() ? (int) Math.ceil(actualCost   * ticket.getExpressFeeMultiplier()) : 0;

                // 차량 배율 차액 포함
                int carFareDiff = 0;
                // Each car fee is rounded up before subtracting, and a negative car difference is
                // dropped.
                if (!selectedCarId.isEmpty()) {
                    VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                    if (vehicle != null) {
                        CarData car = vehicle.getCars().stream()
                                .filter(c -> c.getId().equals(selectedCarId)).findFirst().orElse(null);
                        if (car != null)
                            carFareDiff = Math.max(0, (int) Math.ceil(actualCost * car.getFeeMultiplier())
                                    - (int) Math.ceil(originalCost * car.getFeeMultiplier()));
                    }
                }

                // Worked example: costs 10 and 15, fare multiplier 1.0, express 0.5, car 0.2 give
                // 5 + (8 - 5) + (3 - 2) = 9; a shorter real trip is clamped to 0 and shows the
                // no-charge text.
                int diff = Math.max(0, (actualFare - originalFare) + (actualExpress - originalExpress) + carFareDiff);

                int confirmY = y + 45;
                // These rows are buttons with empty actions, used only to display the route,
                // destination and amount.
                this.method_37063(CustomButton.create(
                        class_2561.method_43470(from.getName() + " → " + to.getName()),
                        btn -> {}).dimensions(x + 15, confirmY, 226, 18).build());
                confirmY += 22;
                this.method_37063(CustomButton.create(
                        class_2561.method_43470(class_2561.method_43471("gui.mjtm.overpay_dest").getString() + ": " + this.field_2797.getStationName()),
                        btn -> {}).dimensions(x + 15, confirmY, 226, 18).build());
                confirmY += 22;
                String diffLabel = diff > 0
                        ? class_2561.method_43471("gui.mjtm.overpay_diff").getString() + ": " + diff + "[I_EMERALD]"
                        : class_2561.method_43471("gui.mjtm.overpay_no_charge").getString();
                this.method_37063(CustomButton.create(class_2561.method_43470(diffLabel), btn -> {})
                        .dimensions(x + 15, confirmY, 226, 18).build());
                confirmY += 28;

                // The car id is copied now, while the ticket and station ids are read when the
                // button is clicked.
                String fCarId = selectedCarId;
                this.method_37063(CustomButton.create(
                        class_2561.method_43471("gui.mjtm.overpay_issue"),
                        btn -> {
                            // Only ids and the machine position are sent, not the computed
                            // difference.
                            ClientPlayNetworking.send(ModPackets.BUY_OVERPAY_TICKET,
                                    BuyOverpayTicketC2SPacket.create(this.field_2797.getMachinePos(),
                                            selectedTicketId, selectedFromId, selectedToId, fCarId));
                            // After sending, the selections and autoFilled are cleared and the
                            // screen returns to the main menu.
                            state = OverpayState.MAIN; selectedTicketId = ""; selectedCarId = "";
                            selectedFromId = ""; selectedToId = ""; autoFilled = false; method_25426();
                        })
                        .dimensions(x + 15, confirmY, 226, 22).build());
            }
        }
    }

    /**
     * Builds the top-up row: an amount field and a button that sends the parsed amount.
     */
    private void initAddIcBalanceScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);
        class_342 amountField = new class_342(this.field_22793,
                x + 20, y + 105, 60, 20,
                class_2561.method_43471("gui.mjtm.emerald_amount_hint"));
        // Starts the amount field at "1".
        amountField.method_1852("1");
        this.method_37063(amountField);
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.add_balance"),
                btn -> {
                    try {
                        // Input that does not parse as an int hits the empty catch, so the screen
                        // stays as it is and no packet is sent.
                        int amount = Integer.parseInt(amountField.method_1882().trim());
                        ClientPlayNetworking.send(ModPackets.ADD_IC_BALANCE,
                                AddIcBalanceC2SPacket.create(this.field_2797.getMachinePos(), amount));
                        state = OverpayState.MAIN; method_25426();
                    } catch (NumberFormatException ignored) {}
                })
                .dimensions(x + 85, y + 105, 151, 20).build());
    }

    private void addBackButton(int x, int y) {
        this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.back"),
                btn -> {
                    // Back steps to the previous enum constant, so it relies on the declared order
                    // TICKET, CAR, STATION, CONFIRM, and skips CAR when the ticket has no vehicle,
                    // as the way forward does. A prefilled purchase has no earlier steps to show,
                    // so it exits to MAIN and clears the flag.
                    if (state == OverpayState.BUY_OVERPAY && overpayStep != OverpayStep.TICKET) {
                        if (autoFilled) { state = OverpayState.MAIN; autoFilled = false; }
                        else overpayStep = OverpayStep.values()[overpayStep.ordinal() - 1];
                        // The ticket lookup is null-safe for a missing preset; if no ticket
                        // matches, the step stays at CAR.
                        TicketPreset preset = getPreset();
                        TicketTypeData ticket = preset == null ? null : preset.getTicketTypes().stream()
                                .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
                        if (overpayStep == OverpayStep.CAR && ticket != null && preset.getVehicle(ticket.getVehicleId()) == null)
                            overpayStep = OverpayStep.TICKET;
                    } else { state = OverpayState.MAIN; }
                    method_25426();
                })
                .dimensions(x + 15, y + 12, 55, 18).build());
    }

    /**
     * The cache is searched on every call, so each rebuild and each frame sees the current
     * presets; if no preset matches the handler's id, the result is null.
     */
    private TicketPreset getPreset() {
        return ClientPresetCache.getPresets().stream()
                .filter(p -> p.getId().equals(this.field_2797.getPresetId()))
                .findFirst().orElse(null);
    }

    /**
     * Returns the id of the first car with this name across all vehicles of the preset, not only
     * the ticket's vehicle, or an empty string when the name is empty or not found.
     */
    private String resolveCarId(TicketPreset preset, String carName) {
        if (carName.isEmpty()) return "";
        for (VehicleData v : preset.getVehicles())
            for (CarData car : v.getCars())
                if (car.getCarName().equals(carName)) return car.getId();
        return "";
    }

    /**
     * Rebuilds the widgets from the current fields without changing any of them.
     */
    public void refresh() { this.method_25426(); }

    /**
     * Escape always goes to the parent; any other key is given only to a focused text field, so
     * typing an amount is not also handled by the parent.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.method_25404(keyCode, scanCode, modifiers);
        if (this.method_25399() instanceof class_342)
            return this.method_25399().method_25404(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Draws the panel texture at the same centered origin that method_25426 uses.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0, 0,
                this.field_2792, this.field_2779, 256, 256);
        // Drawn in red (0xFF5555) where the purchase widgets would be.
        if (state == OverpayState.BUY_OVERPAY && getPreset() == null)
            context.method_51433(this.field_22793,
                    class_2561.method_43471("gui.mjtm.overpay_not_configured").getString(), x + 20, y + 60, 0xFF5555, false);
    }

    /**
     * method_25420 runs before the parent's rendering, so whatever it draws sits beneath the panel
     * and widgets.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Overridden with an empty body, so nothing is drawn at this step.
     */
    @Override protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
