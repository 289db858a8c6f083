/*
 * Sends players a configured warning while they place or break blocks on land that Towny reports
 * as not their own, their friend's or their town's, and not unknown or off-world. A per-player
 * counter kept in Bukkit player metadata is reset to zero on join. Each counted block sends the
 * message when the counter is zero, then advances it modulo the interval, so the message repeats
 * every interval blocks. Interval and message come from plugin config at construction and on
 * reload.
 */
package com.gmail.gazllloyd.TownyNotifier;

import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.object.PlayerCache.TownBlockStatus;

import java.util.List;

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

public class Notifier implements Listener {
	
	private Towny towny;
	private Plugin plugin;
	/**
	 * Always at least 1 after loading, so the modulo below never divides by zero.
	 */
	private int blocksBeforeWarn;
	private String msg;
	
	public Notifier(Towny towny, Plugin plugin) {
		this.towny = towny;
		this.plugin = plugin;
		loadFromConfig();
	}
	
	
	/* 
	 * (re-)Load our configuration from the config file
	 */
	public void loadFromConfig() {
		int i = plugin.getConfig().getInt("block_warn_interval");
				
		// A missing key reads as 0, so it also falls back to 15.
		if (i < 1) {
			towny.getLogger().warning("Invalid value specified for block_warn_interval - change this in config or use townynotifer set interval <int>");
			towny.getLogger().warning("Using default value (15)");
			blocksBeforeWarn = 15; // Default
		} else {
			blocksBeforeWarn = i;
		}
		
		// Get the message
		msg = plugin.getConfig().getString("message");
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		notify(player);
	}
	
	@EventHandler(priority = EventPriority.NORMAL) 
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		notify(player);

	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onLogin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// Starting at zero makes the first counted block after joining send the message.
		setMetadata(player, "timeSinceLastBlock", new Integer(0), plugin);
	}
	
	public void notify(Player player) {
		// No notification for these plot statuses
		try {
			TownBlockStatus tbs = towny.getCache(player).getStatus();

			if (tbs == TownBlockStatus.UNKOWN ||
					tbs == TownBlockStatus.PLOT_OWNER || // Player's own plot
					tbs == TownBlockStatus.PLOT_FRIEND || // Don't bother friends either
					tbs == TownBlockStatus.TOWN_OWNER ||
					tbs == TownBlockStatus.OFF_WORLD
					) {
				return;
			}
			
			// Unboxing a null counter throws the NullPointerException caught below, so such
			// players are skipped.
			int i = (Integer) getMetadata(player, "timeSinceLastBlock", plugin);
			
			if (i == 0) {
				player.sendMessage(msg);
				// With interval 15, the counter goes 0 (warn), 1, 2 … 14, 15%15=0 (warn), so the
				// message repeats every 15 blocks; interval 1 warns on every block.
				setMetadata(player, "timeSinceLastBlock", new Integer(1 % blocksBeforeWarn), plugin);
			} else {
				i = ((i + 1) % blocksBeforeWarn);
				setMetadata(player, "timeSinceLastBlock", new Integer(i), plugin);
			}
		} catch (NullPointerException npe) { 
			// Missing cache or counter: skip silently
		}
	}
		
	
	/*
	 * Bukkit metadata functions
	 */
	
	public void setMetadata(Player player, String metadataKey, Object metadataValue, Plugin plugin) {
		player.setMetadata(metadataKey, new FixedMetadataValue(plugin, metadataValue));
	}
	
	public Object getMetadata(Player player, String metadataKey, Plugin plugin) {
		List<MetadataValue> values = player.getMetadata(metadataKey);  
		for(MetadataValue value : values) {
			// Values are matched by plugin name; the first match wins, and null is returned if
			// none.
			if (value.getOwningPlugin().getDescription().getName().equals(plugin.getDescription().getName())) {
				return value.value();
			}
		 }
		 return null;
	}
}
