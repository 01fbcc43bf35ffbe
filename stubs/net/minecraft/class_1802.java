package net.minecraft;

/** Stand-in for Minecraft's Items (class_1802); an item is named by a string here. */
public final class class_1802 {
    public static final String field_8399 = "crossbow";
}
