/*
 * A ticket gate block whose block entity supplies a station name, line id and preset id, and which
 * can keep a copy of a paper ticket's NBT. The block state holds a horizontal facing, an ENTER or
 * EXIT type, and a CLOSED, OPEN or TICKET_HELD state. On the server, a right-click is dispatched
 * by type to the enter or exit handler. The handler checks the held IC card, commuting pass or
 * ticket against the gate's data, updates the item, plays a success or fail sound and opens the
 * gate. An OPEN gate closes itself on a scheduled tick 60 ticks later, while a TICKET_HELD gate
 * stays open until the next click hands back a used ticket.
 */
package com.evrolix.block;

import com.evrolix.ModSounds;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_1953;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class GateBlock extends class_2237 {

    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2754<GateState> STATE = class_2754.method_11850("state", GateState.class);

    /**
     * Only CLOSED gives the gate a collision shape. OPEN is undone by the scheduled tick, and
     * TICKET_HELD only by another click.
     */
    public enum GateState implements class_3542 {
        CLOSED, OPEN, TICKET_HELD;
        @Override public String method_15434() { return this.name().toLowerCase(); }
    }

    public enum GateType implements class_3542 {
        ENTER, EXIT;
        @Override public String method_15434() { return this.name().toLowerCase(); }
    }

    /**
     * No code in this class sets EXIT. Placement keeps the default ENTER.
     */
    public static final class_2754<GateType> TYPE = class_2754.method_11850("type", GateType.class);

    /**
     * Units are sixteenths of a block: a half-pixel inset on every side and 24 high, so the closed
     * gate stands one and a half blocks tall.
     */
    private static final class_265 CLOSED_SHAPE = class_2248.method_9541(0.5, 0.5, 0.5, 15.5, 24, 15.5);

    public GateBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(this.method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(STATE, GateState.CLOSED)
                .method_11657(TYPE, GateType.ENTER));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GateBlockEntity(pos, state);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // This starts from the default state, so a newly placed gate is CLOSED and ENTER. Its
        // facing is opposite the placer's horizontal facing, so it faces the player who placed it.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // All three properties must be declared here, or setting FACING, STATE or TYPE on a state
        // throws.
        builder.method_11667(FACING, STATE, TYPE);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // OPEN and TICKET_HELD both get an empty shape, so players can walk through until the gate
        // closes.
        if (state.method_11654(STATE) != GateState.CLOSED) return class_259.method_1073();
        return CLOSED_SHAPE;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The outline stays the closed box in every state, so an open gate can still be targeted
        // and clicked; the ticket return depends on that.
        return CLOSED_SHAPE;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // The client reports success and does nothing else. All checks and NBT changes happen on
        // the server, which also plays the sounds for nearby players.
        if (world.field_9236) return class_1269.field_5812;
        class_2586 be = world.method_8321(pos);
        // Without the expected block entity the click passes unhandled.
        if (!(be instanceof GateBlockEntity gate)) return class_1269.field_5811;

        class_1799 mainHand = player.method_6047();
        // This is true for both OPEN and TICKET_HELD.
        boolean isOpen = state.method_11654(STATE) != GateState.CLOSED;
        boolean isEnter = state.method_11654(TYPE) == GateType.ENTER;

        // レンチは無視
        if (mainHand.method_31574(ModItems.WRENCH)) return class_1269.field_5811;

        if (isEnter) {
            handleEnterGate(world, pos, state, player, mainHand, gate, isOpen);
        } else {
            handleExitGate(world, pos, state, player, mainHand, gate);
        }
        // Success is returned even when a handler refused the item, so the click is consumed
        // either way.
        return class_1269.field_5812;
    }

    // ---- 乗車側 ----

    private void handleEnterGate(class_1937 world, class_2338 pos, class_2680 state,
                                  class_1657 player, class_1799 mainHand,
                                  GateBlockEntity gate, boolean isOpen) {
        // すでに切符保持中 → 使用済み切符を返して閉じる
        if (isOpen && gate.hasHeldTicket()) {
            // Any click on an open gate that holds a ticket hands that ticket out and closes the
            // gate before any card check runs. This happens no matter who clicks or what they
            // hold, apart from the wrench. A gate that is OPEN with no held ticket falls through
            // to the checks below.
            returnTicketAsUsed(world, pos, state, player, gate);
            return;
        }

        if (mainHand.method_31574(ModItems.IC_CARD)) {
            // Get-or-create: a card with no tag gets one here, reads an empty entry station and is
            // accepted. A non-empty entry station means the card entered and has not exited yet.
            class_2487 nbt = mainHand.method_7948();
            String entryStation = nbt.method_10558("entry_station");
            if (!entryStation.isEmpty()) {
                // 未出場があるはずなのに乗車しようとした
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.already_entered"), false);
                return;
            }
            // The card is not charged at entry. The station, line and preset are written to it,
            // then read back and removed at an exit gate.
            nbt.method_10582("entry_station", gate.getStationName());
            nbt.method_10582("entry_line_id", gate.getLineId());
            nbt.method_10582("entry_preset_id", gate.getPresetId());
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        if (mainHand.method_31574(ModItems.COMMUTING_PASS)) {
            // Unlike the IC card, a pass with no tag is refused rather than given one.
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) { playFailSound(world, pos); return; }

            // Checks run in order: preset, then starting station, then expiry, and the first
            // failure decides the message. On entry only from_station is accepted, and on exit
            // only to_station, so a pass opens gates in one direction.
            String passPresetId = nbt.method_10558("preset_id");
            if (!passPresetId.equals(gate.getPresetId())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.invalid_pass_preset"), false);
                return;
            }
            String passFromStation = nbt.method_10558("from_station");
            if (!passFromStation.equals(gate.getStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_entry_station", passFromStation, gate.getStationName() + "）"), false);
                return;
            }
            if (!isPassValid(player, nbt)) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.pass_expired"), false);
                return;
            }
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        if (mainHand.method_31574(ModItems.TICKET)) {
            // A ticket with no tag fails. Only its starting station is checked; preset and expiry
            // are not.
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) { playFailSound(world, pos); return; }
            String ticketFromStation = nbt.method_10558("from_station");
            if (!ticketFromStation.equals(gate.getStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_entry_station", ticketFromStation, gate.getStationName() + "）"), false);
                return;
            }
            // The tag is copied into the gate before one ticket is taken from the stack, so the
            // stored data does not depend on the stack, which may now be empty.
            gate.setHeldTicketNbt(nbt.method_10553());
            mainHand.method_7934(1);
            playSuccessSound(world, pos);
            // No close is scheduled for TICKET_HELD, so the gate stays open until the next click
            // returns the ticket as used.
            openTicketGate(world, pos, state);
            return;
        }

        // Any other item, or an empty hand, gets only the fail sound, with no message.
        playFailSound(world, pos);
    }

    // ---- 降車側 ----

    private void handleExitGate(class_1937 world, class_2338 pos, class_2680 state,
                                 class_1657 player, class_1799 mainHand,
                                 GateBlockEntity gate) {
        if (mainHand.method_31574(ModItems.IC_CARD)) {
            class_2487 nbt = mainHand.method_7948();
            String entryStation = nbt.method_10558("entry_station");
            String entryLineId = nbt.method_10558("entry_line_id");
            String entryPresetId = nbt.method_10558("entry_preset_id");
            // A card that has no balance key reads a balance of 0.
            int balance = nbt.method_10550("balance");

            // Only the preset is checked here; the fare is computed on the entry line.
            if (entryStation.isEmpty() || !entryPresetId.equals(gate.getPresetId())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.no_entry_record"), false);
                return;
            }
            // calcIcCost returns 0 when it cannot price the trip, and the exit is then free.
            int cost = calcIcCost(world, gate, entryStation, entryLineId);
            if (balance < cost) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.insufficient_balance", cost, balance), false);
                return;
            }
            // Example: a balance of 1000 and a cost of 150 store 850. With a balance of 100 the
            // check above refuses the card, leaving both balance and entry record unchanged for a
            // later attempt.
            nbt.method_10569("balance", balance - cost);
            // Removing the three entry keys lets the card pass an enter gate again.
            nbt.method_10551("entry_station");
            nbt.method_10551("entry_line_id");
            nbt.method_10551("entry_preset_id");
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        if (mainHand.method_31574(ModItems.COMMUTING_PASS)) {
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) { playFailSound(world, pos); return; }
            // These are the same checks as on entry, except that the gate must be the pass's
            // to_station.
            String passPresetId = nbt.method_10558("preset_id");
            if (!passPresetId.equals(gate.getPresetId())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.invalid_pass_preset"), false);
                return;
            }
            String passToStation = nbt.method_10558("to_station");
            if (!passToStation.equals(gate.getStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_exit_station", passToStation, gate.getStationName()), false);
                return;
            }
            if (!isPassValid(player, nbt)) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.pass_expired"), false);
                return;
            }
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        // Only a used ticket opens the exit; this class creates those when an enter gate returns a
        // held ticket. Its preset is not checked, and one ticket is consumed per passage.
        if (mainHand.method_31574(ModItems.USED_TICKET)) {
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) { playFailSound(world, pos); return; }
            String usedToStation = nbt.method_10558("to_station");
            if (!usedToStation.equals(gate.getStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_exit_station", usedToStation, gate.getStationName()), false);
                return;
            }
            mainHand.method_7934(1);
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        playFailSound(world, pos);
    }

    // ---- 共通ヘルパー ----

    private boolean isPassValid(class_1657 player, class_2487 nbt) {
        // Expiry is measured against the player's own play-time statistic. A player object that is
        // not a server player makes every pass invalid.
        if (!(player instanceof class_3222 serverPlayer)) return false;
        // A missing expire_play_time reads as 0, so such a pass is always expired. Example: an
        // expiry of 72000 with 71999 ticks played passes, and at 72000 the pass is expired.
        long expirePlayTime = nbt.method_10537("expire_play_time");
        long current = serverPlayer.method_14248().method_15025(
                class_3468.field_15419.method_14956(class_3468.field_15417));
        return current < expirePlayTime;
    }

    private void returnTicketAsUsed(class_1937 world, class_2338 pos, class_2680 state,
                                     class_1657 player, GateBlockEntity gate) {
        class_2487 heldNbt = gate.getHeldTicketNbt();
        // With no held ticket this returns early and leaves the gate in its current state.
        if (heldNbt == null) return;
        class_1799 usedTicket = new class_1799(ModItems.USED_TICKET);
        // The held tag is copied again onto the new used ticket, so it keeps the to_station that
        // the exit gate compares.
        usedTicket.method_7980(heldNbt.method_10553());
        // If the inventory has no room, the used ticket is dropped in the world instead of being
        // lost.
        if (!player.method_7270(usedTicket)) player.method_7328(usedTicket, false);
        // The held data is cleared before closing, so a second click cannot produce another used
        // ticket.
        gate.clearHeldTicket();
        closeGate(world, pos, state);
    }

    /**
     * Prices an IC trip on the line recorded at entry, looked up in the gate's preset. It returns
     * 0 whenever the server, preset, line or either station cannot be found. Stations are matched
     * by display name among the line's sorted stations, and the first match wins. The two ids then
     * go to the line's calcCost, so the exit station must also be on the entry line or the trip
     * costs nothing.
     */
    private int calcIcCost(class_1937 world, GateBlockEntity gate, String entryStation, String entryLineId) {
        MinecraftServer server = world.method_8503();
        if (server == null) return 0;
        PresetData presetData = PresetData.get(server);
        TicketPreset preset = presetData.getPreset(gate.getPresetId());
        if (preset == null) return 0;
        LineData line = preset.getLine(entryLineId);
        if (line == null) return 0;
        String fromId = line.getSortedStations().stream()
                .filter(s -> s.getName().equals(entryStation))
                .map(StationData::getId).findFirst().orElse("");
        String toId = line.getSortedStations().stream()
                .filter(s -> s.getName().equals(gate.getStationName()))
                .map(StationData::getId).findFirst().orElse("");
        if (fromId.isEmpty() || toId.isEmpty()) return 0;
        return line.calcCost(fromId, toId);
    }

    private void openTicketGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(STATE, GateState.TICKET_HELD));
    }

    private void openGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(STATE, GateState.OPEN));
    }

    private void closeGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(STATE, GateState.CLOSED));
    }

    private void scheduleClose(class_1937 world, class_2338 pos) {
        if (world instanceof class_3218 serverWorld) {
            // 60 ticks is three seconds at the normal 20 ticks per second. The tick arrives in
            // method_9588.
            serverWorld.method_39280(pos, this, 60, class_1953.field_9314);
        }
    }

    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        if (state.method_11654(STATE) == GateState.OPEN) {
            closeGate(world, pos, state);
            // TICKET_HELD はここでは閉じない
        }
    }

    private void playSuccessSound(class_1937 world, class_2338 pos) {
        // A null player sends the sound to every nearby player, the clicker included. It plays at
        // volume 2 and normal pitch in the blocks category.
        world.method_8396(null, pos, ModSounds.GATE_SUCCESS,
                class_3419.field_15245, 2.0f, 1.0f);
    }

    private void playFailSound(class_1937 world, class_2338 pos) {
        world.method_8396(null, pos, ModSounds.GATE_FAIL,
                class_3419.field_15245, 2.0f, 1.0f);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // The parent class would otherwise render nothing for the block itself. Returning the
        // model type draws the block model.
        return class_2464.field_11458;
    }
}
