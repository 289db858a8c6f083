// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in's base class. Its config is <data folder>/config.yml, with the config.yml beside its
 * classes as defaults.
 */
public abstract class JavaPlugin implements Plugin {
	
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private Logger logger;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	
	/**
	 * Called by the server before onEnable: the plug-in gets a command for each that its
	 * description declares.
	 */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, Logger logger){
		this.server = server;
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
		this.logger = logger;
		for(Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()){
			commands.put(e.getKey(), new PluginCommand(e.getKey(), (String) e.getValue().get("usage")));
		}
	}
	
	public void onEnable(){
	}
	
	public void onDisable(){
	}
	
	public final Server getServer(){
		return server;
	}
	
	public final PluginDescriptionFile getDescription(){
		return description;
	}
	
	public Logger getLogger(){
		return logger;
	}
	
	public PluginCommand getCommand(String name){
		return commands.get(name.toLowerCase());
	}
	
	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig(){
		try(InputStream in = getClass().getResourceAsStream("/config.yml");
				Reader d = in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
				Reader f = configFile.exists() ? Files.newBufferedReader(configFile.toPath()) : null){
			config = new FileConfiguration(f, in == null ? null : new FileConfiguration(d, null));
		}
		catch(IOException e){
			logger.log(Level.SEVERE, "Could not load " + configFile, e);
		}
	}
	
	public void saveConfig(){
		try{
			getConfig().save(configFile);
		}
		catch(IOException e){
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}
	
	/**
	 * Writes the config.yml beside the plug-in's classes, unless the data folder holds one already.
	 */
	public void saveDefaultConfig(){
		if(configFile.exists()){
			return;
		}
		try(InputStream in = getClass().getResourceAsStream("/config.yml")){
			configFile.getParentFile().mkdirs();
			Files.copy(in, configFile.toPath());
		}
		catch(IOException e){
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}
	
}
