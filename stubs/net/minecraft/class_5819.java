package net.minecraft;

import java.util.Random;

/** Stand-in for Minecraft's Random (class_5819), drawing from java.util.Random. */
public final class class_5819 extends Random {
    public double method_43058() {
        return nextDouble();
    }

    public int method_43048(int bound) {
        return nextInt(bound);
    }

    public float method_43057() {
        return nextFloat();
    }
}
