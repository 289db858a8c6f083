// Stand-in for Towny, which no registry here serves: only the members TownyNotifier calls. Its plot map is not rebuilt.
package com.palmergames.bukkit.towny.object;

public class PlayerCache {
	
	public enum TownBlockStatus {
		UNKOWN, NOT_REGISTERED, OFF_WORLD, UNCLAIMED_ZONE, LOCKED, WARZONE, OUTSIDER, PLOT_OWNER,
		PLOT_FRIEND, PLOT_ALLY, TOWN_OWNER, TOWN_RESIDENT, TOWN_ALLY, ENEMY
	}
	
	private TownBlockStatus status = TownBlockStatus.UNKOWN;
	
	public TownBlockStatus getStatus(){
		return status;
	}
	
	public void setStatus(TownBlockStatus status){
		this.status = status;
	}
	
}
