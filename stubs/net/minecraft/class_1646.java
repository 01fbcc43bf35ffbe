package net.minecraft;

/** Stand-in for Minecraft's VillagerEntity (class_1646). */
public class class_1646 extends class_1309 {
    public class_1646(class_3218 world) {
        super(world, "villager");
    }
}
