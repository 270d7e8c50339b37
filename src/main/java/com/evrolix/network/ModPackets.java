/*
 * Holds the channel ids for the mod's custom packets and wires each client-to-server id to its
 * receive method in registerAll. Each id is built once as a static final from the namespace
 * mtr_japan_ticket_mod and its own path. Other code sends or listens by referring to these
 * constants, as PacketHelper does for SYNC_PRESETS, SYNC_RESERVATIONS and SYNC_NOTICES.
 * registerAll has to run on the server before these packets arrive, since an id without a receiver
 * is not handled; 33 of the 37 ids get a receiver there.
 */
package com.evrolix.network;

import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.AddLineC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.BuyCommutingPassC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyOverpayTicketC2SPacket;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.CollectEmeraldC2SPacket;
import com.evrolix.network.packet.CopyLineC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.DeactivateNoticeC2SPacket;
import com.evrolix.network.packet.DeletePresetC2SPacket;
import com.evrolix.network.packet.MoveStationC2SPacket;
import com.evrolix.network.packet.ReceiveTicketC2SPacket;
import com.evrolix.network.packet.RefundTicketC2SPacket;
import com.evrolix.network.packet.RemoveCarC2SPacket;
import com.evrolix.network.packet.RemoveLineC2SPacket;
import com.evrolix.network.packet.RemoveStationC2SPacket;
import com.evrolix.network.packet.RemoveTicketTypeC2SPacket;
import com.evrolix.network.packet.RemoveVehicleC2SPacket;
import com.evrolix.network.packet.RenameLineC2SPacket;
import com.evrolix.network.packet.RenamePresetC2SPacket;
import com.evrolix.network.packet.RequestSyncPresetsC2SPacket;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.network.packet.SetFilterLineC2SPacket;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.network.packet.SetOverpayMachineC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

public class ModPackets {
    /**
     * The path strings, not the field names, are what sender and receiver match on. Renaming a
     * field only changes Java references, but editing a path such as create_preset leaves any side
     * still using the old string on a different channel.
     */
    public static final class_2960 CREATE_PRESET = new class_2960("mtr_japan_ticket_mod", "create_preset");
    public static final class_2960 DELETE_PRESET = new class_2960("mtr_japan_ticket_mod", "delete_preset");
    public static final class_2960 ADD_LINE = new class_2960("mtr_japan_ticket_mod", "add_line");
    public static final class_2960 REMOVE_LINE = new class_2960("mtr_japan_ticket_mod", "remove_line");
    /**
     * The payload each id carries is defined only by the matching C2S packet class, so whatever
     * sends on these ids must write exactly what that class's receive reads, in the same order.
     */
    public static final class_2960 ADD_STATION = new class_2960("mtr_japan_ticket_mod", "add_station");
    public static final class_2960 REMOVE_STATION = new class_2960("mtr_japan_ticket_mod", "remove_station");
    public static final class_2960 SET_STATION_COST = new class_2960("mtr_japan_ticket_mod", "set_station_cost");
    public static final class_2960 ADD_TICKET_TYPE = new class_2960("mtr_japan_ticket_mod", "add_ticket_type");
    public static final class_2960 REMOVE_TICKET_TYPE = new class_2960("mtr_japan_ticket_mod", "remove_ticket_type");
    public static final class_2960 SET_PRESET_TO_MACHINE = new class_2960("mtr_japan_ticket_mod", "set_preset_to_machine");
    /**
     * SYNC_PRESETS, PRESET_CREATED, SYNC_RESERVATIONS and SYNC_NOTICES are sent from server to
     * players, so they get no receiver in registerAll; the client registers their receivers in
     * MtrJapanTicketModClient.
     */
    public static final class_2960 SYNC_PRESETS = new class_2960("mtr_japan_ticket_mod", "sync_presets");
    public static final class_2960 BUY_TICKET = new class_2960("mtr_japan_ticket_mod", "buy_ticket");
    public static final class_2960 RECEIVE_TICKET = new class_2960("mtr_japan_ticket_mod", "receive_ticket");

    public static final class_2960 REFUND_TICKET = new class_2960("mtr_japan_ticket_mod", "refund_ticket");
    public static final class_2960 ADD_IC_BALANCE = new class_2960("mtr_japan_ticket_mod", "add_ic_balance");
    public static final class_2960 BUY_IC_CARD = new class_2960("mtr_japan_ticket_mod", "buy_ic_card");
    /**
     * Reservation data goes to players on SYNC_RESERVATIONS, not on this id; RESERVE_TICKET has
     * only a server-side receiver.
     */
    public static final class_2960 RESERVE_TICKET = new class_2960("mtr_japan_ticket_mod", "reserve_ticket");

    public static final class_2960 PRESET_CREATED = new class_2960("mtr_japan_ticket_mod", "preset_created");

    public static final class_2960 MOVE_STATION = new class_2960("mtr_japan_ticket_mod", "move_station");
    public static final class_2960 SET_GATE = new class_2960("mtr_japan_ticket_mod", "set_gate");
    /**
     * Carries an int count followed by seven values per entry, as
     * PacketHelper.syncReservationsToPlayer writes them. For two reservations that is one int plus
     * 14 values.
     */
    public static final class_2960 SYNC_RESERVATIONS = new class_2960("mtr_japan_ticket_mod", "sync_reservations");

    public static final class_2960 ADD_VEHICLE = new class_2960("mtr_japan_ticket_mod", "add_vehicle");
    public static final class_2960 REMOVE_VEHICLE = new class_2960("mtr_japan_ticket_mod", "remove_vehicle");
    public static final class_2960 ADD_CAR = new class_2960("mtr_japan_ticket_mod", "add_car");
    public static final class_2960 REMOVE_CAR = new class_2960("mtr_japan_ticket_mod", "remove_car");

    public static final class_2960 SEND_NOTICE = new class_2960("mtr_japan_ticket_mod", "send_notice");
    public static final class_2960 DEACTIVATE_NOTICE = new class_2960("mtr_japan_ticket_mod", "deactivate_notice");
    /**
     * PacketHelper sends on ModPackets.SYNC_NOTICES from both of its notice sync methods, so
     * client notice receivers need to listen on this id.
     */
    public static final class_2960 SYNC_NOTICES = new class_2960("mtr_japan_ticket_mod", "sync_notices");
    public static final class_2960 COLLECT_EMERALD = new class_2960("mtr_japan_ticket_mod", "collect_emerald");

    public static final class_2960 REQUEST_SYNC_PRESETS = new class_2960("mtr_japan_ticket_mod", "request_sync_presets");

    public static final class_2960 BUY_OVERPAY_TICKET = new class_2960("mtr_japan_ticket_mod", "buy_overpay_ticket");
    public static final class_2960 SET_OVERPAY_MACHINE = new class_2960("mtr_japan_ticket_mod", "set_overpay_machine");
    public static final class_2960 SET_FILTER_LINE = new class_2960("mtr_japan_ticket_mod", "set_filter_line");

    public static final class_2960 RENAME_PRESET = new class_2960("mtr_japan_ticket_mod", "rename_preset");
    public static final class_2960 RENAME_LINE   = new class_2960("mtr_japan_ticket_mod", "rename_line");
    public static final class_2960 COPY_LINE     = new class_2960("mtr_japan_ticket_mod", "copy_line");
    public static final class_2960 BUY_COMMUTING_PASS = new class_2960("mtr_japan_ticket_mod", "buy_commuting_pass");

    /**
     * Registers one global receiver per client-to-server id, keyed by the constant. Fabric's
     * registerGlobalReceiver returns false and keeps the existing receiver when an id is already
     * taken, and that result is discarded here. So a second call to registerAll changes nothing,
     * and trying to replace a receiver this way fails silently. Line order does not matter because
     * each id is independent.
     */
    public static void registerAll() {
        // Each receive must fit Fabric's server play channel handler shape (server, player,
        // network handler, buffer, response sender). Fabric calls it on the network thread, so
        // world or saved-data work inside it needs to be handed to the server thread.
        ServerPlayNetworking.registerGlobalReceiver(CREATE_PRESET, CreatePresetC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(DELETE_PRESET, DeletePresetC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_LINE, AddLineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_LINE, RemoveLineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_STATION, AddStationC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_STATION, RemoveStationC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_STATION_COST, SetStationCostC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_TICKET_TYPE, AddTicketTypeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_TICKET_TYPE, RemoveTicketTypeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_PRESET_TO_MACHINE, SetPresetToMachineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_TICKET, BuyTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RECEIVE_TICKET, ReceiveTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REFUND_TICKET, RefundTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_IC_BALANCE, AddIcBalanceC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_IC_CARD, BuyIcCardC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RESERVE_TICKET, ReserveTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(MOVE_STATION, MoveStationC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_GATE, SetGateC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_VEHICLE, AddVehicleC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_VEHICLE, RemoveVehicleC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_CAR, AddCarC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_CAR, RemoveCarC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SEND_NOTICE, SendNoticeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(DEACTIVATE_NOTICE, DeactivateNoticeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(COLLECT_EMERALD, CollectEmeraldC2SPacket::receive);
        // REQUEST_SYNC_PRESETS gets a receiver here, while SYNC_PRESETS, the id presets are sent
        // on, has none.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_SYNC_PRESETS, RequestSyncPresetsC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_OVERPAY_TICKET, BuyOverpayTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_OVERPAY_MACHINE, SetOverpayMachineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_FILTER_LINE, SetFilterLineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RENAME_PRESET, RenamePresetC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RENAME_LINE,   RenameLineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(COPY_LINE,     CopyLineC2SPacket::receive);
        // A new client-to-server id needs both a constant above and a line here; without the line,
        // packets sent on it reach no receiver on the server.
        ServerPlayNetworking.registerGlobalReceiver(BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket::receive);
    }
}
