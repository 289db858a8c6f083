// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	
	Object value();
	
	Plugin getOwningPlugin();
	
}
