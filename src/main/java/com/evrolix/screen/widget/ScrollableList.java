/*
 * Shows a vertical list of text rows that draws no background of its own. Callers add rows through
 * the addItem overloads, and each row carries a label, a selected flag, a text color and a click
 * callback. Every overload builds one Item and passes it to method_25321, filling in unselected
 * and DEFAULT_TEXT_COLOR where they are left out. Rows draw their own highlight fills and wrapped
 * label text. A left click on a row hands that row's label to its callback.
 */
package com.evrolix.screen.widget;

import com.evrolix.client.icon.IconText;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_6382;

import org.jetbrains.annotations.Nullable;

/**
 * スクロール可能なリストウィジェット。
 *
 * バニラの背景描画を無効化し、下の画面の上に透過で被さる。
 * 選択中・ホバー中のアイテムはハイライト表示される。
 */
@Environment(EnvType.CLIENT)
public class ScrollableList extends class_350<ScrollableList.Item> {

    /**
     * Black, used by the addItem overloads that take no color.
     */
    public static final int DEFAULT_TEXT_COLOR = 0x000000;

    public ScrollableList(class_310 client, int width, int height, int top, int bottom, int entryHeight) {
        // The parent receives both a height and explicit top and bottom values, so callers must
        // keep top and bottom consistent with height.
        super(client, width, height, top, bottom, entryHeight);
        // バニラの背景描画を無効化
        this.method_31322(false);
        this.method_31323(false);
    }

    // ---------------------------------------------------------------
    // アイテム追加
    // ---------------------------------------------------------------

    public void addItem(String label, Consumer<String> onClick) {
        this.method_25321(new Item(label, false, DEFAULT_TEXT_COLOR, onClick));
    }

    public void addItem(String label, boolean selected, Consumer<String> onClick) {
        this.method_25321(new Item(label, selected, DEFAULT_TEXT_COLOR, onClick));
    }

    public void addItem(String label, int textColor, Consumer<String> onClick) {
        this.method_25321(new Item(label, false, textColor, onClick));
    }

    public void addItem(String label, boolean selected, int textColor, Consumer<String> onClick) {
        this.method_25321(new Item(label, selected, textColor, onClick));
    }

    // ---------------------------------------------------------------
    // エントリ幅とスクロールバー位置
    // ---------------------------------------------------------------

    /** エントリ幅はリスト幅より 10px 狭くする */
    @Override
    public int method_25322() {
        // For example, a list 200 px wide gives rows 190 px wide.
        return this.field_22742 - 10;
    }

    /** スクロールバーをリスト右端の内側に配置する */
    @Override
    protected int method_25329() {
        // The scrollbar X is the list's left edge plus its width minus 6. For example, left 20 and
        // width 200 place it at 214, inside the right edge.
        return this.field_19088 + this.field_22742 - 6;
    }

    // ---------------------------------------------------------------
    // エントリの 1 アイテム
    // ---------------------------------------------------------------

    @Environment(EnvType.CLIENT)
    public static class Item extends class_350.class_351<Item> {
        private final String label;
        /**
         * The flag is final, so changing which row looks selected means clearing the rows and
         * adding them again.
         */
        private final boolean selected;
        private final int textColor;
        private final Consumer<String> onClick;

        public Item(String label, boolean selected, int textColor, Consumer<String> onClick) {
            this.label = label;
            this.selected = selected;
            this.textColor = textColor;
            this.onClick = onClick;
        }

        @Override
        public void method_25343(class_332 context, int index,
                                 int rowTop, int rowLeft, int rowWidth, int rowHeight,
                                 int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // When a row is both selected and hovered, both translucent white fills are drawn on
            // top of each other, so it looks brighter than either state alone.
            if (selected) {
                context.method_25294(rowLeft, rowTop, rowLeft + rowWidth, rowTop + rowHeight, 0x44FFFFFF);
            }
            if (hovered) {
                context.method_25294(rowLeft, rowTop, rowLeft + rowWidth, rowTop + rowHeight, 0x33FFFFFF);
            }
            // 省略記号なしで折り返し表示
            // 左 4px・上 2px の余白を取って描画
            IconText.drawWrapped(context, label, rowLeft + 4, rowTop + 2, rowWidth - 8, textColor);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Only button 0 fires the callback and returns true. Other buttons return false and
            // pass the click on. The callback gets only the label, so rows with duplicate labels
            // look the same to it.
            if (button == 0) {
                onClick.accept(label);
                return true;
            }
            return false;
        }

        public void appendNarrations(class_6382 builder) {}
    }

    // ---------------------------------------------------------------
    // ナレーションは出力しない
    // ---------------------------------------------------------------

    @Override
    public void method_37020(class_6382 builder) {}

    @Nullable
    @Override
    public class_364 method_25399() {
        return super.method_25336();
    }
}
