package com.evrolix.screen.notice;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Handler without slots; it only backs the NoticeScreen while it is open.
 */
public class NoticeScreenHandler extends class_1703 {

    /**
     * Takes no data beyond the sync id; the buffer constructor below reads nothing.
     */
    public NoticeScreenHandler(int syncId, class_1661 inventory) {
        super(ModScreens.NOTICE_SCREEN_HANDLER, syncId);
    }

    // Client-side: the buffer carries no extra data, accept and ignore it
    @SuppressWarnings("unused")
    public NoticeScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.NOTICE_SCREEN_HANDLER, syncId);
    }

    /**
     * Returns true for every player, and with no slots the transfer always yields the empty stack.
     */
    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
