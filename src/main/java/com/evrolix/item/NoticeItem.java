/*
 * Opens a notice-management screen on right-click. Work is done only on the server, and only for a
 * server player, who first receives the notice and preset data. A screen handler is then opened
 * that carries no data in its opening buffer. Every path returns a pass result with the held
 * stack.
 */
package com.evrolix.item;

import com.evrolix.network.PacketHelper;
import com.evrolix.screen.notice.NoticeScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * お知らせ管理アイテム
 * 右クリックでお知らせ管理GUIを開く。
 */
public class NoticeItem extends class_1792 {

    public NoticeItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // On the client, nothing is synced or opened; the server side of the same click does the
        // work.
        if (world.field_9236) return class_1271.method_22427(user.method_5998(hand));
        if (!(user instanceof class_3222 serverPlayer)) {
            return class_1271.method_22427(user.method_5998(hand));
        }

        // お知らせとプリセットをプレイヤーに同期してからGUIを開く
        PacketHelper.syncNoticesToPlayer(world.method_8503(), serverPlayer);
        PacketHelper.syncPresetsToPlayer(world.method_8503(), serverPlayer);

        serverPlayer.method_17355(new ExtendedScreenHandlerFactory() {
            @Override
            public class_1703 createMenu(int syncId,
                                         class_1661 inv,
                                         class_1657 p) {
                // The handler gets only the sync id and the inventory; any notice data reaches the
                // client through the syncs above.
                return new NoticeScreenHandler(syncId, inv);
            }
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43470("お知らせ管理");
            }
            @Override
            public void writeScreenOpeningData(
                    class_3222 player,
                    class_2540 buf) {
                // 初期同期はPacketHelper経由で行うので空書き
            }
        });

        // Returns a pass result even after opening the screen.
        return class_1271.method_22427(user.method_5998(hand));
    }
}
