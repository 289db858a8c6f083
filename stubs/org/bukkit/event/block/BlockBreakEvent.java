// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.event.block;

import org.bukkit.entity.Player;

public class BlockBreakEvent {
	
	private final Player player;
	
	public BlockBreakEvent(Player player){
		this.player = player;
	}
	
	public Player getPlayer(){
		return player;
	}
	
}
