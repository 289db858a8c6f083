// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	
	FileConfiguration getConfig();
	
	PluginDescriptionFile getDescription();
	
	Logger getLogger();
	
}
