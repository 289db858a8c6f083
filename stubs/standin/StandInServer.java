// Stand-in for the Minecraft server that hosts the plug-in, which is not rebuilt: it loads Towny's
// stand-in and the plug-in that plugin.yml names, then runs console lines as commands and events.
package standin;

import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.object.PlayerCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	
	private record EventCall(Listener listener, Method method) {}
	
	private final PrintStream out;
	private final File pluginsFolder;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<EventCall> eventCalls = new ArrayList<EventCall>();
	private final Map<String, OnlinePlayer> players = new HashMap<String, OnlinePlayer>();
	private final ConsoleCommandSender console = new ConsoleCommandSender(){
		public void sendMessage(String message){
			out.println(message);
		}
		public boolean hasPermission(String name){
			return true;
		}
	};
	
	/**
	 * Makes workFolder/plugins, then enables Towny's stand-in (when withTowny) and the plug-in whose
	 * plugin.yml is on the class path, with the data folder plugins/<name>.
	 */
	public StandInServer(File workFolder, boolean withTowny, PrintStream out) throws Exception{
		this.out = out;
		this.pluginsFolder = new File(workFolder, "plugins");
		pluginsFolder.mkdirs();
		if(withTowny){
			enable(new Towny(), new PluginDescriptionFile(Map.of("name", "Towny")));
		}
		try(InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")){
			PluginDescriptionFile d = new PluginDescriptionFile(new Yaml().load(in));
			enable((JavaPlugin) Class.forName(d.getMain()).getDeclaredConstructor().newInstance(), d);
		}
	}
	
	private void enable(JavaPlugin plugin, PluginDescriptionFile d){
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler(){
			public void publish(LogRecord r){
				out.println("[" + r.getLevel() + "] [" + d.getName() + "] " + r.getMessage());
				if(r.getThrown() != null){
					r.getThrown().printStackTrace(out);
				}
			}
			public void flush(){
			}
			public void close(){
			}
		});
		plugin.init(this, d, new File(pluginsFolder, d.getName()), logger);
		plugins.put(d.getName(), plugin);
		plugin.onEnable();
	}
	
	public PluginManager getPluginManager(){
		return this;
	}
	
	public Plugin getPlugin(String name){
		return plugins.get(name);
	}
	
	public void registerEvents(Listener listener, Plugin plugin){
		for(Method m : listener.getClass().getMethods()){
			// Any one-parameter @EventHandler method is taken whatever its parameter type, where
			// Bukkit accepts only a parameter that is an Event subclass.
			if(m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1){
				eventCalls.add(new EventCall(listener, m));
			}
		}
	}
	
	/**
	 * Each listener method whose parameter takes the event is called with it.
	 */
	private void fire(Object event) throws Exception{
		// Handlers run in registration order and the @EventHandler priority is ignored, while
		// Bukkit calls them from lowest to monitor priority.
		for(EventCall c : eventCalls){
			if(c.method().getParameterTypes()[0].isInstance(event)){
				c.method().invoke(c.listener(), event);
			}
		}
	}
	
	/**
	 * Runs one console line; returns false after stop.
	 */
	public boolean run(String line) throws Exception{
		String[] w = line.trim().split("\\s+");
		switch(w[0]){
			case "":
				break;
			case "stop":
				for(JavaPlugin p : plugins.values()){
					p.onDisable();
				}
				return false;
			case "join":
				fire(new PlayerJoinEvent(player(w[1])));
				break;
			case "place":
				fire(new BlockPlaceEvent(player(w[1])));
				break;
			case "break":
				fire(new BlockBreakEvent(player(w[1])));
				break;
			case "plot":
				((Towny) plugins.get("Towny")).getCache(player(w[1])).setStatus(PlayerCache.TownBlockStatus.valueOf(w[2]));
				break;
			case "perm":
				player(w[1]).permissions.add(w[2]);
				break;
			case "as":
				command(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
				break;
			default:
				command(console, w);
		}
		return true;
	}
	
	private void command(CommandSender sender, String[] w){
		for(JavaPlugin p : plugins.values()){
			// A command matches only by its declared name, lowercased; Bukkit would also try its
			// aliases and the plugin-name prefix.
			PluginCommand c = p.getCommand(w[0]);
			if(c != null){
				c.execute(sender, w[0], Arrays.copyOfRange(w, 1, w.length));
				return;
			}
		}
		out.println("Unknown command");
	}
	
	private OnlinePlayer player(String name){
		return players.computeIfAbsent(name, OnlinePlayer::new);
	}
	
	private class OnlinePlayer implements Player {
		
		private final String name;
		private final Set<String> permissions = new HashSet<String>();
		private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
		
		OnlinePlayer(String name){
			this.name = name;
		}
		
		public void sendMessage(String message){
			out.println("[" + name + "] " + message);
		}
		
		/**
		 * A node counts only once perm has added it; unlike Bukkit, op status and permission
		 * defaults grant nothing here.
		 */
		public boolean hasPermission(String node){
			return permissions.contains(node);
		}
		
		public void setMetadata(String key, MetadataValue value){
			List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<MetadataValue>());
			values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
			values.add(value);
		}
		
		public List<MetadataValue> getMetadata(String key){
			return new ArrayList<MetadataValue>(metadata.getOrDefault(key, List.of()));
		}
		
	}
	
	/**
	 * Starts in the working folder, without Towny when the first argument is --no-towny, and reads
	 * console lines until stop or the end of input.
	 */
	public static void main(String[] args) throws Exception{
		StandInServer server = new StandInServer(new File("."), !(args.length > 0 && args[0].equals("--no-towny")), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null){
			try{
				if(!server.run(line)){
					return;
				}
			}
			catch(Exception e){
				System.out.println("Could not run \"" + line + "\": " + e);
			}
		}
		server.run("stop");
	}
	
}
