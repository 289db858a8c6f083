package com.gmail.gazllloyd.TownyNotifier;

import com.palmergames.bukkit.towny.Towny;

import org.bukkit.plugin.java.JavaPlugin;

public final class TownyNotifier extends JavaPlugin{
	
	public PlayerNotifier playerNotifier;
	
	public static TownyNotifier theTownyNotifier;
	
	
	public void onEnable(){
		
		//Check if Towny is present, and get the plugin instance
		Towny towny = (Towny) getServer().getPluginManager().getPlugin("Towny");
		// Without Towny the plugin stays enabled with no listener or command executor, and
		// theTownyNotifier stays null.
		if (towny == null) {
			getLogger().warning("ERROR: Towny not detected, TownyNotifier not loaded");
			return;
		}
		
		//Static instance, used by TownyNotifierConfig
		TownyNotifier.theTownyNotifier = this;
		
		//Copy default config options if they don't exist
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		this.saveConfig();
		
		//Create the listener
		playerNotifier = new PlayerNotifier(towny, this);
		
		//Register the listener
		getServer().getPluginManager().registerEvents(playerNotifier, this);
		
		//Register the command handler
		this.getCommand("townynotifier").setExecutor(new TownyNotifierCommandExecutor(this));
		
		getLogger().info("TownyNotifier successfully loaded!");
		
	}
	
	public void onDisable(){
		
		getLogger().info("Disabling TownyNotifier"); 
		
	}
	
}
