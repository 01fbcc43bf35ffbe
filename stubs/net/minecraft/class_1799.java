package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemStack (class_1799): an item and its enchantments with their levels. */
public final class class_1799 {
    private final String item;
    private final Map<String, Integer> enchantments = new LinkedHashMap<>();

    public class_1799(String item) {
        this.item = item;
    }

    public void method_7978(String enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    @Override
    public String toString() {
        return item + " " + enchantments;
    }
}
