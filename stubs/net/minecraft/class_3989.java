package net.minecraft;

/** Stand-in for Minecraft's WanderingTraderEntity (class_3989). */
public class class_3989 extends class_1309 {
    public class_3989(class_3218 world) {
        super(world, "trader");
    }
}
