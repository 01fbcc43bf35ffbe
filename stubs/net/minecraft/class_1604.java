package net.minecraft;

/** Stand-in for Minecraft's PillagerEntity (class_1604): it keeps its target but does not move or shoot. */
public class class_1604 extends class_1309 {
    class_1309 target;

    public class_1604(class_3218 world) {
        super(world, "pillager");
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    @Override
    public String describe() {
        return super.describe() + (target == null ? "" : " targeting " + target);
    }
}
