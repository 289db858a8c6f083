// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
	
	PluginManager getPluginManager();
	
}
