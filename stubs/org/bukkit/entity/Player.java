// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

public interface Player extends CommandSender {
	
	/**
	 * Replaces the value that the same plug-in holds under key.
	 */
	void setMetadata(String key, MetadataValue value);
	
	List<MetadataValue> getMetadata(String key);
	
}
