/*
 * Holds one notice's text, an optional sale with its preset id and discount percent, and an active
 * flag, and converts them to and from an NBT compound.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public class NoticeEntry {
    private String  id;
    private String  text;
    private boolean hasSale;
    private String  presetId;
    private int     discountPercent;
    private boolean active;

    public NoticeEntry(String id, String text, boolean hasSale,
                       String presetId, int discountPercent) {
        this.id              = id;
        this.text            = text;
        this.hasSale         = hasSale;
        this.presetId        = presetId;
        this.discountPercent = discountPercent;
        this.active          = true;
    }

    public String  getId()              { return id; }
    public String  getText()            { return text; }
    public boolean hasSale()            { return hasSale; }
    public String  getPresetId()        { return presetId; }
    public int     getDiscountPercent() { return discountPercent; }
    public boolean isActive()           { return active; }
    public void    setActive(boolean v) { this.active = v; }

    /**
     * These keys must match the ones read in fromNbt; a key written under a different name loads
     * back as the compound's default value.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("text", text);
        nbt.method_10556("has_sale", hasSale);
        nbt.method_10582("preset_id", presetId);
        nbt.method_10569("discount_percent", discountPercent);
        nbt.method_10556("active", active);
        return nbt;
    }

    /**
     * The constructor always sets active to true, so the stored flag is written over it
     * afterwards; a missing has_sale or active key reads as false.
     */
    public static NoticeEntry fromNbt(class_2487 nbt) {
        NoticeEntry entry = new NoticeEntry(
            nbt.method_10558("id"),
            nbt.method_10558("text"),
            nbt.method_10577("has_sale"),
            nbt.method_10558("preset_id"),
            nbt.method_10550("discount_percent")
        );
        entry.active = nbt.method_10577("active");
        return entry;
    }
}
