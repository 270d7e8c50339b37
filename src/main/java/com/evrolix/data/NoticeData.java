/*
 * Persists a list of notices, some carrying a sale discount for a preset, as saved world state
 * reached through get(server). Methods that change notices mark the state changed so it is written
 * again, while reads filter the live list by the active flag and sale settings.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

public class NoticeData extends class_18 {

    private final List<NoticeEntry> notices = new ArrayList<>();

    public NoticeEntry addNotice(String text, boolean hasSale, String presetId, int discountPercent) {
        NoticeEntry entry = new NoticeEntry(
            UUID.randomUUID().toString(), text, hasSale, presetId, discountPercent);
        notices.add(entry);
        method_80();
        return entry;
    }

    /**
     * Only the first notice with the id is deactivated, and the state is marked changed only if
     * one was found.
     */
    public void deactivateNotice(String id) {
        notices.stream().filter(n -> n.getId().equals(id)).findFirst().ifPresent(n -> {
            n.setActive(false);
            method_80();
        });
    }

    public List<NoticeEntry> getActiveNotices() {
        return notices.stream().filter(NoticeEntry::isActive).toList();
    }

    /**
     * Returns the live list, so changes made through it are not marked as changed by this class.
     */
    public List<NoticeEntry> getAllNotices() { return notices; }

    /**
     * Returns the first active sale notice for the preset in insertion order, or null if there is
     * none.
     */
    public NoticeEntry getActiveSale(String presetId) {
        return notices.stream()
            .filter(n -> n.isActive() && n.hasSale() && n.getPresetId().equals(presetId))
            .findFirst().orElse(null);
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (NoticeEntry n : notices) list.add(n.toNbt());
        nbt.method_10566("notices", list);
        return nbt;
    }

    public static NoticeData fromNbt(class_2487 nbt) {
        NoticeData data = new NoticeData();
        class_2499 list = nbt.method_10554("notices", 10);
        for (class_2520 e : list) data.notices.add(NoticeEntry.fromNbt((class_2487) e));
        return data;
    }

    /**
     * The loader reads an existing saved entry under this name, and the no-argument constructor
     * supplies an empty list when there is none.
     */
    public static NoticeData get(MinecraftServer server) {
        class_26 manager = server.method_3847(class_1937.field_25179).method_17983();
        return manager.method_17924(NoticeData::fromNbt, NoticeData::new, "mtr_japan_ticket_mod_notices");
    }
}
