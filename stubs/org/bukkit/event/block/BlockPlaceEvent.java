// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.event.block;

import org.bukkit.entity.Player;

public class BlockPlaceEvent {
	
	private final Player player;
	
	public BlockPlaceEvent(Player player){
		this.player = player;
	}
	
	public Player getPlayer(){
		return player;
	}
	
}
