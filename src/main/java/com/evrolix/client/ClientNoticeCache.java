/*
 * Holds the client's latest notice list in one static field, which update replaces whole. The
 * getters read that list to return all notices, only the active ones, or the first active sale for
 * a preset.
 */
package com.evrolix.client;

import com.evrolix.data.NoticeEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientNoticeCache {

    private static List<NoticeEntry> notices = new ArrayList<>();

    public static void update(List<NoticeEntry> newNotices) {
        // Keeps the given list itself, so later changes the caller makes to it show up here.
        notices = newNotices;
    }

    public static List<NoticeEntry> getNotices() {
        return notices;
    }

    public static List<NoticeEntry> getActiveNotices() {
        return notices.stream().filter(NoticeEntry::isActive).toList();
    }

    /** 指定したプリセットIDの有効なセールを返す（なければnull） */
    public static NoticeEntry getActiveSale(String presetId) {
        // Returns the first match in list order, or null when no active notice with a sale has
        // that preset id.
        return notices.stream()
            .filter(n -> n.isActive() && n.hasSale() && n.getPresetId().equals(presetId))
            .findFirst().orElse(null);
    }
}
