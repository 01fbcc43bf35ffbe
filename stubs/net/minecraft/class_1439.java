package net.minecraft;

/** Stand-in for Minecraft's IronGolemEntity (class_1439). */
public class class_1439 extends class_1309 {
    public class_1439(class_3218 world) {
        super(world, "golem");
    }
}
