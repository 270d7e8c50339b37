/*
 * Keeps a static map from icon id to how that icon is drawn. IconTagParser reads it to recognise
 * tags, and IconRenderer reads it to draw them. Until init has run the map is empty, so every tag
 * stays literal text and nothing is drawn. Registering an id again replaces its earlier entry.
 */
package com.evrolix.client.icon;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

/**
 * Registry for all custom icon textures used in the mod's UI.
 * Add new entries here; do not create individual icon classes.
 *
 * Usage in lang strings: "[I_EDIT] Edit"
 */
@Environment(EnvType.CLIENT)
public class ModIcons {

    @Environment(EnvType.CLIENT)
    public enum IconType { TEXTURE, ITEM }

    /**
     * IconRenderer uses textureWidth and textureHeight both as the sampled region and as the full
     * texture size, so they must match the image. Entries made by registerItem always carry 16.
     */
    @Environment(EnvType.CLIENT)
    public record IconEntry(
            IconType type,
            class_2960 textureId,      // non-null when type == TEXTURE
            class_1792 item,           // non-null when type == ITEM
            int textureWidth,
            int textureHeight
    ) {}

    /**
     * Filled only through register and registerItem; no entry is ever removed.
     */
    private static final Map<String, IconEntry> ICONS = new HashMap<>();

    public static void register(String id, String texturePath, int texW, int texH) {
        // texturePath is joined with the fixed mtr_japan_ticket_mod namespace, so all texture
        // icons must live under that namespace.
        ICONS.put(id, new IconEntry(
                IconType.TEXTURE,
                new class_2960("mtr_japan_ticket_mod", texturePath),
                null, texW, texH
        ));
    }

    public static void registerItem(String id, class_1792 item) {
        ICONS.put(id, new IconEntry(IconType.ITEM, null, item, 16, 16));
    }

    /**
     * Returns null for an unknown id, so callers check has first.
     */
    public static IconEntry get(String id)  { return ICONS.get(id); }
    public static boolean has(String id)    { return ICONS.containsKey(id); }

    public static void init() {
        registerItem("I_EMERALD", class_1802.field_8687);
        register("I_EDIT",    "textures/icon/i_edit.png",   64, 64);
        register("I_DELETE",  "textures/icon/i_delete.png", 64, 64);
        register("I_CHECK",   "textures/icon/i_check.png",  64, 64);
        register("I_BACK",    "textures/icon/i_back.png",   64, 64);
        register("I_HOME",    "textures/icon/i_home.png",   64, 64);
        register("I_ADD",     "textures/icon/i_add.png",    64, 64);
        register("I_CP",      "textures/icon/i_cp.png",     64, 64);
        register("I_NOTICE",  "textures/icon/i_notice.png", 32, 32);
    }
}
