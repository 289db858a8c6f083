// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.plugin;

import java.util.Map;

/**
 * The contents of a plugin.yml.
 */
public final class PluginDescriptionFile {
	
	private final Map<String, Object> yml;
	
	public PluginDescriptionFile(Map<String, Object> yml){
		this.yml = yml;
	}
	
	public String getName(){
		return (String) yml.get("name");
	}
	
	public String getMain(){
		return (String) yml.get("main");
	}
	
	/**
	 * Each declared command's name, with its own settings (description, usage).
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands(){
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
	}
	
}
