// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	
	Plugin getPlugin(String name);
	
	void registerEvents(Listener listener, Plugin plugin);
	
}
