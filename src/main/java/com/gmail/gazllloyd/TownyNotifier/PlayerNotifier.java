package com.gmail.gazllloyd.TownyNotifier;

import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.object.PlayerCache;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Sends the configured message on a player's first block action after joining, then every
 * blocksBeforeWarn-th action, only in enabled plot statuses.
 */
public class PlayerNotifier implements Listener{

	private Towny towny;
	private TownyNotifier townyNotifier;
	
	private int blocksBeforeWarn;
	private String msg;
	
	//The metadata key that stores the number of block actions since the last notification
	private final String currentBlocksMDName = "blocksSinceLastBlock";
	
	public PlayerNotifier(Towny t, TownyNotifier p){
		this.towny = t;
		this.townyNotifier = p;
		
		loadFromConfig();
	}
	
	/**
	 * Also called after the reload and set commands. It rebuilds the plot map and rereads the
	 * interval and message.
	 */
	public void loadFromConfig(){
		
		//Populate the hashmap used to quick access to config values
		//for disabling messages in certain plots
		TownyNotifierConfig.populateMap();
		
		//Read 'block_warn_interval' from the config, check if the value is valid
		int i = this.townyNotifier.getConfig().getInt(TownyNotifierConfig.configWarnInterval);
		// An interval of 0 would make the modulo in notify throw, so anything below 1 falls back
		// to 15. The config value itself is left unchanged.
		if(i < 1){
			townyNotifier.getLogger().warning("Invalid value specified for " + TownyNotifierConfig.configWarnInterval + " - change this in config or use townynotifer set interval <int>");
			townyNotifier.getLogger().warning("Using default value (15)");
			this.blocksBeforeWarn = 15;
		}
		else{
			this.blocksBeforeWarn = i;
		}
		
		//Read the message from the config
		msg = this.townyNotifier.getConfig().getString(TownyNotifierConfig.configMessage);
			
	}
	
	@EventHandler(priority=EventPriority.NORMAL)
	public void onLogin(PlayerJoinEvent event){
		
		// Starting at 0 makes the next counted action notify immediately. Without this entry, the
		// counter read in notify is null.
		Player p = event.getPlayer();
		
		//Reset players metadata on join - this deletes the current notification count
		setBlockActions(p, 0);
		
	}
	
	/**
	 * Placing and breaking share one counter. Cancelled events are counted too, since
	 * ignoreCancelled is left false.
	 */
	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockPlace(BlockPlaceEvent event){
		
		Player p = event.getPlayer();
		
		notify(p);
	}
	
	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockBreak(BlockBreakEvent event){
		
		Player p = event.getPlayer();
		
		notify(p);
	}
	
	
	public void notify(Player p){
		
		//Ignore players that have the ignore permission
		if(p.hasPermission(TownyNotifierConfig.permIgnore)) return;
		
		try{
			
			//Get the status of the current plot the player is in
			PlayerCache.TownBlockStatus tbs = this.towny.getCache(p).getStatus();
			
			//Check if the configuration is set to notify in that plot status
			if( 	(tbs == PlayerCache.TownBlockStatus.UNKOWN && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsUnknown)) || 
					(tbs == PlayerCache.TownBlockStatus.NOT_REGISTERED && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsNotreg)) ||
					(tbs == PlayerCache.TownBlockStatus.OFF_WORLD && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsOffworld)) ||
					(tbs == PlayerCache.TownBlockStatus.UNCLAIMED_ZONE && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsUnclaimed)) ||
					(tbs == PlayerCache.TownBlockStatus.LOCKED && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsLocked)) ||
					(tbs == PlayerCache.TownBlockStatus.WARZONE && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsWarzone)) ||
					(tbs == PlayerCache.TownBlockStatus.OUTSIDER && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsOutsider)) ||
					(tbs == PlayerCache.TownBlockStatus.PLOT_OWNER && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsPlotOwner)) ||
					(tbs == PlayerCache.TownBlockStatus.PLOT_FRIEND && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsPlotFriend)) ||
					(tbs == PlayerCache.TownBlockStatus.PLOT_ALLY && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsPlotAlly)) ||
					(tbs == PlayerCache.TownBlockStatus.TOWN_OWNER && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsTownOwner)) ||
					(tbs == PlayerCache.TownBlockStatus.TOWN_RESIDENT && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsTownRes)) ||
					(tbs == PlayerCache.TownBlockStatus.TOWN_ALLY && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsTownAlly)) ||
					(tbs == PlayerCache.TownBlockStatus.ENEMY && TownyNotifierConfig.getBool(TownyNotifierConfig.configPlotsEnemy))
				){
			}
			
			//Otherwise, don't do anything
			else{
				return;
			}
						
			// A player with no counter, such as one online before the listener was registered,
			// throws here. The catch below skips them until they rejoin.
			int i = this.getBlockActions(p);
			
			//If it hasn't warned the player before, send the warning message immediately
			if(i == 0){
				//Send the message
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					
				//Set the count to 1 (wrapping to 0 if the interval is 1)
				this.setBlockActions(p, (1 % this.blocksBeforeWarn));
			}
			//Otherwise, increment and save the count
			else{
				
				// The counter cycles through 0..interval-1, and the message goes out whenever it
				// reads 0. With interval 15: send at action 1, store 1..14, action 15 stores 0,
				// action 16 sends again.
				int n = (i + 1) % this.blocksBeforeWarn;
				this.setBlockActions(p, n);
			}
		}
		//If the Towny cache or the player's count doesn't exist, stop here
		catch(NullPointerException e){return;}
		
	}
	
	
	public void setBlockActions(Player p, int count){
		
		setMetadata(p, currentBlocksMDName, new Integer(count), this.townyNotifier);
		
	}
	
	public int getBlockActions(Player p){
		
		return (Integer)getMetadata(p, currentBlocksMDName, this.townyNotifier);
		
	}
	
	
	public void setMetadata(Player p, String key, Object value, Plugin plugin){
		
		p.setMetadata(key, new FixedMetadataValue(plugin, value));
		
	}
	
	/**
	 * Returns the value from the first entry whose owning plugin has the same name as plugin, or
	 * null if none does.
	 */
	public Object getMetadata(Player p, String key, Plugin plugin) {
	    List<MetadataValue> values = p.getMetadata(key);  
	    for(MetadataValue value : values){
	        if(value.getOwningPlugin().getDescription().getName().equals(plugin.getDescription().getName())){
	            return value.value();
	        }
	    }
	    return null;
	}
	
}
