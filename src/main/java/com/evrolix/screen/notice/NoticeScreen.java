/*
 * Client screen with two tabs: one composes a notice, optionally tied to a sale preset and a
 * discount, and the other lists active notices and deactivates one after a yes/no confirmation.
 * Each state change (tab switch, sale toggle, preset pick, delete choice) first sets fields and
 * then calls method_25426 again, which rebuilds only the current tab's widgets from those fields.
 * Presets and notices come from ClientPresetCache and ClientNoticeCache, and actions go out as
 * SEND_NOTICE and DEACTIVATE_NOTICE packets. The refresh method gives outside code the same
 * rebuild.
 */
package com.evrolix.screen.notice;

import com.evrolix.client.ClientNoticeCache;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.DeactivateNoticeC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class NoticeScreen extends class_465<NoticeScreenHandler> {
    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/wrench.png");

    @Environment(EnvType.CLIENT)
    private enum NoticeTab { SEND, MANAGE }
    /**
     * Kept across rebuilds; it alone decides whether initSendTab or initManageTab runs.
     */
    private NoticeTab tab = NoticeTab.SEND;

    // Send-tab fields
    private class_342 noticeTextField;
    private boolean hasSale = false;
    private String selectedPresetId = "";
    private class_342 discountField;

    // Manage-tab: pending-delete confirmation state
    private String pendingDeleteId = null;

    public NoticeScreen(NoticeScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Both sizes are 256 to match the 256x256 texture region drawn in method_2389.
        this.field_2792 = 256;
        this.field_2779 = 256;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centres the panel; for example, a width of 400 gives x = (400 - 256) / 2 = 72.
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        method_37067();

        // Tab buttons
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.notice_send_tab"), b -> {
            tab = NoticeTab.SEND; pendingDeleteId = null; method_25426();
        }).dimensions(x + 10, y + 5, 113, 20).build());

        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.notice_manage_tab"), b -> {
            tab = NoticeTab.MANAGE; pendingDeleteId = null; method_25426();
        }).dimensions(x + 133, y + 5, 113, 20).build());

        if (tab == NoticeTab.SEND) {
            initSendTab(x, y);
        } else {
            initManageTab(x, y);
        }
    }

    private void initSendTab(int x, int y) {
        // Each rebuild recreates the fields, so they take over the text typed into the old ones.
        String noticeText = noticeTextField != null ? noticeTextField.method_1882() : "";
        noticeTextField = new class_342(field_22793, x + 10, y + 55, 236, 20,
                class_2561.method_43471("gui.mjtm.notice_content_hint"));
        noticeTextField.method_1852(noticeText);
        method_37063(noticeTextField);

        // Sale toggle
        method_37063(CustomButton.create(
                hasSale
                        ? class_2561.method_43471("gui.mjtm.sale_on")
                        : class_2561.method_43471("gui.mjtm.sale_off"),
                b -> { hasSale = !hasSale; selectedPresetId = ""; method_25426(); })
                .dimensions(x + 10, y + 85, 236, 20).build());

        // Layout cursor: the preset list takes 60 plus a 5 gap and the discount field 20 plus 3,
        // so the send button sits at y+115 without a sale and at y+203 with one.
        int nextY = y + 115;
        if (hasSale) {
            List<TicketPreset> presets = ClientPresetCache.getPresets();
            ScrollableList presetList = new ScrollableList(field_22787, 236, 60, nextY, nextY + 60, 20);
            presetList.method_25333(x + 10);
            for (TicketPreset preset : presets) {
                // The selected preset is marked with an arrow and the others with a full-width
                // space, so names stay aligned.
                boolean sel = selectedPresetId.equals(preset.getId());
                presetList.addItem((sel ? "▶ " : "　") + preset.getName(), sel, lbl -> {
                    selectedPresetId = preset.getId(); method_25426();
                });
            }
            method_37063(presetList);
            nextY += 65;

            // Discount input
            String discountText = discountField != null ? discountField.method_1882() : "10";
            discountField = new class_342(field_22793, x + 10, nextY, 70, 20,
                    class_2561.method_43471("gui.mjtm.discount_hint"));
            // The discount starts at 10, and choosing a preset keeps the typed one.
            discountField.method_1852(discountText);
            method_37063(discountField);
            nextY += 23;
        }

        // Send button
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.notice_send"), b -> {
            String text = noticeTextField != null ? noticeTextField.method_1882().trim() : "";
            // Empty or whitespace-only text sends nothing and leaves all state untouched.
            if (text.isEmpty()) return;

            // Without a sale the discount stays 0; with one, text that is not a number or falls
            // outside 0..100 aborts silently, so "150" or "ten" sends nothing.
            int discount = 0;
            if (hasSale && discountField != null) {
                try {
                    discount = Integer.parseInt(discountField.method_1882().trim());
                    if (discount < 0 || discount > 100) return;
                } catch (NumberFormatException e) { return; }
            }

            ClientPlayNetworking.send(ModPackets.SEND_NOTICE,
                    SendNoticeC2SPacket.create(text, hasSale, selectedPresetId, discount));

            // The notice field is emptied before the rebuild because initSendTab copies its text
            // into the new field, and nulling discountField brings back the default of 10.
            noticeTextField.method_1852(""); discountField = null;
            hasSale = false; selectedPresetId = ""; method_25426();
        }).dimensions(x + 10, nextY, 236, 20).build());
    }

    private void initManageTab(int x, int y) {
        List<NoticeEntry> notices = ClientNoticeCache.getActiveNotices();
        // With no notices only the tab buttons remain; the empty message is drawn in method_2389.
        if (notices.isEmpty()) return;

        // Delete-confirmation UI
        if (pendingDeleteId != null) {
            // Looks the pending id up in the current cache; if that notice is gone, target is null
            // and the normal list is shown while pendingDeleteId stays set.
            NoticeEntry target = notices.stream()
                    .filter(n -> n.getId().equals(pendingDeleteId)).findFirst().orElse(null);
            if (target != null) {
                // Show confirmation text below the fixed label
                method_37063(CustomButton.create(
                        class_2561.method_43471("gui.mjtm.notice_delete_confirm"), b -> {})
                        .dimensions(x + 5, y + 80, 190, 18).build());
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.yes"), b -> {
                    ClientPlayNetworking.send(ModPackets.DEACTIVATE_NOTICE,
                            DeactivateNoticeC2SPacket.create(pendingDeleteId));
                    pendingDeleteId = null; method_25426();
                }).dimensions(x + 20, y + 105, 70, 20).build());
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.no"), b -> {
                    pendingDeleteId = null; method_25426();
                }).dimensions(x + 110, y + 105, 70, 20).build());
                // Returning here hides the notice list while the confirmation is shown.
                return;
            }
        }

        // Notice list
        ScrollableList list = new ScrollableList(field_22787, 236, 170, y + 50, y + 220, 32);
        list.method_25333(x + 10);
        for (NoticeEntry notice : notices) {
            String label = notice.getText() + (notice.hasSale()
                    ? " [" + class_2561.method_43471("gui.mjtm.sale_label").getString() + " " + notice.getDiscountPercent() + "%OFF]"
                    : "");
            // Clicking any row only asks for confirmation; nothing is deactivated until yes is
            // pressed.
            list.addItem(label, false, lbl -> {
                pendingDeleteId = notice.getId();
                method_25426();
            });
        }
        method_37063(list);
    }

    /**
     * Rebuilds the current tab from the fields and the caches as they are now.
     */
    public void refresh() { method_25426(); }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F, field_2792, field_2779, 256, 256);

        if (tab == NoticeTab.MANAGE) {
            List<NoticeEntry> notices = ClientNoticeCache.getActiveNotices();
            if (notices.isEmpty()) {
                context.method_51433(field_22793,
                        class_2561.method_43471("gui.mjtm.no_active_notice").getString(),
                        x + 10, y + 50, 0xFFFFAA, false);
            } else if (pendingDeleteId != null) {
                // Draws the quoted notice text at y+65, just above the confirmation label at y+80.
                notices.stream().filter(n -> n.getId().equals(pendingDeleteId)).findFirst()
                        .ifPresent(n -> context.method_51433(field_22793,
                                "\"" + n.getText() + "\"", x + 10, y + 65, 0xFFFFAA, false));
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background goes first so everything the superclass draws appears on top of it.
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) { }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The escape key always goes to the superclass.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.method_25404(keyCode, scanCode, modifiers);
        // While a text field has focus, keys go straight to it instead of through the superclass's
        // key handling; escape is checked first so it still reaches the superclass.
        if (method_25399() instanceof class_342)
            return method_25399().method_25404(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
