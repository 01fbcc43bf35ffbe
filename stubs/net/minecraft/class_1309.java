package net.minecraft;

/** Stand-in for Minecraft's LivingEntity (class_1309): alive until killed; the flat world blocks no sight. */
public class class_1309 extends class_1297 {
    public boolean dead;

    public class_1309(class_3218 world, String type) {
        super(world, type);
    }

    public boolean method_29504() {
        return dead;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !dead;
    }

    public boolean method_6057(class_1297 other) {
        return other.world == world;
    }
}
