/*
 * Keeps the reservation list last received from the server as plain entries in one static field,
 * which each update replaces whole.
 */
package com.evrolix.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientReservationCache {

    @Environment(EnvType.CLIENT)
    public static class Entry {
        public String reservationId;
        public String ticketTypeName;
        public String fromName;
        public String toName;
        public int    personCount;
        public int    totalCost;
        public String presetId;
    }

    private static List<Entry> reservations = new ArrayList<>();

    public static void update(List<Entry> newReservations) {
        reservations = newReservations;
    }

    public static List<Entry> getReservations() {
        return reservations;
    }
}
