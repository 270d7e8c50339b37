/*
 * Registers seven screen handler types, each an ExtendedScreenHandlerType built from a handler
 * constructor reference and stored under a path in the "mtr_japan_ticket_mod" namespace. The
 * public static fields stay null until registerAll runs. Handler constructors such as
 * GateScreenHandler's read these fields in their super call, so registerAll must run before any of
 * these screens is opened.
 */
package com.evrolix.screen;

import com.evrolix.screen.gate.GateScreenHandler;
import com.evrolix.screen.machine.TicketMachineScreenHandler;
import com.evrolix.screen.notice.NoticeScreenHandler;
import com.evrolix.screen.overpay.OverpayMachineScreenHandler;
import com.evrolix.screen.overpay.OverpayWrenchScreenHandler;
import com.evrolix.screen.smartphone.SmartphoneScreenHandler;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class ModScreens {
    /**
     * Non-final so registerAll can assign it after class load; each field in this group is written
     * once there and read elsewhere as the type for its handler.
     */
    public static class_3917<WrenchScreenHandler> WRENCH_SCREEN_HANDLER;
    public static class_3917<TicketMachineScreenHandler> TICKET_MACHINE_SCREEN_HANDLER;
    public static class_3917<SmartphoneScreenHandler> SMARTPHONE_SCREEN_HANDLER;
    public static class_3917<GateScreenHandler> GATE_SCREEN_HANDLER;
    public static class_3917<NoticeScreenHandler> NOTICE_SCREEN_HANDLER;
    public static class_3917<OverpayMachineScreenHandler> OVERPAY_MACHINE_SCREEN_HANDLER;
    public static class_3917<OverpayWrenchScreenHandler> OVERPAY_WRENCH_SCREEN_HANDLER;

    /**
     * Each call registers every identifier again, so this is meant to run once; every path string
     * must stay unique within the namespace.
     */
    public static void registerAll() {
        WRENCH_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "wrench_screen"),
                new ExtendedScreenHandlerType<>(WrenchScreenHandler::new)
        );
        TICKET_MACHINE_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "ticket_machine_screen"),
                new ExtendedScreenHandlerType<>(TicketMachineScreenHandler::new)
        );
        SMARTPHONE_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "smartphone_screen"),
                new ExtendedScreenHandlerType<>(SmartphoneScreenHandler::new)
        );
        // GateScreenHandler::new resolves to its (syncId, inventory, buffer) constructor, so the
        // client builds the handler from the extra data sent when the screen is opened.
        GATE_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "gate_screen"),
                new ExtendedScreenHandlerType<>(GateScreenHandler::new)
        );
        NOTICE_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "notice_screen"),
                new ExtendedScreenHandlerType<>(NoticeScreenHandler::new)
        );
        OVERPAY_MACHINE_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "overpay_machine_screen"),
                new ExtendedScreenHandlerType<>(OverpayMachineScreenHandler::new)
        );
        OVERPAY_WRENCH_SCREEN_HANDLER = class_2378.method_10230(
                class_7923.field_41187,
                new class_2960("mtr_japan_ticket_mod", "overpay_wrench_screen"),
                new ExtendedScreenHandlerType<>(OverpayWrenchScreenHandler::new)
        );
    }
}
