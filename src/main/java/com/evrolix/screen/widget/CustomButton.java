package com.evrolix.screen.widget;

import com.evrolix.client.icon.IconText;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * カスタムテクスチャを使うボタンウィジェット。
 *
 * ## テクスチャ仕様
 *
 * テクスチャファイル  : button.png
 * テクスチャサイズ    : 512 × 120
 * 状態ごとの分割      : 上段 0〜39px  = 通常状態
 *                      中段 40〜79px = ホバー状態
 *                      下段 80〜119px = 無効状態
 *
 * ## 伸びない角の幅 (CORNER_W × CORNER_H)
 *
 * 角は引き伸ばさず、左右端を CORNER_W px ずつ切り出して固定描画する。
 *
 * ## 切り出し領域一覧（PNGテクスチャのピクセル座標, 左上原点）
 *
 * 以下は drawTexture に渡す
 *   u      = トリミングするPNGの左端 X
 *   v      = トリミングするPNGの上端 Y
 *   srcW   = 切り出し幅
 *   srcH   = 切り出し高さ
 *
 * 状態オフセット (VO) は状態によって変わる:
 *   通常   VO = 0
 *   ホバー VO = 40
 *   無効   VO = 80
 *
 * ┌─────────────────────────────────────────────────────┐
 * │  部位                │  u   │  v         │  srcW  │  srcH  │
 * │─────────────────────────────────────────────────────│
 * │  左上角              │  0   │  VO        │  6     │  6     │
 * │  中央上辺            │  6   │  VO        │  500   │  6     │  ← 幅を引き伸ばし
 * │  右上角              │  506 │  VO        │  6     │  6     │
 * │  左辺                │  0   │  VO+6      │  6     │  28    │  ← 高さを引き伸ばし
 * │  中央部              │  6   │  VO+6      │  500   │  28    │
 * │  右辺                │  506 │  VO+6      │  6     │  28    │
 * │  左下角              │  0   │  VO+34     │  6     │  6     │
 * │  中央下辺            │  6   │  VO+34     │  500   │  6     │  ← 幅を引き伸ばし
 * │  右下角              │  506 │  VO+34     │  6     │  6     │
 * └─────────────────────────────────────────────────────┘
 *
 * ## テクスチャを差し替えた場合に調整が必要な値
 *
 * CORNER_W / CORNER_H : 角テクスチャの切り出しサイズ（現PNGの仕様上は変えない）
 * TEXTURE_WIDTH / TEXTURE_HEIGHT : PNG全体のサイズ（テクスチャを差し替えたら変える）
 * SRC_WIDTH / SRC_HEIGHT         : 状態ごとのcrop領域サイズ（テクスチャ差し替え時に変える）
 */
@Environment(EnvType.CLIENT)
public class CustomButton extends class_4185 {

    private static final class_2960 BUTTON_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/button.png");

    // ---------------------------------------------------------------
    // テクスチャ全体の寸法（PNGを差し替えたらここを変える）
    // ---------------------------------------------------------------

    /** PNG画像の幅（ピクセル） */
    private static final int TEXTURE_WIDTH = 512;

    /** PNG画像の高さ（ピクセル） */
    private static final int TEXTURE_HEIGHT = 120;

    // ---------------------------------------------------------------
    // 状態ごとの crop 領域の縦幅
    // ---------------------------------------------------------------

    /** 状態1つ分の crop 領域の高さ（px） */
    private static final int SRC_HEIGHT = 40;

    // ---------------------------------------------------------------
    // 状態ごとの v オフセット
    // 各状態の先頭 Y 座標 = SRC_HEIGHT × インデックス
    // ---------------------------------------------------------------

    private static final int VO_NORMAL   = SRC_HEIGHT * 0;  // 0  : 通常
    /**
     * Each state row starts at SRC_HEIGHT times its row index, so hovered is 40 and disabled is
     * 80. Adding a state means TEXTURE_HEIGHT must grow by another SRC_HEIGHT.
     */
    private static final int VO_HOVERED  = SRC_HEIGHT * 1;  // 40 : ホバー
    private static final int VO_DISABLED = SRC_HEIGHT * 2;  // 80 : 無効


    // ---------------------------------------------------------------
    // 角の切り出しサイズ
    // 現PNGの角はどの状態でも 6×6 ピクセルで描かれているため固定値。
    // PNGを差し替えた場合のみ変える。
    // ---------------------------------------------------------------

    /** 角の切り出し幅（px）。現PNGの左右端の常備幅。 */
    private static final int CORNER_W = 6;

    /** 角の切り出し高さ（px）。現PNGの上下端の常備高さ。 */
    private static final int CORNER_H = 6;

    /** 状態1つ分の crop 領域の幅（px） */
    private static final int SRC_WIDTH = 512;

    public CustomButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message, onPress, field_40754);
    }

    /**
     * Nine-slice draw from the 40 px row of the current state. The four 6×6 corners are copied
     * unscaled, the top and bottom edges stretch only in width, the side edges stretch only in
     * height, and the centre stretches both ways. Source widths come from TEXTURE_WIDTH: the right
     * column starts at 512 - 6 = 506 and the stretched middle is 512 - 12 = 500 px wide.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // 状態に応じて v 座標の開始行を決定する
        int vOffset;
        // Inactive is checked before hover, so a disabled button under the cursor still shows the
        // disabled row.
        if (!this.field_22763) {
            vOffset = VO_DISABLED;
        } else if (this.method_49606()) {
            vOffset = VO_HOVERED;
        } else {
            vOffset = VO_NORMAL;
        }

        // The stretched sizes are w - 12 and h - 12. A button narrower or shorter than 12 px gives
        // a zero or negative size, and the corners overlap.
        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.field_22758;   // ウィジェットの幅
        int h = this.field_22759;   // ウィジェットの高さ

        // ----------------------------------------------------------------
        // 1) 4隅を描画（引き伸ばさない）
        // ----------------------------------------------------------------

        // 左上角 : PNG(0, VO) から 6×6 を左上隅に配置
        context.method_25290(BUTTON_TEXTURE,
                x, y,
                0, vOffset,
                CORNER_W, CORNER_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 右上角 : PNG(506, VO) から 6×6 を右上隅に配置
        context.method_25290(BUTTON_TEXTURE,
                x + w - CORNER_W, y,
                TEXTURE_WIDTH - CORNER_W, vOffset,
                CORNER_W, CORNER_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 左下角 : PNG(0, VO+34) から 6×6 を左下隅に配置
        context.method_25290(BUTTON_TEXTURE,
                x, y + h - CORNER_H,
                0, vOffset + SRC_HEIGHT - CORNER_H,
                CORNER_W, CORNER_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 右下角 : PNG(506, VO+34) から 6×6 を右下隅に配置
        context.method_25290(BUTTON_TEXTURE,
                x + w - CORNER_W, y + h - CORNER_H,
                TEXTURE_WIDTH - CORNER_W, vOffset + SRC_HEIGHT - CORNER_H,
                CORNER_W, CORNER_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // ----------------------------------------------------------------
        // 2) 上下辺（幅方向に引き伸ばし）
        //    ウィジェット幅 (w - CORNER_W*2) に合わせて 500px をリサイズ
        // ----------------------------------------------------------------

        // 上辺 : PNG(6, VO) から 500×6 を引き伸ばして描画
        context.method_25293(BUTTON_TEXTURE,
                x + CORNER_W, y,
                w - CORNER_W * 2, CORNER_H,
                CORNER_W, vOffset,
                TEXTURE_WIDTH - CORNER_W * 2, CORNER_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 下辺 : PNG(6, VO+34) から 500×6 を引き伸ばして描画
        context.method_25293(BUTTON_TEXTURE,
                x + CORNER_W, y + h - CORNER_H,
                w - CORNER_W * 2, CORNER_H,
                CORNER_W, vOffset + SRC_HEIGHT - CORNER_H,
                TEXTURE_WIDTH - CORNER_W * 2, CORNER_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // ----------------------------------------------------------------
        // 3) 左右辺（高さ方向に引き伸ばし）
        //    ウィジェット高さ (h - CORNER_H*2) に合わせて 28px をリサイズ
        // ----------------------------------------------------------------

        final int MID_H = SRC_HEIGHT - CORNER_H * 2;  // = 40 - 12 = 28

        // 左辺 : PNG(0, VO+6) から 6×28 を引き伸ばして描画
        context.method_25293(BUTTON_TEXTURE,
                x, y + CORNER_H,
                CORNER_W, h - CORNER_H * 2,
                0, vOffset + CORNER_H,
                CORNER_W, MID_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 右辺 : PNG(506, VO+6) から 6×28 を引き伸ばして描画
        context.method_25293(BUTTON_TEXTURE,
                x + w - CORNER_W, y + CORNER_H,
                CORNER_W, h - CORNER_H * 2,
                TEXTURE_WIDTH - CORNER_W, vOffset + CORNER_H,
                CORNER_W, MID_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // ----------------------------------------------------------------
        // 4) 中央フィル（ウィジェットサイズにぴったりリサイズ）
        //    横 (w - CORNER_W*2) × 縦 (h - CORNER_H*2) に引き伸ばし
        // ----------------------------------------------------------------
        context.method_25293(BUTTON_TEXTURE,
                x + CORNER_W, y + CORNER_H,
                w - CORNER_W * 2, h - CORNER_H * 2,
                CORNER_W, vOffset + CORNER_H,
                TEXTURE_WIDTH - CORNER_W * 2, MID_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // ----------------------------------------------------------------
        // 5) ボタンテキストを描画（drawCenteredTextWithShadow の代替）
        // ----------------------------------------------------------------
        int textColor = this.field_22763 ? 0xFFFFFF : 0xAAAAAA;
        // The label is measured and drawn through IconText rather than the plain text renderer, so
        // the width used for centring matches what is actually drawn.
        String label = this.method_25369().getString();
        int labelWidth = IconText.getWidth(label);
        // 中央寄せのX座標
        int textX = x + (w - labelWidth) / 2;
        // 縦中央寄せ（テキストの高さ = 8px を考慮）
        int textY = y + (h - 8) / 2;
        // With w = 150 and a label width of 60, textX = x + 45. With h = 20, textY = y + 6. A
        // label wider than the button gets a negative offset and extends past both edges.
        IconText.draw(context, label, textX, textY, textColor, true);
    }

    public static CustomButtonBuilder create(class_2561 text, class_4185.class_4241 onPress) {
        return new CustomButtonBuilder(text, onPress);
    }

    /**
     * Defaults to 150×20 at (0, 0). If dimensions is never called, the button sits at the screen
     * origin.
     */
    @Environment(EnvType.CLIENT)
    public static class CustomButtonBuilder {
        private final class_2561 text;
        private final class_4185.class_4241 onPress;
        private int x = 0;
        private int y = 0;
        private int width = 150;
        private int height = 20;

        public CustomButtonBuilder(class_2561 text, class_4185.class_4241 onPress) {
            this.text = text;
            this.onPress = onPress;
        }

        /**
         * All four values are set together and are not checked. Sizes under 12 px break the
         * nine-slice layout.
         */
        public CustomButtonBuilder dimensions(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public CustomButton build() {
            return new CustomButton(x, y, width, height, text, onPress);
        }
    }
}
