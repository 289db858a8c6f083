// Stand-in for Towny, which no registry here serves: only the members TownyNotifier calls. Its plot map is not rebuilt.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.object.PlayerCache;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Towny extends JavaPlugin {
	
	private final Map<Player, PlayerCache> caches = new HashMap<Player, PlayerCache>();
	
	/**
	 * The player's cache, whose status the server's console sets; UNKOWN until it does.
	 */
	public PlayerCache getCache(Player player){
		return caches.computeIfAbsent(player, p -> new PlayerCache());
	}
	
}
