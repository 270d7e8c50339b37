package com.evrolix;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Sounds of the gates, registered in the "mtr_japan_ticket_mod" namespace when this class is
 * first loaded.
 */
public class ModSounds {

    public static final class_3414 GATE_SUCCESS = register("gate_success");
    public static final class_3414 GATE_FAIL = register("gate_fail");

    private static class_3414 register(String name) {
        class_2960 id = new class_2960(MtrJapanTicketMod.MOD_ID, name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    public static void registerAll() {
        // クラスロード時にstaticフィールドが初期化される
    }
}
