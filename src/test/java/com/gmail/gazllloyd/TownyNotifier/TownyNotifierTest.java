/*
 * Checks TownyNotifier end to end by feeding text lines to a StandInServer and comparing what they
 * print. start() enables the server once in a class-wide temporary folder and keeps the start-up
 * log and the config.yml it wrote. run() passes lines to the server and empties the shared output
 * buffer, so each call returns only its own lines. Tests change settings either with set commands
 * or by rewriting config.yml through edit() followed by a reload. warned() turns a run of block
 * actions into the positions that produced a warning.
 */
package com.gmail.gazllloyd.TownyNotifier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Drives the plug-in through the stand-in server, line by line as its console does. TownyNotifierConfig
 * keeps the first plug-in enabled with Towny, so this JVM enables one, shared by every test: each test
 * sets the values it relies on and uses its own players.
 */
class TownyNotifierTest {
	
	/**
	 * PluginCommand sends this after an error line, or alone when no executor is set: the
	 * plugin.yml usage with <command> replaced by the label townynotifier.
	 */
	static final String USAGE = "/townynotifier [? | reload | set interval [integer] | set message [message]]\n";
	static final String HELP_END = "=========End TownyNotifier Help=========";
	
	/**
	 * Static, so JUnit makes one folder for the whole class, and the single server works in it.
	 */
	@TempDir
	static Path folder;
	static Path config;
	/**
	 * Every line printed by the server, its players and the plug-in loggers lands here, through
	 * the auto-flushing PrintStream given to the server.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static StandInServer server;
	static String startLog;
	static String startConfig;
	
	@BeforeAll
	static void start() throws Exception{
		// true enables Towny first, so the plug-in finds it when it is enabled.
		server = new StandInServer(folder.toFile(), true, new PrintStream(out, true, UTF_8));
		config = folder.resolve("plugins/TownyNotifier/config.yml");
		// With no lines, run() only drains the buffer, which at this point holds what enabling
		// printed.
		startLog = run();
		// Read before any test rewrites the file, so the defaults test sees the file as first
		// written.
		startConfig = Files.readString(config);
	}
	
	/**
	 * Runs console lines and returns what they printed.
	 */
	static String run(String... lines) throws Exception{
		for(String line : lines){
			server.run(line);
		}
		String s = out.toString(UTF_8);
		// Emptied so that the next call returns only what its own lines printed.
		out.reset();
		return s;
	}
	
	static void edit(String key, String value) throws Exception{
		// (?m) makes ^ and $ match at each line, and group 1 keeps the indentation and key, so a
		// nested key under plots is changed in place: "  plotowner: false" becomes "  plotowner:
		// true". Every line holding that key is changed.
		Files.writeString(config, Files.readString(config).replaceAll("(?m)^(\\s*" + key + "): .*$", "$1: " + value));
	}
	
	static Map<String, Object> configOnDisk() throws Exception{
		// Parses the file as saved, to check what a set command wrote rather than what the plug-in
		// holds in memory.
		return new Yaml().load(Files.readString(config));
	}
	
	/**
	 * Which of n block actions, placing and breaking in turn, warn the player, counted from 1.
	 */
	static List<Integer> warned(String player, int n) throws Exception{
		List<Integer> w = new ArrayList<Integer>();
		for(int i = 1; i <= n; i++){
			// Odd i places and even i breaks, so n = 3 gives place, break, place. A warning shows
			// up as a line with the "[player] " prefix that messages to players get.
			if(run((i % 2 == 1 ? "place " : "break ") + player).contains("[" + player + "] ")){
				w.add(i);
			}
		}
		return w;
	}
	
	@Test
	void enablingWithTownyWritesTheDefaultConfig() throws Exception{
		assertTrue(startLog.contains("[INFO] [TownyNotifier] TownyNotifier successfully loaded!"));
		Map<String, Object> c = new Yaml().load(startConfig);
		assertEquals(15, c.get("block_warn_interval"));
		assertEquals("&cYou are building in a plot you do not own", c.get("message"));
		assertEquals(Map.ofEntries(Map.entry("unknown", false), Map.entry("offworld", false), Map.entry("notregistered", true),
				Map.entry("locked", true), Map.entry("unclaimed", true), Map.entry("warzone", true), Map.entry("townowner", false),
				Map.entry("plotowner", false), Map.entry("plotfriend", false), Map.entry("plotally", true), Map.entry("outsider", true),
				Map.entry("townyally", true), Map.entry("enemy", true), Map.entry("townresident", true)), c.get("plots"));
		// With no arguments the command answers with help, which shows that an executor is set.
		assertTrue(run("townynotifier").endsWith(HELP_END + "\n"));
	}
	
	@Test
	void enablingWithoutTownyLeavesTheCommandWithoutExecutor(@TempDir File other) throws Exception{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// A second server in its own folder and buffer, without Towny: the plug-in logs the
		// warning, and the command, left without an executor, prints only USAGE.
		StandInServer s = new StandInServer(other, false, new PrintStream(o, true, UTF_8));
		s.run("townynotifier");
		assertEquals("[WARNING] [TownyNotifier] ERROR: Towny not detected, TownyNotifier not loaded\n" + USAGE, o.toString(UTF_8));
	}
	
	@Test
	void warnsOnTheFirstActionThenEveryInterval() throws Exception{
		run("townynotifier set interval 3", "townynotifier set message &cKeep out", "join w1", "plot w1 OUTSIDER");
		// The first action after joining warns at once.
		assertEquals("[w1] §cKeep out\n", run("place w1"));
		// With interval 3, and the place above counted as action 0, the next warnings fall on
		// actions 3 and 6.
		assertEquals(List.of(3, 6), warned("w1", 6));
		// Joining again restarts the count, so the next action warns at once.
		run("join w1");
		assertEquals(List.of(1), warned("w1", 1));
	}
	
	@Test
	void helpGoesToTheConsoleAndToPlayersWithItsNode() throws Exception{
		String help = run("townynotifier ?");
		assertEquals(8, help.lines().count());
		assertTrue(help.startsWith("=========TownyNotifier Help=========\n") && help.endsWith(HELP_END + "\n"));
		// A player with townynotifier.help gets the same lines, each prefixed "[h1] "; trim evens
		// out the trailing newlines of the two outputs.
		assertEquals(help.replaceAll("(?m)^", "[h1] ").trim(), run("perm h1 townynotifier.help", "as h1 townynotifier").trim());
	}
	
	@Test
	void reloadAppliesWhatTheFileSays() throws Exception{
		// Changed on disk only; nothing applies until the reload below.
		edit("block_warn_interval", "2");
		edit("message", "'&aEdited'");
		// plotowner is false by default, so a PLOT_OWNER player is warned only if the reload took
		// this value.
		edit("plotowner", "true");
		assertEquals("[INFO] [TownyNotifier] Reloaded config\n", run("townynotifier reload"));
		run("join r1", "plot r1 PLOT_OWNER");
		assertEquals("[r1] §aEdited\n", run("place r1"));
		// With interval 2, after the warned place, action 2 warns.
		assertEquals(List.of(2), warned("r1", 2));
		// endsWith, since the reload may print to the console before the player's reply.
		assertTrue(run("perm r2 townynotifier.reload", "as r2 townynotifier reload").endsWith("[r2] [TownyNotifier] Reloaded config\n"));
	}
	
	@Test
	void setIntervalShowsOrChangesTheInterval() throws Exception{
		assertEquals("[TownyNotifier] Successfully changed notification interval to 2\n", run("townynotifier set interval 2"));
		// The new interval is saved to config.yml, not just held in memory.
		assertEquals(2, configOnDisk().get("block_warn_interval"));
		assertEquals("[TownyNotifier] Current interval between notifications: 2\n", run("townynotifier set interval"));
		run("join i1", "plot i1 OUTSIDER");
		// With interval 2 counted from the first action, warnings fall on actions 1 and 3.
		assertEquals(List.of(1, 3), warned("i1", 3));
	}
	
	@Test
	void setMessageShowsOrChangesTheMessage() throws Exception{
		assertEquals("[TownyNotifier] Successfully changed notification message to: §eMind the plot\n",
				run("townynotifier set message &eMind the plot"));
		// The file keeps the & codes; only the reply shows them translated to §.
		assertEquals("&eMind the plot", configOnDisk().get("message"));
		assertEquals("[TownyNotifier] Current notification message: §eMind the plot\n", run("townynotifier set message"));
		assertEquals("[m1] §eMind the plot\n", run("join m1", "plot m1 OUTSIDER", "place m1"));
	}
	
	@Test
	void wrongUsageGivesItsLineAndTheUsage() throws Exception{
		// Each error line is followed by USAGE, so the executor returns false for these.
		assertEquals("[TownyNotifier] Not enough arguments\n" + USAGE, run("townynotifier set"));
		assertEquals("[TownyNotifier] \"foo\" is not a valid set command\n" + USAGE, run("townynotifier set foo"));
		assertEquals("[TownyNotifier] \"foo\" is not a recognised command\n" + USAGE, run("townynotifier foo"));
	}
	
	@Test
	void eachPlotStatusFollowsItsOwnKeyAndDisabledOnesLeaveTheCountAlone() throws Exception{
		// Each TownBlockStatus name beside the plots key it is read from.
		String[][] statuses = {{"UNKOWN", "unknown"}, {"NOT_REGISTERED", "notregistered"}, {"OFF_WORLD", "offworld"},
				{"UNCLAIMED_ZONE", "unclaimed"}, {"LOCKED", "locked"}, {"WARZONE", "warzone"}, {"OUTSIDER", "outsider"},
				{"PLOT_OWNER", "plotowner"}, {"PLOT_FRIEND", "plotfriend"}, {"PLOT_ALLY", "plotally"}, {"TOWN_OWNER", "townowner"},
				{"TOWN_RESIDENT", "townresident"}, {"TOWN_ALLY", "townyally"}, {"ENEMY", "enemy"}};
		// An interval of 5 keeps a second warning out of reach. With the key off, two actions must
		// warn none. Once the key is back on, the next action must warn as the first counted,
		// which would fail if the two off actions had moved the count to 2 of 5.
		edit("block_warn_interval", "5");
		for(String[] s : statuses){
			edit(s[1], "false");
			run("townynotifier reload", "join s1", "plot s1 " + s[0]);
			assertEquals(List.of(), warned("s1", 2), s[0]);
			edit(s[1], "true");
			run("townynotifier reload");
			assertEquals(List.of(1), warned("s1", 1), s[0]);
		}
	}
	
	@Test
	void playersWithTheIgnoreNodeAreNeverWarned() throws Exception{
		// Interval 1, so without the node every action would warn.
		run("townynotifier set interval 1", "join g1", "plot g1 OUTSIDER");
		assertEquals(List.of(1), warned("g1", 1));
		// The player joins again after the node is granted; the three actions that follow give no
		// warning.
		run("perm g1 townynotifier.ignore", "join g1");
		assertEquals(List.of(), warned("g1", 3));
	}
	
	@Test
	void badIntervalsAreRefusedAndOneFromTheFileFallsBackTo15() throws Exception{
		// The place uses up v1's first warning, so the refused commands below can be shown to
		// leave the count alone.
		run("townynotifier set interval 2", "join v1", "plot v1 OUTSIDER", "place v1");
		assertEquals("[TownyNotifier] Error: interval set must be at least 1\n[TownyNotifier] Error: x is not an integer\n",
				run("townynotifier set interval 0", "townynotifier set interval x"));
		assertEquals(2, configOnDisk().get("block_warn_interval"));
		// Still every second action, so the refused values changed nothing.
		assertEquals(List.of(2), warned("v1", 2));
		edit("block_warn_interval", "0");
		String log = run("townynotifier reload");
		assertTrue(log.contains("[WARNING] [TownyNotifier] Using default value (15)"), log);
		run("join f1", "plot f1 OUTSIDER");
		// Fallback 15: the first action warns, then action 1 + 15 = 16.
		assertEquals(List.of(1, 16), warned("f1", 16));
	}
	
	@Test
	void eachNodeGuardsItsOwnCommandForPlayers() throws Exception{
		String[][] commands = {{"townynotifier", "townynotifier.help"}, {"townynotifier reload", "townynotifier.reload"},
				{"townynotifier set interval", "townynotifier.interval"}, {"townynotifier set message", "townynotifier.message"}};
		for(String[] c : commands){
			// A fresh player for each command, named after its node.
			String p = "p" + c[1];
			for(String[] other : commands){
				// Same array element, so == picks out c. The player gets every node but this
				// command's own, showing that the other nodes don't open this command.
				if(other != c){
					run("perm " + p + " " + other[1]);
				}
			}
			assertEquals("[" + p + "] [TownyNotifier] You don't have the permission to do this (" + c[1] + ")\n", run("as " + p + " " + c[0]));
			run("perm " + p + " " + c[1]);
			// With its own node, the command no longer answers with the permission message.
			assertFalse(run("as " + p + " " + c[0]).contains("permission"), c[0]);
		}
	}
	
}
