package net.minecraft;

/** Stand-in for Minecraft's Enchantments (class_1893); an enchantment is named by a string here. */
public final class class_1893 {
    public static final String field_9098 = "quick_charge";
    public static final String field_9132 = "piercing";
    public static final String field_9108 = "multishot";
    public static final String field_9119 = "unbreaking";
    public static final String field_9101 = "mending";
}
