package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's ServerPlayerEntity (class_3222): each message it is sent prints on the console. */
public class class_3222 extends class_1309 {
    public final String name;
    public final int permissionLevel;

    public class_3222(class_3218 world, String name, int permissionLevel, UUID uuid) {
        super(world, "player");
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.uuid = uuid;
    }

    /**
     * Prints on the server console here, where Minecraft sends the message to the player's client.
     */
    public void method_7353(class_2561 message, boolean actionBar) {
        method_5682().out.println("[" + name + (actionBar ? " action bar] " : "] ") + message.getString());
    }

    public class_3218 method_51469() {
        return world;
    }

    @Override
    public String describe() {
        return super.describe() + " (" + name + ")";
    }

    @Override
    public String toString() {
        return name;
    }
}
