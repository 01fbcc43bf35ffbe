package net.minecraft;

import java.util.function.Function;

/** Stand-in for Minecraft's EntityType (class_1299): creates entities of one type. */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1604> field_6105 = new class_1299<>(class_1604::new);

    private final Function<class_3218, T> factory;

    private class_1299(Function<class_3218, T> factory) {
        this.factory = factory;
    }

    public T method_5883(class_3218 world) {
        return factory.apply(world);
    }
}
