/*
 * Converts a list of notices to and from a buffer for server-to-client sync. create writes a count
 * and then six fields per notice, and read consumes the same layout to rebuild NoticeEntry
 * objects. Both methods must keep the same fields in the same order, or every record after the
 * first mismatch reads wrong.
 */
package com.evrolix.network.packet;

import com.evrolix.data.NoticeEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

public class SyncNoticesS2CPacket {

    public static class_2540 create(List<NoticeEntry> notices) {
        class_2540 buf = PacketByteBufs.create();
        // The count comes first so read knows how many records follow. For example, two notices
        // give int 2 and then two six-field records.
        buf.writeInt(notices.size());
        for (NoticeEntry n : notices) {
            buf.method_10814(n.getId());
            buf.method_10814(n.getText());
            buf.writeBoolean(n.hasSale());
            buf.method_10814(n.getPresetId());
            buf.writeInt(n.getDiscountPercent());
            buf.writeBoolean(n.isActive());
        }
        return buf;
    }

    public static List<NoticeEntry> read(class_2540 buf) {
        List<NoticeEntry> list = new ArrayList<>();
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            String  id          = buf.method_19772();
            String  text        = buf.method_19772();
            boolean hasSale     = buf.readBoolean();
            String  presetId    = buf.method_19772();
            int     discount    = buf.readInt();
            boolean active      = buf.readBoolean();
            // The constructor takes only five of the six values, so the active flag is applied
            // separately afterwards.
            NoticeEntry entry = new NoticeEntry(id, text, hasSale, presetId, discount);
            entry.setActive(active);
            list.add(entry);
        }
        return list;
    }
}
