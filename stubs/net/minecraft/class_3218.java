package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld (class_3218): a flat world with no blocks, ground at y 64. */
public final class class_3218 {
    public static final int GROUND_Y = 64;

    public final MinecraftServer server;
    public final List<class_1297> entities = new ArrayList<>();
    private final class_5819 random = new class_5819();
    int lastId;

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) return entity;
        }
        return null;
    }

    public class_5819 method_8409() {
        return random;
    }

    /**
     * Gives 64 for any heightmap type and column, where Minecraft reads the height of the top
     * block there.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return GROUND_Y;
    }

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    public void remove(class_1297 entity) {
        entities.remove(entity);
        entity.removed = true;
    }
}
