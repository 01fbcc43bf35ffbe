package net.minecraft;

/** Stand-in for Minecraft's Heightmap (class_2902); the flat world has one surface, whatever the type. */
public final class class_2902 {
    public enum class_2903 {
        field_13203
    }
}
