/*
 * Client-side phone-style panel with a home tab (coupon balance and reservations), a notice tab,
 * and a step-by-step ticket reservation flow that ends by sending a reserve packet to the server.
 * All navigation works by changing a few fields (bottomTab, isReserving, reserveStep and the
 * selected ids) and then calling method_25426, which requests a preset sync, drops the current
 * widgets and rebuilds them for the new state. The widget builders read presets and notices from
 * the client caches, and the coupon balance and reservations from the handler. The confirm step
 * computes fares during the rebuild and stores them, with their Y position, in fields that
 * method_2389 reads to draw the fare lines, so the two layouts must stay in step.
 */
package com.evrolix.screen.smartphone;

import com.evrolix.client.ClientNoticeCache;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.client.icon.IconText;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class SmartphoneScreen extends class_465<SmartphoneScreenHandler> {

    /**
     * Drawn 1:1 at the panel origin in method_2389, which passes BG_W and BG_H as both the drawn
     * region and the texture size, so the image must match those dimensions.
     */
    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/phone.png");

    // =========================================================
    // 定数：座標計算に使用
    // =========================================================
    private static final int BG_W   = 105;
    private static final int BG_H   = 224;   // テクスチャ高さに合わせる

    /**
     * Every full-width widget starts at cx() and spans CONTENT_W, so 6 + 93 + 6 = 105 fills the
     * panel width exactly.
     */
    private static final int MARGIN     = 6;
    private static final int CONTENT_W  = BG_W - MARGIN * 2; // 93

    private static final int HEADER_H   = 28;   // 電波＋時刻バー分
    private static final int FOOTER_TOP = 215;  // BG_H - 9
    /**
     * The tab strip runs from 175 to the footer at 215; contentBottom stops at its top, so lists
     * on the home and notice tabs never overlap the tab buttons.
     */
    private static final int TAB_H      = 40;   // タブボタン2段分の高さ
    private static final int TAB_TOP    = FOOTER_TOP - TAB_H; // 215 - 40 = 175
    private static final int BTN_H      = 18;
    private static final int LINE_H     = 20;

    /**
     * bx and by add panel-relative offsets to the same origin the background texture is drawn at,
     * so every layout constant in this class is measured from the texture's top-left corner.
     */
    private int bx(int offset) { return this.field_2776 + offset; }
    private int by(int offset) { return this.field_2800 + offset; }
    private int cx() { return bx(MARGIN); }
    private int contentTop()        { return by(HEADER_H); }
    private int contentBottom()     { return by(TAB_TOP); }      // タブ分を除いた下端
    private int contentBottomFull() { return by(FOOTER_TOP - 2); } // 予約画面用（タブなし）

    /**
     * Kept across rebuilds, so any click that re-runs method_25426 outside the reservation flow
     * returns to the same tab.
     */
    private BottomTab bottomTab = BottomTab.HOME;

    /**
     * When true, the rebuild shows the reservation flow instead of the tabs. It is set by the
     * new-reservation button and cleared by back at PRESET or after a reserve packet is sent.
     */
    private boolean isReserving = false;
    private ReserveStep reserveStep = ReserveStep.PRESET;
    /**
     * Selections are stored as ids and resolved back to objects on every rebuild through
     * getSelectedPreset and getSelectedTicket. If a preset or ticket is no longer in the cache,
     * its step adds nothing beyond the back button.
     */
    private String selectedPresetId = "";
    private String selectedTicketId = "";
    private String selectedFromId   = "";
    private String selectedToId     = "";
    /**
     * True only after the reserved-seat button is pressed; the back button reads it to skip CAR
     * when the free-seat path was taken.
     */
    private boolean selectedReserved = false;
    private String selectedCarId    = "";
    /**
     * At most one dropdown is open at a time: each toggle closes the other, and the STATION branch
     * hides the arrival button while the departure list is open.
     */
    private boolean showFromDropdown = false;
    private boolean showToDropdown   = false;
    /**
     * Recreated with the defaults "1" and "0" on each CONFIRM rebuild, so any rebuild, refresh
     * included, discards typed values; the reserve button reads them through these fields.
     */
    private class_342 personCountField;
    private class_342 couponField;

    // 確認画面の運賃情報（描画で使用）
    private int confirmNormalFare = 0;
    /**
     * Written by the CONFIRM branch of initReserveScreen and read each frame by method_2389, which
     * draws the fare lines from these values instead of recomputing them.
     */
    private int confirmExpressFare = 0;
    private int confirmCarFare = 0;
    private int confirmTotal = 0;
    private NoticeEntry confirmSale = null;
    // confirm画面のIconText描画Y座標
    private int confirmFareStartY = 0;
    /**
     * confirmFareStartY is where the first fare line is drawn; confirmReserveY is reached by
     * skipping the same line heights that method_2389 draws.
     */
    private int confirmReserveY   = 0;

    @Environment(EnvType.CLIENT)
    private enum BottomTab { HOME, NOTICE }

    @Environment(EnvType.CLIENT)
    private enum ReserveStep {
        /**
         * Forward moves are picked explicitly: TICKET goes to SEAT_TYPE or STATION depending on
         * isUseReservedSeat, SEAT_TYPE goes to CAR or STATION, and CAR, STATION and CONFIRM follow
         * in turn.
         */
        PRESET, TICKET, SEAT_TYPE, CAR, STATION, CONFIRM
    }

    public SmartphoneScreen(SmartphoneScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The panel size is set to the texture size, so the area used by bx and by matches the
        // 105×224 background.
        this.field_2792 = BG_W;
        this.field_2779 = BG_H;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs on every rebuild, so each button click that re-enters this method also sends an
        // empty preset sync request to the server.
        ClientPlayNetworking.send(
                ModPackets.REQUEST_SYNC_PRESETS,
                PacketByteBufs.empty());
        // Removes the previous state's widgets before the branch below adds the new set; without
        // this, each click would stack another copy of the buttons and lists.
        this.method_37067();
        if (isReserving) {
            initReserveScreen();
        } else {
            initBottomTabs();
            if (bottomTab == BottomTab.HOME) initHomeTab();
            else initNoticeTab();
        }
    }

    // =========================================================
    // タブボタン（画面下部固定）
    // =========================================================

    private void initBottomTabs() {
        // タブ2つを画面下部に縦並び（コンテンツ領域の外、フッター帯内）
        int tabAreaY = by(TAB_TOP);
        // Home tab at TAB_TOP + 2 = 177 and notice tab at 177 + 17 + 2 = 196; the notice tab ends
        // at 213, just inside the footer line at 215.
        int tabBtnH  = BTN_H - 1; // 17px
        int tabHomeY   = tabAreaY + 2;
        int tabNoticeY = tabHomeY + tabBtnH + 2;

        this.method_37063(CustomButton.create(
                class_2561.method_43470("[I_HOME] " + class_2561.method_43471("gui.mjtm.home_tab").getString()),
                btn -> {
                    // Tab clicks only switch bottomTab and rebuild; the reservation state is left
                    // alone because isReserving is already false whenever these buttons exist.
                    bottomTab = BottomTab.HOME;
                    this.method_25426();
                }
        ).dimensions(bx(MARGIN), tabHomeY, CONTENT_W, tabBtnH).build());

        this.method_37063(CustomButton.create(
                class_2561.method_43470("[I_NOTICE] " + class_2561.method_43471("gui.mjtm.notice_tab").getString()),
                btn -> {
                    bottomTab = BottomTab.NOTICE;
                    this.method_25426();
                }
        ).dimensions(bx(MARGIN), tabNoticeY, CONTENT_W, tabBtnH).build());
    }

    // =========================================================
    // 1: ホームタブ（タブ内容エリア）
    // =========================================================

    private void initHomeTab() {
        // curY walks down the column: button, 2 px gap, coupon row, 4 px gap, then the reservation
        // list fills what remains.
        int curY = contentTop() + 2;

        // 予約ボタン（タブ幅いっぱい）
        this.method_37063(CustomButton.create(
                class_2561.method_43470("[I_ADD] " + class_2561.method_43471("gui.mjtm.new_reservation").getString()),
                btn -> {
                    // Starting a new flow clears every selection and both dropdown flags, because
                    // back at PRESET leaves the old selections in place.
                    isReserving = true;
                    reserveStep = ReserveStep.PRESET;
                    selectedPresetId = "";
                    selectedTicketId = "";
                    selectedFromId = "";
                    selectedToId = "";
                    selectedCarId = "";
                    selectedReserved = false;
                    showFromDropdown = false;
                    showToDropdown = false;
                    this.method_25426();
                }
        ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
        curY += BTN_H + 2;

        // クーポン表示（タブ幅いっぱい）
        int coupons = this.field_2797.getCouponBalance();
        // A button with an empty action serves as a label for the handler's coupon balance as read
        // at rebuild time.
        this.method_37063(CustomButton.create(
                class_2561.method_43470("[I_CP] " + coupons),
                btn -> {}
        ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
        curY += BTN_H + 4;

        // 予約一覧スクロールリスト
        int btm = contentBottom() - 2;
        List<ReservationData.ReservationEntry> reservations = this.field_2797.getReservations();
        // With no reservations, no list is added and method_2389 draws the no-reservation message
        // in the empty space instead.
        if (!reservations.isEmpty()) {
            // The list's height is btm - curY, so it runs from below the coupon row to 2 px above
            // the tab strip.
            ScrollableList list = new ScrollableList(
                    this.field_22787, CONTENT_W, btm - curY, curY, btm, 18);
            list.method_25333(cx());
            for (ReservationData.ReservationEntry entry : reservations) {
                // Each row shows ticket type, route, person count and total cost; rows have an
                // empty action and only display information.
                String label = entry.ticketTypeName + " "
                        + entry.fromName + "→" + entry.toName
                        + " ×" + entry.personCount + " " + entry.totalCost + " [I_EMERALD]";
                list.addItem(label, false, lbl -> {});
            }
            this.method_37063(list);
        }
    }

    // =========================================================
    // 2: お知らせタブ（タブ内容エリア）
    // =========================================================

    private void initNoticeTab() {
        // The same cache call runs in method_2389; an empty result adds no list here and lets the
        // render pass draw the no-notice line.
        List<NoticeEntry> notices = ClientNoticeCache.getActiveNotices();
        if (notices.isEmpty()) return;

        // タイトル行(12px) + 上余白(2px) = 14px の後からスクロールリスト開始
        int top = contentTop() + 14;
        int btm = contentBottom() - 2;

        ScrollableList list = new ScrollableList(
                this.field_22787, CONTENT_W, btm - top, top, btm, 80);
        list.method_25333(cx());

        for (NoticeEntry notice : notices) {
            // Notices that carry a sale get their discount appended, for example " [20%OFF]".
            String label = notice.getText()
                    + (notice.hasSale() ? " [" + notice.getDiscountPercent() + "%OFF]" : "");
            list.addItem(label, false, lbl -> {});
        }
        this.method_37063(list);
    }

    // =========================================================
    // 3: 予約フロー（全画面）
    // =========================================================

    private void initReserveScreen() {
        // contentBottom() ではなく contentBottomFull() を使う（タブなし）
        int startY = contentTop() + 2;
        // The reservation flow has no tabs, so its lists may extend to FOOTER_TOP - 2 = 213
        // instead of stopping at 175.
        int btm    = contentBottomFull();

        // 戻るボタン
        this.method_37063(CustomButton.create(
                class_2561.method_43470("←"),
                btn -> {
                    // At PRESET, back leaves the flow but keeps the selections; the
                    // new-reservation button resets them before the next flow starts.
                    if (reserveStep == ReserveStep.PRESET) {
                        isReserving = false;
                    } else {
                        // Going back moves one enum ordinal, so the ReserveStep constants must
                        // stay declared in flow order; it then passes the steps the ticket skipped.
                        reserveStep = ReserveStep.values()[reserveStep.ordinal() - 1];
                        // Preset and ticket are resolved after stepping back so the skip checks
                        // below can use the ticket's reserved-seat flag.
                        TicketPreset preset = getSelectedPreset(ClientPresetCache.getPresets());
                        TicketTypeData ticket = preset != null ? getSelectedTicket(preset) : null;
                        // Worked case from STATION on a free-seat ticket: one step back gives CAR,
                        // which becomes SEAT_TYPE because selectedReserved is false, then TICKET
                        // if the ticket uses no reserved seat. The two checks run in this order so
                        // that both skips can chain.
                        if (reserveStep == ReserveStep.CAR && !selectedReserved) reserveStep = ReserveStep.SEAT_TYPE;
                        if (reserveStep == ReserveStep.SEAT_TYPE && ticket != null && !ticket.isUseReservedSeat()) reserveStep = ReserveStep.TICKET;
                        // Returning to STATION from CONFIRM closes both dropdowns so the
                        // departure, arrival and next buttons are shown again.
                        if (reserveStep == ReserveStep.STATION) {
                            showFromDropdown = false;
                            showToDropdown   = false;
                        }
                    }
                    this.method_25426();
                }
        ).dimensions(cx(), startY, 20, BTN_H).build());

        // The content area starts below the 18 px back button plus a 2 px gap, which is 20 px
        // under startY.
        int contentY = startY + BTN_H + 2;
        List<TicketPreset> presets = ClientPresetCache.getPresets();

        // Each step returns early when a lookup fails, leaving only the back button on screen.
        switch (reserveStep) {
            case PRESET -> {
                ScrollableList list = new ScrollableList(
                        this.field_22787, CONTENT_W, btm - contentY, contentY, btm, 20);
                list.method_25333(cx());
                for (TicketPreset preset : presets) {
                    // Presets with an active sale get a marker and the discount percent appended
                    // to their row.
                    NoticeEntry sale = ClientNoticeCache.getActiveSale(preset.getId());
                    String label = preset.getName()
                            + (sale != null ? " \uD83C\uDFF7" + sale.getDiscountPercent() + "%" : "");
                    // Choosing a preset always moves to TICKET; the ticket, car and stations
                    // chosen earlier stay in place until replaced.
                    list.addItem(label, false, lbl -> {
                        selectedPresetId = preset.getId();
                        reserveStep = ReserveStep.TICKET;
                        this.method_25426();
                    });
                }
                this.method_37063(list);
            }
            case TICKET -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                String reservedLabel = class_2561.method_43471("gui.mjtm.reserved_seat").getString();
                ScrollableList list = new ScrollableList(
                        this.field_22787, CONTENT_W, btm - contentY, contentY, btm, 20);
                list.method_25333(cx());
                for (TicketTypeData ticket : preset.getTicketTypes()) {
                    // Reserved-seat tickets are prefixed with the localized reserved label;
                    // tickets with an express fee also show the train name.
                    String label = ticket.isUseReservedSeat()
                            ? "[" + reservedLabel + "] " + ticket.getName() + (ticket.hasExpressFee() ? " " + ticket.getTrainName() : "")
                            : ticket.getName() + (ticket.hasExpressFee() ? " [" + ticket.getTrainName() + "]" : "");
                    list.addItem(label, false, lbl -> {
                        // A new ticket drops the seat choice and car picked for the one before.
                        selectedTicketId = ticket.getId(); selectedReserved = false; selectedCarId = "";
                        // Tickets without reserved seats skip SEAT_TYPE and CAR entirely and go
                        // straight to station selection.
                        reserveStep = ticket.isUseReservedSeat() ? ReserveStep.SEAT_TYPE : ReserveStep.STATION;
                        this.method_25426();
                    });
                }
                this.method_37063(list);
            }
            case SEAT_TYPE -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                // Free seating is offered when any car has type FREE, and reserved seating when
                // the vehicle lists reserved cars. If neither applies, or the vehicle is null, no
                // choice button is added.
                boolean hasFreeCars = vehicle != null && vehicle.getCars().stream().anyMatch(c -> c.getType() == CarData.CarType.FREE);
                boolean hasReservedCars = vehicle != null && !vehicle.getReservedCars().isEmpty();
                int curY = contentY;
                if (hasFreeCars) {
                    this.method_37063(CustomButton.create(
                            class_2561.method_43471("gui.mjtm.free_seat"),
                            btn -> {
                                // Clearing selectedCarId means the CONFIRM step adds no car fee on
                                // the free-seat path.
                                selectedReserved = false;
                                selectedCarId = "";
                                reserveStep = ReserveStep.STATION;
                                this.method_25426();
                            }
                    ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
                    curY += BTN_H + 2;
                }
                if (hasReservedCars) {
                    this.method_37063(CustomButton.create(
                            class_2561.method_43471("gui.mjtm.reserved_seat"),
                            btn -> {
                                selectedReserved = true;
                                // The car is picked on the next step; selectedCarId stays empty
                                // until a row there is clicked.
                                reserveStep = ReserveStep.CAR;
                                this.method_25426();
                            }
                    ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
                }
            }
            case CAR -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                if (vehicle == null) return;
                String carSuffix = class_2561.method_43471("gui.mjtm.car_number_suffix").getString();
                ScrollableList list = new ScrollableList(
                        this.field_22787, CONTENT_W, btm - contentY, contentY, btm, 20);
                list.method_25333(cx());
                // Only reserved cars are listed; each row label is car number, localized suffix
                // and car name.
                for (CarData car : vehicle.getReservedCars()) {
                    list.addItem(car.getCarNumber() + carSuffix + " " + car.getCarName(), false, lbl -> {
                        selectedCarId = car.getId();
                        reserveStep = ReserveStep.STATION;
                        this.method_25426();
                    });
                }
                this.method_37063(list);
            }
            case STATION -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                LineData line = preset.getLine(ticket.getLineId());
                if (line == null) return;
                // The same sorted list supplies the name lookups below and both dropdowns, so
                // names and choices come from one source.
                List<StationData> stations = line.getSortedStations();
                String selectStr = class_2561.method_43471("gui.mjtm.select").getString();
                String depStr    = class_2561.method_43471("gui.mjtm.departure").getString();
                String arrStr    = class_2561.method_43471("gui.mjtm.arrival").getString();
                // Shows the localized "select" text when no station is chosen or the stored id is
                // not on this line.
                String fromName  = stations.stream().filter(s -> s.getId().equals(selectedFromId))
                        .map(StationData::getName).findFirst().orElse(selectStr);
                String toName    = stations.stream().filter(s -> s.getId().equals(selectedToId))
                        .map(StationData::getName).findFirst().orElse(selectStr);
                int curY = contentY;

                this.method_37063(CustomButton.create(
                        class_2561.method_43470(depStr + ": " + fromName + " \u25BC"),
                        btn -> {
                            showFromDropdown = !showFromDropdown;
                            showToDropdown   = false;
                            this.method_25426();
                        }
                ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
                curY += BTN_H + 2;

                // While the departure list is open, the arrival and next buttons are not added, so
                // the list can use the space below them.
                if (showFromDropdown) {
                    // The list is capped at 90 px and at btm. For example, contentY is 50 px below
                    // the panel top, curY becomes 70, and dropBtm is min(160, 213) = 160.
                    int dropBtm = Math.min(curY + 90, btm);
                    ScrollableList dl = new ScrollableList(
                            this.field_22787, CONTENT_W, dropBtm - curY, curY, dropBtm, 18);
                    dl.method_25333(cx());
                    for (StationData s : stations) {
                        dl.addItem(s.getName(), lbl -> {
                            selectedFromId   = s.getId();
                            showFromDropdown = false;
                            this.method_25426();
                        });
                    }
                    this.method_37063(dl);
                } else {
                    this.method_37063(CustomButton.create(
                            class_2561.method_43470(arrStr + ": " + toName + " \u25BC"),
                            btn -> {
                                showToDropdown   = !showToDropdown;
                                showFromDropdown = false;
                                this.method_25426();
                            }
                    ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
                    curY += BTN_H + 2;

                    if (showToDropdown) {
                        int dropBtm = Math.min(curY + 90, btm);
                        ScrollableList dl = new ScrollableList(
                                this.field_22787, CONTENT_W, dropBtm - curY, curY, dropBtm, 18);
                        dl.method_25333(cx());
                        for (StationData s : stations) {
                            dl.addItem(s.getName(), lbl -> {
                                selectedToId     = s.getId();
                                showToDropdown   = false;
                                this.method_25426();
                            });
                        }
                        this.method_37063(dl);
                    } else if (!selectedFromId.isEmpty() && !selectedToId.isEmpty()
                               && !selectedFromId.equals(selectedToId)) {
                        // Next appears only when both stations are set and differ, so CONFIRM is
                        // reached from here with two distinct station ids.
                        this.method_37063(CustomButton.create(
                                class_2561.method_43471("gui.mjtm.next"),
                                btn -> {
                                    reserveStep = ReserveStep.CONFIRM;
                                    this.method_25426();
                                }
                        ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
                    }
                }
            }
            case CONFIRM -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                LineData line = preset.getLine(ticket.getLineId());
                if (line == null) return;

                // Each fare is rounded up from the line's base cost. Example: base 130 with
                // multiplier 1.5 gives 195, express multiplier 0.4 gives 52, and car fee 0.25
                // gives ceil(32.5) = 33.
                int baseCost      = line.calcCost(selectedFromId, selectedToId);
                int normalFare    = (int) Math.ceil(baseCost * ticket.getMultiplier());
                int expressFare   = ticket.hasExpressFee()
                        ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;
                int carFare       = 0;
                // The car is searched across every vehicle in the preset; if no car matches the
                // id, carFare stays 0.
                if (!selectedCarId.isEmpty()) {
                    // The labeled break stops both loops at the first car whose id matches.
                    outer:
                    for (VehicleData v : preset.getVehicles()) {
                        for (CarData c : v.getCars()) {
                            if (c.getId().equals(selectedCarId)) {
                                carFare = (int) Math.ceil(baseCost * c.getFeeMultiplier());
                                break outer;
                            }
                        }
                    }
                }
                NoticeEntry  sale      = ClientNoticeCache.getActiveSale(selectedPresetId);

                // Captured at rebuild time; the reserve button clamps against this value rather
                // than reading the balance again.
                int maxCoupons = this.field_2797.getCouponBalance();

                int curY = contentY;

                // Narrow 28 px input with a label button beside it, offset 30 px to the right.
                personCountField = new class_342(
                        this.field_22793, cx(), curY, 28, BTN_H - 2,
                        class_2561.method_43471("gui.mjtm.person_count_hint"));
                personCountField.method_1852("1");
                this.method_37063(personCountField);
                this.method_37063(CustomButton.create(
                        class_2561.method_43471("gui.mjtm.person_suffix"), btn -> {}
                ).dimensions(cx() + 30, curY, CONTENT_W - 30, BTN_H - 2).build());
                curY += BTN_H + 2;

                couponField = new class_342(
                        this.field_22793, cx(), curY, 28, BTN_H - 2, class_2561.method_43473());
                couponField.method_1852("0");
                this.method_37063(couponField);
                this.method_37063(CustomButton.create(
                        class_2561.method_43470("[I_CP] /" + maxCoupons), btn -> {}
                ).dimensions(cx() + 30, curY, CONTENT_W - 30, BTN_H - 2).build());
                curY += BTN_H + 6;

                // The sale banner is 4 px shorter than a normal button and moves curY down by 16
                // px.
                if (sale != null) {
                    this.method_37063(CustomButton.create(
                            class_2561.method_43470("\uD83C\uDFF7 " + sale.getDiscountPercent()
                                    + class_2561.method_43471("gui.mjtm.sale_applied").getString()),
                            btn -> {}
                    ).dimensions(cx(), curY, CONTENT_W, BTN_H - 4).build());
                    curY += BTN_H - 2;
                }

                // 運賃行のY座標を保存（描画時にIconTextで描画）
                confirmNormalFare  = normalFare;
                confirmExpressFare = expressFare;
                confirmCarFare     = carFare;
                // The total is the sum of the three single-person fares; the sale is only shown as
                // a percentage beside it in method_2389 and is not subtracted here.
                confirmTotal       = normalFare + expressFare + carFare;
                confirmSale        = sale;
                confirmFareStartY  = curY;

                // These steps must mirror method_2389: 11 px per drawn fare line, 10 px for the
                // separator, then the total line plus 4 px. The reserve button is placed below all
                // of them.
                int fareLineH = 11;
                curY += fareLineH;               // 普通運賃
                if (expressFare > 0) curY += fareLineH;
                if (carFare     > 0) curY += fareLineH;
                curY += 10;                      // 区切り線 + 余白
                curY += fareLineH + 4;           // 合計
                confirmReserveY = curY;

                this.method_37063(CustomButton.create(
                        class_2561.method_43471("gui.mjtm.reserve"),
                        btn -> {
                            try {
                                // Person count must be 1 to 99 and coupons at least 0. Anything
                                // out of range returns without sending, and non-numeric text is
                                // caught below, so the click does nothing.
                                int count = Integer.parseInt(personCountField.method_1882().trim());
                                if (count < 1 || count > 99) return;
                                int useCoupons = Integer.parseInt(couponField.method_1882().trim());
                                if (useCoupons < 0) return;
                                // Coupons above the captured balance are reduced to it; for
                                // example, typing 10 with a balance of 4 sends 4.
                                useCoupons = Math.min(useCoupons, maxCoupons);
                                ClientPlayNetworking.send(
                                        ModPackets.RESERVE_TICKET,
                                        ReserveTicketC2SPacket.create(
                                                selectedPresetId, selectedTicketId,
                                                selectedFromId, selectedToId,
                                                count, selectedCarId, useCoupons));
                                // After sending, all selections are cleared and the rebuild
                                // returns to the home or notice tab.
                                isReserving      = false;
                                reserveStep      = ReserveStep.PRESET;
                                selectedPresetId = "";
                                selectedTicketId = "";
                                selectedFromId   = "";
                                selectedToId     = "";
                                selectedCarId    = "";
                                selectedReserved = false;
                                this.method_25426();
                            } catch (NumberFormatException ignored) {}
                        }
                ).dimensions(cx(), curY, CONTENT_W, BTN_H).build());
            }
        }
    }

    // =========================================================
    // ユーティリティ
    // =========================================================

    private TicketPreset getSelectedPreset(List<TicketPreset> presets) {
        // Returns the first preset whose id equals selectedPresetId, or null when none matches.
        return presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst().orElse(null);
    }

    private TicketTypeData getSelectedTicket(TicketPreset preset) {
        // Returns the first ticket type in the preset whose id equals selectedTicketId, or null
        // when none matches.
        return preset.getTicketTypes().stream().filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
    }

    public void refresh() {
        // Public entry point to the same rebuild the buttons use, so the widgets reflect the
        // current caches and handler data.
        this.method_25426();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The escape key always goes to the parent, even while a text field has focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.method_25404(keyCode, scanCode, modifiers);
        // While a text field has focus, keys go only to it and its result is returned, so the
        // parent's key handling never sees them.
        if (this.method_25399() instanceof class_342) {
            return this.method_25399().method_25404(keyCode, scanCode, modifiers);
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Draws the whole texture at the panel origin, with no scaling.
        context.method_25290(
                BACKGROUND_TEXTURE,
                this.field_2776, this.field_2800,
                0, 0, BG_W, BG_H, BG_W, BG_H
        );

        if (!isReserving) {
            if (bottomTab == BottomTab.HOME) {
                // 予約なしの時だけメッセージをコンテンツ中央に描画
                if (this.field_2797.getReservations().isEmpty()) {
                    // Drawn only on the home tab when the handler has no reservations, matching
                    // the case where initHomeTab adds no list.
                    class_2561 text = class_2561.method_43471("gui.mjtm.no_reservation");
                    int tw = this.field_22793.method_27525(text);
                    // Centered horizontally in the panel; for example, a text width of 61 gives an
                    // offset of (105 - 61) / 2 = 22.
                    int textX = this.field_2776 + (BG_W - tw) / 2;
                    int textY = this.field_2800 + HEADER_H + 73 - 4;
                    context.method_51439(this.field_22793, text, textX, textY, 0x888888, false);
                }
            } else {
                // The title sits at HEADER_H + 2, inside the 14 px that initNoticeTab leaves above
                // its list.
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.notices").getString(),
                        this.field_2776 + MARGIN, this.field_2800 + HEADER_H + 2, 0xCCCCCC, false);
                if (ClientNoticeCache.getActiveNotices().isEmpty()) {
                    context.method_51433(this.field_22793,
                            class_2561.method_43471("gui.mjtm.no_notice").getString(),
                            this.field_2776 + MARGIN, this.field_2800 + HEADER_H + 14, 0x888888, false);
                }
            }
        } else if (reserveStep == ReserveStep.CONFIRM) {
            // Only the CONFIRM step draws anything here; the other reservation steps rely on their
            // widgets alone.
            String perPersonStr  = class_2561.method_43471("gui.mjtm.per_person").getString();
            String expressStr    = class_2561.method_43471("gui.mjtm.express_label").getString();
            String carStr        = class_2561.method_43471("gui.mjtm.car_label").getString();
            String totalStr      = class_2561.method_43471("gui.mjtm.total_fare").getString();
            int fareLineH = 11;
            int tx = this.field_2776 + MARGIN;
            // Starts at the Y stored by the CONFIRM rebuild; express and car lines are skipped
            // when their fare is 0, as in the layout calculation.
            int curY = confirmFareStartY;

            IconText.draw(context, perPersonStr + ": " + confirmNormalFare + " [I_EMERALD]", tx, curY, 0xFFFFFF);
            curY += fareLineH;
            if (confirmExpressFare > 0) {
                IconText.draw(context, expressStr + ": +" + confirmExpressFare + " [I_EMERALD]", tx, curY, 0xFFFFFF);
                curY += fareLineH;
            }
            if (confirmCarFare > 0) {
                IconText.draw(context, carStr + ": +" + confirmCarFare + " [I_EMERALD]", tx, curY, 0xFFFFFF);
                curY += fareLineH;
            }
            // A 1 px translucent separator at curY + 3; the following 10 px advance matches the
            // separator allowance in initReserveScreen.
            context.method_25294(tx, curY + 3, tx + CONTENT_W, curY + 4, 0x88FFFFFF);
            curY += 10;
            // The total is drawn in yellow, followed by the sale percent when a sale was found
            // during the rebuild.
            IconText.draw(context, totalStr + ": " + confirmTotal + " [I_EMERALD]"
                    + (confirmSale != null ? " \u2192" + confirmSale.getDiscountPercent() + "%OFF" : ""),
                    tx, curY, 0xFFFF55);
        }

        // Minecraft内の時刻を描画（右上・縮小）
        if (this.field_22787 != null && this.field_22787.field_1687 != null) {
            // Time of day is reduced to one 24000-tick day, where tick 0 is 06:00. For example,
            // 1500 gives hour 1 + 6 = 7 and minute 500 × 60 / 1000 = 30, so the clock shows 07:30;
            // 18000 gives hour 24 % 24 = 0.
            long time = this.field_22787.field_1687.method_8532() % 24000L;
            int hour   = (int)((time / 1000L + 6L) % 24L);
            int minute = (int)((time % 1000L) * 60L / 1000L);
            String mcTime = String.format("%02d:%02d", hour, minute);
            // The pose stack is pushed here and popped after drawing, so the 0.7 scale affects
            // only the clock text.
            context.method_51448().method_22903();
            float scale = 0.7f;
            context.method_51448().method_22905(scale, scale, 1.15f);
            // Coordinates are divided by the scale so the text lands 82 px right of and 13 px
            // below the panel origin once scaled.
            context.method_51433(this.field_22793, mcTime,
                    (int)((this.field_2776 + 82) / scale), (int)((this.field_2800 + 13) / scale), 0xFFFFFF, false);
            context.method_51448().method_22909();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The screen background is drawn first, then the parent renders the panel and widgets on
        // top of it.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Left empty so nothing is drawn in this pass over the phone panel.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
