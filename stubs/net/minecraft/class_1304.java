package net.minecraft;

/** Stand-in for Minecraft's EquipmentSlot (class_1304). */
public enum class_1304 {
    field_6173
}
