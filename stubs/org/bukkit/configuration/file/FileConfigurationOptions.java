// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	
	boolean copyDefaults;
	
	/**
	 * When true, saving writes the defaults' keys that the config does not hold.
	 */
	public FileConfigurationOptions copyDefaults(boolean value){
		this.copyDefaults = value;
		return this;
	}
	
}
