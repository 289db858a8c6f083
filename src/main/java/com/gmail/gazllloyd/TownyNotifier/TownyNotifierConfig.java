/*
 * Holds the config keys and permission nodes the plugin uses, and caches the per-plot-status
 * notify flags in a static map. The static initializer captures the plugin instance the first time
 * the class is used. TownyNotifier sets that instance in onEnable before it builds PlayerNotifier,
 * whose loadFromConfig calls populateMap. The map is rebuilt from the current config on every
 * loadFromConfig call, so the reload and set commands refresh it.
 */
package com.gmail.gazllloyd.TownyNotifier;

import java.util.HashMap;

public class TownyNotifierConfig {

	
	public static final String configWarnInterval = "block_warn_interval";
	
	public static final String configMessage = "message";
	
	/**
	 * Each plot key is a child of this section, so the flags read as, for example, plots.unknown
	 * in the config file.
	 */
	public static final String configPlotsBase = "plots";
	public static final String configPlotsUnknown = configPlotsBase + ".unknown";
	public static final String configPlotsOffworld = configPlotsBase + ".offworld";
	public static final String configPlotsNotreg = configPlotsBase + ".notregistered";
	public static final String configPlotsLocked = configPlotsBase + ".locked";
	public static final String configPlotsUnclaimed = configPlotsBase + ".unclaimed";
	public static final String configPlotsWarzone = configPlotsBase + ".warzone";
	public static final String configPlotsTownOwner = configPlotsBase + ".townowner";
	public static final String configPlotsPlotOwner = configPlotsBase + ".plotowner";
	public static final String configPlotsPlotFriend = configPlotsBase + ".plotfriend";
	public static final String configPlotsPlotAlly = configPlotsBase + ".plotally";
	public static final String configPlotsOutsider = configPlotsBase + ".outsider";
	public static final String configPlotsTownAlly = configPlotsBase + ".townyally";
	public static final String configPlotsEnemy = configPlotsBase + ".enemy";
	public static final String configPlotsTownRes = configPlotsBase + ".townresident";
	
	/**
	 * Maps each of the fourteen plot key constants below to its config boolean; it stays null
	 * until populateMap has run.
	 */
	public static HashMap<String, Boolean> configPlots;
	
	public static TownyNotifier t;
	
	static {
	    
		// Runs once, when the class is first initialized, so t holds whatever instance was
		// assigned before that moment.
		t = TownyNotifier.theTownyNotifier;
		
	}

	/**
	 * Builds a new map on each call, so flags removed or changed in the config take effect after a
	 * reload.
	 */
	public static void populateMap() {
		
		configPlots = new HashMap<String, Boolean>();
		
		configPlots.put(configPlotsUnknown, t.getConfig().getBoolean(configPlotsUnknown));
		configPlots.put(configPlotsOffworld, t.getConfig().getBoolean(configPlotsOffworld));
		configPlots.put(configPlotsNotreg, t.getConfig().getBoolean(configPlotsNotreg));
		configPlots.put(configPlotsLocked, t.getConfig().getBoolean(configPlotsLocked));
		configPlots.put(configPlotsUnclaimed, t.getConfig().getBoolean(configPlotsUnclaimed));
		configPlots.put(configPlotsWarzone, t.getConfig().getBoolean(configPlotsWarzone));
		configPlots.put(configPlotsTownOwner, t.getConfig().getBoolean(configPlotsTownOwner));
		configPlots.put(configPlotsPlotOwner, t.getConfig().getBoolean(configPlotsPlotOwner));
		configPlots.put(configPlotsPlotFriend, t.getConfig().getBoolean(configPlotsPlotFriend));
		configPlots.put(configPlotsPlotAlly, t.getConfig().getBoolean(configPlotsPlotAlly));
		configPlots.put(configPlotsOutsider, t.getConfig().getBoolean(configPlotsOutsider));
		configPlots.put(configPlotsTownAlly, t.getConfig().getBoolean(configPlotsTownAlly));
		configPlots.put(configPlotsEnemy, t.getConfig().getBoolean(configPlotsEnemy));
		configPlots.put(configPlotsTownRes, t.getConfig().getBoolean(configPlotsTownRes));
		
	}
	
	/**
	 * A key that was never put in the map gives null here, and unboxing it throws
	 * NullPointerException, which notify catches.
	 */
	public static boolean getBool(String key){
		return configPlots.get(key).booleanValue();
	}
	
	
	/**
	 * Prefix for every permission node below, for example townynotifier.ignore.
	 */
	public static final String permBase = "townynotifier";
	
	public static final String permHelp = permBase + ".help";
	
	public static final String permSetMessage = permBase + ".message";
	
	public static final String permSetInterval = permBase + ".interval";
	
	public static final String permReload = permBase + ".reload";
	
	public static final String permIgnore = permBase + ".ignore";
	
	
}
