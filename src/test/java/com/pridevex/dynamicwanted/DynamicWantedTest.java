package com.pridevex.dynamicwanted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** Each test drives a new stand-in server through its console, as a user would. */
class DynamicWantedTest {
    private static final Pattern HUNTER = Pattern.compile("(\\d+) pillager named \"§cBounty Hunter\" \\(shown\\) at (-?\\d+) 64 (-?\\d+) holding crossbow "
            + "\\{quick_charge=3, piercing=4, multishot=1, unbreaking=3, mending=1\\} targeting Steve");

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final MinecraftServer server;

    DynamicWantedTest() throws Exception {
        server = new MinecraftServer(new PrintStream(output, true, StandardCharsets.UTF_8));
        run("join Steve 0 0");
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) server.console(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    private String spawn(String type, int x, int z) {
        // The server prints the new entity, whose text is its id, for example "2" for the first
        // spawn after Steve's 1.
        return run("spawn " + type + " " + x + " " + z).trim();
    }

    private static String status(String name, int level, int bounty, int suspicion) {
        return "[" + name + "] §cWanted Level: §f" + level + " §7| §eBounty: $" + bounty + " §7| §6Suspicion: " + suspicion + "/10\n";
    }

    /** The ids of Steve's hunters in `list`; every pillager listed must be one, fully equipped. */
    private List<String> hunters() {
        List<String> ids = new ArrayList<>();
        for (String line : run("list").split("\n")) {
            if (!line.contains(" pillager ")) continue;
            Matcher hunter = HUNTER.matcher(line);
            assertTrue(hunter.matches(), line);
            // Measured from Steve at the origin to the centre of the hunter's block: a hunter at
            // -24 64 10 gives hypot(-23.5, 10.5), about 25.7, inside the ring.
            double distance = Math.hypot(Integer.parseInt(hunter.group(2)) + 0.5D, Integer.parseInt(hunter.group(3)) + 0.5D);
            assertTrue(distance >= 23.0D && distance <= 41.0D, line);
            ids.add(hunter.group(1));
        }
        return ids;
    }

    @Test
    void startLoadsTheModOnceAndRegistersWanted() throws Exception {
        // A second server finds the static flag in loadMods already set, so the mod does not
        // initialize again; the test's own server must still answer with exactly one status line.
        new MinecraftServer(new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        assertEquals(status("Steve", 0, 0, 0), run("Steve /wanted"));
    }

    @Test
    void witnessedCrimeIsReportedTwentyToTwentyNineTicksLater() {
        String victim = spawn("villager", 3, 0);
        spawn("villager", 6, 0);
        assertEquals("[Steve] §c⚠ A witness saw the crime. You're being reported!\n", run("kill Steve " + victim));
        // Silence through tick 19, then the report within 10 more ticks: it lands 20 to 29 ticks
        // after the kill.
        assertEquals("", run("tick 19"));
        assertEquals("[Steve] §c🚨 Crime reported. §fWanted Level 1 §7• §eBounty $100\n", run("tick 10"));
        assertEquals(status("Steve", 1, 100, 1), run("Steve /wanted"));
    }

    @Test
    void witnessRangeIsMeasuredToTheKillerAndGolemsAndPlayersWeighDouble() {
        // The golem kill costs $200, twice the villager's $100 above; the trader at 20 0, exactly
        // 20 blocks from Steve, still witnesses it.
        String golem = spawn("golem", 1, 0);
        String trader = spawn("trader", 20, 0);
        run("kill Steve " + golem);
        assertTrue(run("tick 30").contains("Wanted Level 1 §7• §eBounty $200"));
        run("kill - " + trader, "join Alex 1 0");
        String witness = spawn("golem", 0, 5);
        run("kill Steve Alex");
        assertTrue(run("tick 30").contains("Wanted Level 2 §7• §eBounty $400"));
        run("kill - " + witness);
        // The villager at 21 0 is 20 blocks from the victim but 21 from Steve, and the crime goes
        // unreported: range is taken to the killer and ends between 20 and 21 blocks.
        String victim = spawn("trader", 1, 0);
        spawn("villager", 21, 0);
        assertEquals("[Steve action bar] §7No witnesses saw the crime. It goes unreported.\n", run("kill Steve " + victim));
    }

    @Test
    void unwitnessedCrimeAndCrimeWhoseWitnessIsGoneGoUnreported() {
        String victim = spawn("villager", 1, 0);
        spawn("villager", 25, 0);
        assertEquals("[Steve action bar] §7No witnesses saw the crime. It goes unreported.\n", run("kill Steve " + victim));
        victim = spawn("villager", 3, 0);
        String witness = spawn("villager", 6, 0);
        // The witness dies with no killer before the report is due, so no report comes.
        run("kill Steve " + victim, "kill - " + witness);
        assertEquals("", run("tick 30"));
        assertEquals(status("Steve", 0, 0, 0), run("Steve /wanted"));
    }

    @Test
    void pillagerKillRaisesTheLevel() {
        assertEquals("[Steve] §cWANTED LEVEL 1 §7• §eBounty $500\n"
                + "[Steve] §eA new bounty contract can arrive in 20 seconds. Run if you want to escape.\n", run("kill Steve " + spawn("pillager", 1, 0)));
    }

    @Test
    void levelBountyAndSuspicionStopAtTheirCaps() {
        String last = "";
        // Each kill adds $500, so kill 200 reaches $100000 and kill 201 would give $100500; the
        // bounty holds at that cap, as level 5 and suspicion 10 hold at theirs.
        for (int i = 0; i < 201; i++) last = run("kill Steve " + spawn("pillager", 1, 0));
        assertEquals("[Steve] §cYour bounty increased. §e$100000\n", last);
        assertEquals(status("Steve", 5, 100_000, 10), run("Steve /wanted"));
    }

    @Test
    void bountyHuntersArriveFourHundredTicksAfterTheLevelRoseAndTopUp() {
        run("kill Steve " + spawn("pillager", 1, 0));
        assertFalse(run("tick 399").contains("BOUNTY HUNTERS"));
        assertTrue(run("tick 20").contains("[Steve] §4⚠ BOUNTY HUNTERS ARRIVED §7(3)\n"));
        assertEquals(3, hunters().size());
        run("kill Steve " + spawn("pillager", 1, 0), "tick 400");
        assertTrue(run("tick 20").contains("[Steve] §4⚠ BOUNTY HUNTERS ARRIVED §7(3)\n"));
        assertEquals(6, hunters().size());
    }

    @Test
    void killingHalfAWaveCallsAFullNewWave() {
        run("kill Steve " + spawn("pillager", 1, 0), "tick 420");
        List<String> wave = hunters();
        assertFalse(run("kill Steve " + wave.get(0)).contains("REINFORCEMENTS"));
        // Two of three down counts as half: a full wave of 3 arrives, so 1 survivor plus 3 new
        // makes 4.
        String reinforced = run("kill Steve " + wave.get(1));
        assertTrue(reinforced.contains("[Steve] §4⚠ BOUNTY HUNTERS ARRIVED §7(3)\n"
                + "[Steve] §4⚠ HALF THE BOUNTY HUNTERS ARE DOWN — REINFORCEMENTS ARRIVED!\n"), reinforced);
        assertEquals(4, hunters().size());
    }

    @Test
    void heatShowsEverySecondAndCoolsAfterSixMinutes() {
        run("kill Steve " + spawn("pillager", 1, 0), "kill Steve " + spawn("pillager", 1, 0));
        assertEquals("[Steve action bar] §cWANTED §fLv.2 §7• §e$1000\n".repeat(2), run("tick 40"));
        // After 40 + 7160 = 7200 ticks, six minutes at 20 ticks a second, nothing has cooled;
        // within the next 1200 the level falls to 1 and the bounty from $1000 to $900.
        assertFalse(run("tick 7160").contains("Heat"));
        assertTrue(run("tick 1200").contains("[Steve] §aHeat is cooling down. §fWanted Level 1\n"));
        assertEquals(status("Steve", 1, 900, 1), run("Steve /wanted"));
    }

    @Test
    void caughtByAPillagerClearsStatusReportsAndHunterOwnership() {
        run("kill Steve " + spawn("pillager", 1, 0), "tick 420");
        List<String> wave = hunters();
        String victim = spawn("villager", 3, 0);
        spawn("villager", 6, 0);
        run("kill Steve " + victim);
        assertEquals("[Steve] §aThe bounty case is closed. Your wanted status has been cleared.\n", run("kill " + wave.get(0) + " Steve"));
        assertFalse(run("tick 30").contains("Crime reported"));
        assertEquals(status("Steve", 0, 0, 0), run("Steve /wanted"));
        // Killing two hunters of the old wave calls no reinforcements, since closing the case
        // ended their tie to Steve.
        run("kill Steve " + spawn("pillager", 1, 0), "tick 420");
        assertFalse(run("kill Steve " + wave.get(1), "kill Steve " + wave.get(2)).contains("REINFORCEMENTS"));
    }

    @Test
    void respawnKeepsTheWantedStatus() {
        run("kill Steve " + spawn("pillager", 1, 0), "kill - Steve");
        assertEquals(status("Steve", 1, 500, 1), run("Steve /wanted"));
    }

    @Test
    void wantedAnswersPlayersOnly() {
        run("kill Steve " + spawn("pillager", 1, 0));
        assertEquals("A player is required to run this command here\n", run("/wanted"));
        assertEquals(status("Steve", 1, 500, 1), run("Steve /wanted"));
    }

    @Test
    void wantedClearIsForOperatorsOnly() {
        run("join Alex 0 0 op", "kill Alex " + spawn("pillager", 1, 0), "kill Steve " + spawn("pillager", 1, 0));
        assertEquals("[Alex] §aWanted status cleared by an administrator.\n", run("Alex /wanted clear"));
        assertEquals(status("Alex", 0, 0, 0), run("Alex /wanted"));
        // For non-operator Steve the dispatcher finds no runnable node for these words and reports
        // the whole input as unknown, leaving his status untouched.
        assertEquals("[Steve] Unknown or incomplete command: wanted clear\n", run("Steve /wanted clear"));
        assertEquals(status("Steve", 1, 500, 1), run("Steve /wanted"));
    }
}
