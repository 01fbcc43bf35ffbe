package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's Entity (class_1297): a position in the flat world, with no physics. */
public class class_1297 {
    public final int id;
    public final String type;
    public final class_3218 world;
    protected UUID uuid = UUID.randomUUID();
    public double x, y, z;
    boolean removed;
    class_2561 customName;
    boolean customNameVisible;
    final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1297(class_3218 world, String type) {
        this.world = world;
        this.type = type;
        this.id = ++world.lastId;
    }

    public UUID method_5667() {
        return uuid;
    }

    /**
     * Every entity gets the same 0.6 by 1.8 box here, while Minecraft sizes the box by entity
     * type, an iron golem's being much larger.
     */
    public class_238 method_5829() {
        return new class_238(x - 0.3D, y, z - 0.3D, x + 0.3D, y + 1.8D, z + 0.3D);
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_5805() {
        return !removed;
    }

    public int method_31477() {
        return class_3532.method_15357(x);
    }

    public int method_31479() {
        return class_3532.method_15357(z);
    }

    /**
     * Yaw and pitch are ignored here; Minecraft stores them as the entity's rotation.
     */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5665(class_2561 name) {
        customName = name;
    }

    public void method_5880(boolean visible) {
        customNameVisible = visible;
    }

    public boolean method_16914() {
        return customName != null;
    }

    public class_2561 method_5797() {
        return customName;
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public MinecraftServer method_5682() {
        return world.server;
    }

    public String describe() {
        String name = customName == null ? "" : " named \"" + customName.getString() + (customNameVisible ? "\" (shown)" : "\"");
        class_1799 held = equipment.get(class_1304.field_6173);
        return id + " " + type + name + " at " + method_31477() + " " + class_3532.method_15357(y) + " " + method_31479()
                + (held == null ? "" : " holding " + held);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
