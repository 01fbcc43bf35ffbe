/*
 * Tracks a per-player wanted level that rises on witnessed kills and on kills of class_1604 mobs,
 * and answers it with waves of spawned class_1604 hunters. The kill listener queues a
 * PendingReport when a nearby class_1646, class_3989 or class_1439 sees the killer. The
 * end-of-tick handler settles due reports every 10 ticks. Every 20 ticks it shows status, spawns
 * hunters once nextHunterTick passes and cools the level down. All state sits in static maps keyed
 * by UUID, shared by every handler, and clearWantedStatus drops one player's entries. initialize
 * must run once at startup so the callbacks exist.
 */
package com.pridevex.dynamicwanted;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1439;
import net.minecraft.class_1604;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3989;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

public final class DynamicWanted {
    public static final String MOD_ID = "dynamicwanted";

    private static final int MAX_LEVEL = 5;
    private static final int MAX_SUSPICION = 10;
    /**
     * 400 ticks, compared against the tick counter below.
     */
    private static final int NEXT_WAVE_DELAY_TICKS = 20 * 20; // 20 seconds

    /**
     * Created lazily on the first reported crime or class_1604 kill and removed by
     * clearWantedStatus.
     */
    private static final Map<UUID, WantedData> DATA = new HashMap<>();
    /**
     * Filled only for hunters the world accepted; lets a hunter's death be charged to the player
     * it was sent after, even if someone else killed it.
     */
    private static final Map<UUID, UUID> HUNTER_OWNER = new HashMap<>(); // hunter -> player
    /**
     * May still hold dead or unloaded hunters until countActiveHunters prunes them.
     */
    private static final Map<UUID, Set<UUID>> ACTIVE_HUNTERS = new HashMap<>(); // player -> hunters
    /**
     * Full target size of the player's current wave, recorded by spawnHuntersToLevel.
     */
    private static final Map<UUID, Integer> CURRENT_WAVE_SIZE = new HashMap<>();
    /**
     * Hunter deaths since the wave started or since the last reinforcement, reset to 0 at each.
     */
    private static final Map<UUID, Integer> CURRENT_WAVE_KILLS = new HashMap<>();
    /**
     * Witnessed crimes waiting out their delay; processPendingReports removes them once due.
     */
    private static final List<PendingReport> PENDING_REPORTS = new ArrayList<>();

    /**
     * Counts server ticks since initialize; every reportTick, lastCrimeTick and nextHunterTick is
     * measured against it.
     */
    private static long tick;

    private DynamicWanted() {
    }

    public static void initialize() {
        // Any class_1604 killing a player clears that player's status, not only named hunters; the
        // early return ends handling for that kill.
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, killer, killed) -> {
            if (killer instanceof class_1604 && killed instanceof class_3222 deadPlayer) {
                clearWantedStatus(deadPlayer.method_5667());
                deadPlayer.method_7353(class_2561.method_43470("§aThe bounty case is closed. Your wanted status has been cleared."), false);
                return;
            }

            if (killer instanceof class_3222 criminal) {
                // Normal crimes are villager/trader/golem/player kills.
                if (killed instanceof class_1604 pillager) {
                    // class_1604 kills raise heat at once, with no witness or delay;
                    // isBountyHunter inside decides whether the kill counts toward reinforcements.
                    increaseWantedForPillagerKill(criminal, pillager);
                    return;
                }

                if (!isCrimeTarget(killed)) return;
                List<class_1297> witnesses = findWitnesses(world, criminal, killed);
                if (witnesses.isEmpty()) {
                    criminal.method_7353(class_2561.method_43470("§7No witnesses saw the crime. It goes unreported."), true);
                    return;
                }

                // Reports are only checked on ticks divisible by 10, so the real delay is 20 to 29
                // ticks: a crime at tick 103 gets reportTick 123 and is settled at tick 130.
                long reportTick = tick + 20L; // report takes about 1 second
                // Only the first witness is kept, searched in the order villagers, traders,
                // golems; the report later needs that one entity to still exist.
                class_1297 witness = witnesses.get(0);
                PENDING_REPORTS.add(new PendingReport(criminal.method_5667(), witness.method_5667(), reportTick, crimeSeverity(killed)));
                criminal.method_7353(class_2561.method_43470("§c⚠ A witness saw the crime. You're being reported!"), false);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tick++;
            // Reports are checked twice a second and players once a second.
            if (tick % 10L == 0L) processPendingReports(server);
            if (tick % 20L == 0L) {
                for (class_3222 player : server.method_3760().method_14571()) {
                    tickPlayer(server, player);
                }
            }
        });

        // Removing before putting keeps exactly one entry even when the old and new player share a
        // UUID.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            WantedData old = DATA.remove(oldPlayer.method_5667());
            if (old != null) DATA.put(newPlayer.method_5667(), old);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    /**
     * Each kill adds one level (capped at MAX_LEVEL), 500 bounty (capped at 100000) and one
     * suspicion, and restarts the cooldown clock via lastCrimeTick.
     */
    private static void increaseWantedForPillagerKill(class_3222 player, class_1604 killed) {
        WantedData data = DATA.computeIfAbsent(player.method_5667(), id -> new WantedData());

        int oldLevel = data.level;
        data.level = Math.min(MAX_LEVEL, data.level + 1);
        data.bounty = Math.min(100_000, data.bounty + 500);
        data.suspicion = Math.min(MAX_SUSPICION, data.suspicion + 1);
        data.lastCrimeTick = tick;

        if (isBountyHunter(killed)) {
            // The owner can be a different player than the killer, yet the default wave size and
            // the level check below read the killer's data.
            UUID owner = HUNTER_OWNER.remove(killed.method_5667());
            if (owner != null) {
                Set<UUID> active = ACTIVE_HUNTERS.get(owner);
                if (active != null) active.remove(killed.method_5667());
                int waveSize = CURRENT_WAVE_SIZE.getOrDefault(owner, desiredHunterCount(data.level));
                int kills = CURRENT_WAVE_KILLS.getOrDefault(owner, 0) + 1;
                CURRENT_WAVE_KILLS.put(owner, kills);
                // Half the wave, rounded up: size 3 triggers at 2 kills, 6 at 3, 60 at 30; the
                // reinforcement then spawns a full waveSize, not just the losses.
                int trigger = Math.max(1, (waveSize + 1) / 2);
                if (kills >= trigger && data.level > 0) {
                    CURRENT_WAVE_KILLS.put(owner, 0);
                    class_3222 ownerPlayer = player.method_5682().method_3760().method_14602(owner);
                    if (ownerPlayer != null) {
                        spawnHuntersWave(ownerPlayer, waveSize);
                        ownerPlayer.method_7353(class_2561.method_43470("§4⚠ HALF THE BOUNTY HUNTERS ARE DOWN — REINFORCEMENTS ARRIVED!"), false);
                    }
                }
            } else {
                // A named hunter with no owner entry only leaves the killer's own active set.
                Set<UUID> active = ACTIVE_HUNTERS.get(player.method_5667());
                if (active != null) active.remove(killed.method_5667());
            }
        }

        // The hunter timer restarts only when the level actually rose; at MAX_LEVEL further kills
        // just add bounty and leave any pending timer alone.
        if (data.level > oldLevel) {
            data.nextHunterTick = tick + NEXT_WAVE_DELAY_TICKS;
            player.method_7353(class_2561.method_43470("§cWANTED LEVEL " + data.level + " §7• §eBounty $" + data.bounty), false);
            player.method_7353(class_2561.method_43470("§eA new bounty contract can arrive in 20 seconds. Run if you want to escape."), false);
        } else {
            player.method_7353(class_2561.method_43470("§cYour bounty increased. §e$" + data.bounty), false);
        }
    }

    /**
     * Players count too, so kills of other players can be reported like villager kills.
     */
    private static boolean isCrimeTarget(class_1297 target) {
        return target instanceof class_1646
                || target instanceof class_3989
                || target instanceof class_1439
                || target instanceof class_3222;
    }

    /**
     * Severity scales the report bounty: 200 for a golem or player, 100 otherwise.
     */
    private static int crimeSeverity(class_1297 killed) {
        if (killed instanceof class_1439 || killed instanceof class_3222) return 2;
        return 1;
    }

    private static List<class_1297> findWitnesses(class_3218 world, class_3222 criminal, class_1297 victim) {
        List<class_1297> witnesses = new ArrayList<>();
        double radius = 20.0D;
        // The search box is the victim's bounding box grown 20 blocks each way, but distance and
        // the method_6057 check are measured against the criminal.
        class_238 box = victim.method_5829().method_1014(radius);

        for (class_1646 villager : world.method_8390(class_1646.class, box, v -> !v.method_29504())) {
            // Skipping the victim keeps the dying villager, trader or golem from witnessing its
            // own death.
            if (villager == victim) continue;
            if (villager.method_5858(criminal) <= radius * radius && villager.method_6057(criminal)) witnesses.add(villager);
        }
        for (class_3989 trader : world.method_8390(class_3989.class, box, v -> !v.method_29504())) {
            if (trader == victim) continue;
            if (trader.method_5858(criminal) <= radius * radius && trader.method_6057(criminal)) witnesses.add(trader);
        }
        for (class_1439 golem : world.method_8390(class_1439.class, box, v -> !v.method_29504())) {
            if (golem == victim) continue;
            if (golem.method_5858(criminal) <= radius * radius && golem.method_6057(criminal)) witnesses.add(golem);
        }

        return witnesses;
    }

    /**
     * Due reports are copied out first, then all of them are dropped at the end, including ones
     * skipped for an offline player, a missing witness or a duplicate.
     */
    private static void processPendingReports(MinecraftServer server) {
        List<PendingReport> due = new ArrayList<>();
        for (PendingReport report : PENDING_REPORTS) {
            if (tick >= report.reportTick) due.add(report);
        }
        if (due.isEmpty()) return;

        Set<UUID> processedPlayers = new HashSet<>();
        for (PendingReport report : due) {
            // Only the first due report per player counts in one pass: two kills due together
            // raise the level by one, not two.
            if (!processedPlayers.add(report.criminalUuid)) continue;

            class_3222 player = server.method_3760().method_14602(report.criminalUuid);
            if (player == null) continue;

            class_1297 witness = findLoadedEntity(server, report.witnessUuid);
            // Killing or unloading the witness during the delay stops the report.
            if (witness == null || witness.method_31481()) {
                // Witness is gone or not loaded.
                continue;
            }

            WantedData data = DATA.computeIfAbsent(player.method_5667(), id -> new WantedData());
            int oldLevel = data.level;
            // From 0 this gives 1; at MAX_LEVEL the level stays 5 while bounty still grows.
            data.level = Math.max(1, Math.min(MAX_LEVEL, data.level + 1));
            data.crimesReported++;
            data.bounty = Math.min(100_000, data.bounty + (100 * report.severity));
            data.suspicion = Math.min(MAX_SUSPICION, data.suspicion + 1);
            data.lastCrimeTick = tick;

            player.method_7353(class_2561.method_43470("§c🚨 Crime reported. §fWanted Level " + data.level + " §7• §eBounty $" + data.bounty), false);

            if (data.level > oldLevel) {
                data.nextHunterTick = tick + NEXT_WAVE_DELAY_TICKS;
            }
        }

        PENDING_REPORTS.removeIf(report -> tick >= report.reportTick);
    }

    /**
     * Searches each loaded world by UUID and returns the first match, or null if none holds it.
     */
    private static class_1297 findLoadedEntity(MinecraftServer server, UUID uuid) {
        for (class_3218 world : server.method_3738()) {
            class_1297 e = world.method_14190(uuid);
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Runs once per second per online player; players without an entry cost nothing.
     */
    private static void tickPlayer(MinecraftServer server, class_3222 player) {
        WantedData data = DATA.get(player.method_5667());
        if (data == null) return;

        if (data.level > 0) {
            player.method_7353(class_2561.method_43470("§cWANTED §fLv." + data.level + " §7• §e$" + data.bounty), true);
        }

        // nextHunterTick 0 means no wave is scheduled; zeroing it after spawning allows one wave
        // per level increase.
        if (data.level > 0 && data.nextHunterTick > 0L && tick >= data.nextHunterTick) {
            spawnHuntersToLevel(player, data);
            data.nextHunterTick = 0L;
        }

        // After 6 minutes without a crime, reduce the level by one every minute.
        long sinceCrime = tick - data.lastCrimeTick;
        // A crime at tick 1000 passes the 7200-tick limit after 8200, so the first drop comes at
        // tick 8400 and then every 1200 ticks; this lines up because tickPlayer only runs on
        // multiples of 20.
        if (data.level > 0 && sinceCrime > 20L * 60L * 6L && tick % (20L * 60L) == 0L) {
            data.level--;
            data.bounty = Math.max(0, data.bounty - 100);
            if (data.suspicion > 0) data.suspicion--;
            player.method_7353(class_2561.method_43470("§aHeat is cooling down. §fWanted Level " + data.level), false);
            if (data.level == 0) data.nextHunterTick = 0L;
        }
    }

    /**
     * Levels outside 1..MAX_LEVEL are clamped first, so 0 maps like 1: 1→3, 2→6, 3→12, 4→20, 5→60.
     */
    private static int desiredHunterCount(int level) {
        return switch (class_3532.method_15340(level, 1, MAX_LEVEL)) {
            case 1 -> 3;
            case 2 -> 6;
            case 3 -> 12;
            case 4 -> 20;
            default -> 60;
        };
    }

    /**
     * Iterates a copy so stale ids can be removed mid-loop; a hunter only counts if it is found as
     * a living class_1604 in this one world, so hunters in other worlds get pruned.
     */
    private static int countActiveHunters(class_3218 world, UUID owner) {
        Set<UUID> ids = ACTIVE_HUNTERS.get(owner);
        if (ids == null) return 0;
        int count = 0;
        for (UUID id : new HashSet<>(ids)) {
            class_1297 entity = world.method_14190(id);
            if (entity instanceof class_1604 && entity.method_5805()) count++;
            else ids.remove(id);
        }
        return count;
    }

    /**
     * Spawns only the shortfall but records the full target: at level 3 with 5 alive, 7 spawn and
     * the wave size is still 12.
     */
    private static void spawnHuntersToLevel(class_3222 player, WantedData data) {
        int target = desiredHunterCount(data.level);
        int active = countActiveHunters(player.method_51469(), player.method_5667());
        int needed = Math.max(0, target - active);
        if (needed <= 0) return;

        CURRENT_WAVE_SIZE.put(player.method_5667(), target);
        CURRENT_WAVE_KILLS.put(player.method_5667(), 0);
        spawnHuntersWave(player, needed);
    }

    /**
     * Tries at most amount × 10 spots, so a bad area can yield fewer hunters than asked.
     */
    private static void spawnHuntersWave(class_3222 player, int amount) {
        class_3218 world = player.method_51469();
        if (amount <= 0) return;
        class_5819 random = world.method_8409();
        int spawned = 0;
        int attempts = 0;

        while (spawned < amount && attempts < amount * 10) {
            attempts++;
            double angle = random.method_43058() * Math.PI * 2.0D;
            // nextInt(17) gives 0 to 16, so hunters land 24 to 40 blocks away horizontally.
            int distance = 24 + random.method_43048(17); // enough warning before the player reaches them
            int x = player.method_31477() + class_3532.method_15357(Math.cos(angle) * distance);
            int z = player.method_31479() + class_3532.method_15357(Math.sin(angle) * distance);
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            // Spots whose surface height falls outside the world's vertical limits are skipped and
            // cost an attempt.
            if (y <= world.method_31607() || y > world.method_31600() + 1) continue;

            class_1604 hunter = class_1299.field_6105.method_5883(world);
            if (hunter == null) continue;

            // Centres the hunter on the block and lifts it slightly above the surface, facing a
            // random way.
            hunter.method_5808(x + 0.5D, y + 0.1D, z + 0.5D, random.method_43057() * 360.0F, 0.0F);
            hunter.method_5980(player);
            hunter.method_5665(class_2561.method_43470("§cBounty Hunter"));
            hunter.method_5880(true);

            class_1799 crossbow = new class_1799(class_1802.field_8399);
            crossbow.method_7978(class_1893.field_9098, 3);
            crossbow.method_7978(class_1893.field_9132, 4);
            crossbow.method_7978(class_1893.field_9108, 1);
            crossbow.method_7978(class_1893.field_9119, 3);
            crossbow.method_7978(class_1893.field_9101, 1);
            hunter.method_5673(class_1304.field_6173, crossbow);

            // Ownership is recorded only when the world accepts the entity, so failed spawns leave
            // no stale ids.
            if (world.method_8649(hunter)) {
                spawned++;
                HUNTER_OWNER.put(hunter.method_5667(), player.method_5667());
                ACTIVE_HUNTERS.computeIfAbsent(player.method_5667(), id -> new HashSet<>()).add(hunter.method_5667());
            }
        }

        if (spawned > 0) {
            player.method_7353(class_2561.method_43470("§4⚠ BOUNTY HUNTERS ARRIVED §7(" + spawned + ")"), false);
        }
    }

    /**
     * Hunters are recognised by name alone, so any class_1604 given this exact visible name counts
     * as one.
     */
    private static boolean isBountyHunter(class_1604 pillager) {
        // The name is stored with its colour code, so compare against the full string.
        return pillager.method_16914() && pillager.method_5797() != null
                && "§cBounty Hunter".equals(pillager.method_5797().getString());
    }

    /**
     * Spawned hunters stay in the world; dropping their HUNTER_OWNER entries sends later kills of
     * them to the no-owner branch.
     */
    private static void clearWantedStatus(UUID uuid) {
        DATA.remove(uuid);
        PENDING_REPORTS.removeIf(report -> report.criminalUuid.equals(uuid));
        Set<UUID> active = ACTIVE_HUNTERS.remove(uuid);
        CURRENT_WAVE_SIZE.remove(uuid);
        CURRENT_WAVE_KILLS.remove(uuid);
        if (active != null) {
            for (UUID hunterId : new HashSet<>(active)) HUNTER_OWNER.remove(hunterId);
        }
    }

    /**
     * /wanted reads with getOrDefault so a player with no record gets zeros without creating an
     * entry; /wanted clear needs permission level 2 and clears the caller's own status.
     */
    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("wanted")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    WantedData data = DATA.getOrDefault(player.method_5667(), new WantedData());
                    player.method_7353(class_2561.method_43470("§cWanted Level: §f" + data.level + " §7| §eBounty: $" + data.bounty + " §7| §6Suspicion: " + data.suspicion + "/" + MAX_SUSPICION), false);
                    return 1;
                })
                .then(class_2170.method_9247("clear")
                        .requires(source -> source.method_9259(2))
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            clearWantedStatus(player.method_5667());
                            player.method_7353(class_2561.method_43470("§aWanted status cleared by an administrator."), false);
                            return 1;
                        })));
    }

    /**
     * One witnessed crime, settled once tick reaches reportTick.
     */
    private static final class PendingReport {
        final UUID criminalUuid;
        final UUID witnessUuid;
        final long reportTick;
        final int severity;

        PendingReport(UUID criminalUuid, UUID witnessUuid, long reportTick, int severity) {
            this.criminalUuid = criminalUuid;
            this.witnessUuid = witnessUuid;
            this.reportTick = reportTick;
            this.severity = severity;
        }
    }

    /**
     * Mutable per-player state; crimesReported counts only witnessed reports, and nextHunterTick 0
     * means no wave is scheduled.
     */
    private static final class WantedData {
        int level;
        int bounty;
        int suspicion;
        int crimesReported;
        long lastCrimeTick;
        long nextHunterTick;
    }
}
