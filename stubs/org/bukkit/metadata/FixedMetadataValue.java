// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	
	private final Plugin owningPlugin;
	private final Object value;
	
	public FixedMetadataValue(Plugin owningPlugin, Object value){
		this.owningPlugin = owningPlugin;
		this.value = value;
	}
	
	public Object value(){
		return value;
	}
	
	public Plugin getOwningPlugin(){
		return owningPlugin;
	}
	
}
