package com.gmail.gazllloyd.TownyNotifier;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class TownyNotifierCommandExecutor implements CommandExecutor{

	public TownyNotifier townyNotifier;
	
	public TownyNotifierCommandExecutor(TownyNotifier t){
		
		this.townyNotifier = t;
		
	}
	
	/**
	 * Centralised method for sending a message to the sender, with [TownyNotifier] before it
	 * @param sender - The sender to send the message to
	 * @param msg - The message to add
	 */
	public void msg(CommandSender sender, String msg){
		// Prefix and text are colour-translated together, so & codes in a saved message are
		// rendered when it is echoed back.
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"[TownyNotifier] " + msg));
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		//Check if the command is "townynotifier"
		if(cmd.getName().equalsIgnoreCase("townynotifier")) {
			
			//If the length of the arguments is 0 or the first argument is ?, display the help menu
			if(args.length == 0 || args[0].equalsIgnoreCase("?")){
				
				//Check the permission, allow it through if it is the server console
				if(sender instanceof ConsoleCommandSender || sender.hasPermission(TownyNotifierConfig.permHelp)){
					
					displayHelp(sender);
				}
				else{
					msg(sender, "You don't have the permission to do this " +
							"(" + TownyNotifierConfig.permHelp + ")");
					// Denials return true so Bukkit does not also print the usage text.
					return true;
				}
				
			}
			
			//Otherwise if the first parameter is "reload"
			else if(args[0].equalsIgnoreCase("reload")){
				
				//Check permission
				if(sender instanceof ConsoleCommandSender || sender.hasPermission(TownyNotifierConfig.permReload)){
					reloadCommand(sender);
				}
				else{
					msg(sender, "You don't have the permission to do this " +
							"(" + TownyNotifierConfig.permReload + ")");
					return true;
				}
				
			}
			
			//Otherwise if the first parameter is "set"
			else if(args[0].equalsIgnoreCase("set")){
				
				//If there are not enough arguments, show a usage message
				if(args.length < 2){
					msg(sender, "Not enough arguments");
					// Returning false makes Bukkit print the command's usage text.
					return false;
				}
				
				//If the second argument is "interval"
				if(args[1].equalsIgnoreCase("interval")){
					
					//Check the permission, allow it through if it is the server console
					if(sender instanceof ConsoleCommandSender || sender.hasPermission(TownyNotifierConfig.permSetInterval)){
						setInterval(sender, args);
					}
					else{
						msg(sender, "You don't have the permission to do this " +
								"(" + TownyNotifierConfig.permSetInterval + ")");
						return true;
					}
				}
				
				//If the second argument is "message"
				else if(args[1].equalsIgnoreCase("message")){
					
					//Check the permission, allow it through if it is the server console
					if(sender instanceof ConsoleCommandSender || sender.hasPermission(TownyNotifierConfig.permSetMessage)){
						setMessage(sender, args);
					}
					else{
						msg(sender, "You don't have the permission to do this " +
								"(" + TownyNotifierConfig.permSetMessage + ")");
						return true;
					}
				}
				
				//If it was an invalid set command, show a usage message
				else{
					msg(sender, "\"" + args[1] + "\" is not a valid set command");
					return false;
				}
				
			}
		
		//If it was another invalid command, show a usage message
		else{
			msg(sender, "\"" + args[0] + "\" is not a recognised command");
			return false;
		}
			
		}
		
		return true;
	}
	
	/**
	 * Displays the help menu
	 * @param sender The sender to display the help menu to
	 */
	public void displayHelp(CommandSender sender){
		
		// The array size must match the number of entries filled in below.
		String[] help = new String[7];
		
		help[0] = "=========TownyNotifier Help=========";
		help[1] = "Notifies the user when building in plots they do not own";
		help[2] = "Commands:";
		help[3] = "/townynotifier ?: Shows this menu";
		help[4] = "/townynotifier reload: Reloads the config from file";
		help[5] = "/townynotifier set interval <integer>: Changes the notification interval to <integer> - if blank, displays current intervals";
		help[6] = "/townynotifier set message <msg>: Changes the message displayed when the user is notified to <msg> - if blank, displays current message";
		
		for(int n = 0; n < help.length; n++){
			sender.sendMessage(help[n]);
		}
		sender.sendMessage("=========End TownyNotifier Help=========");
	}
	
	/**
	 * Reloads the config and plugin
	 * @param sender The sender to send a success message to if applicable
	 */
	public void reloadCommand(CommandSender sender){
		
		//Reload the config file
		townyNotifier.reloadConfig();
		
		//Reload the notifier settings
		townyNotifier.playerNotifier.loadFromConfig();
		
		townyNotifier.getLogger().info("Reloaded config");
		// Console senders only get the log line; players get both.
		if(sender instanceof Player){
			msg(sender, "Reloaded config");
		}
		
	}
	
	/**
	 * Changes the frequency of player notifications
	 * @param sender - The sender, to send messages
	 * @param args - The command arguments
	 */
	public void setInterval(CommandSender sender, String[] args){
		
		//If the user just wants to get the interval
		if(args.length < 3){
			
			//Get the current interval
			int i = townyNotifier.getConfig().getInt(TownyNotifierConfig.configWarnInterval);
			// This is the raw config value, which may be below 1 even when notify uses the
			// fallback of 15.
			msg(sender, "Current interval between notifications: " + i);
		}
		
		else{
			
			try{
				
				//Parse the new interval
				int i = Integer.parseInt(args[2]);
				
				//Check it is a valid amount
				if(i < 1){
					msg(sender, "Error: interval set must be at least 1");
				}
				else{
					
					//Save the new interval to config
					townyNotifier.getConfig().set(TownyNotifierConfig.configWarnInterval, i);
					// The in-memory config is updated first, so loadFromConfig picks up the new
					// value; saveConfig writes it to disk.
					townyNotifier.saveConfig();
					
					//Reload playerNotifier to apply the change
					townyNotifier.playerNotifier.loadFromConfig();
					
					msg(sender, "Successfully changed notification interval to " + i);
				}
				
			}
			catch(NumberFormatException e){
				msg(sender, "Error: " + args[2] + " is not an integer");
			}
			
		}
		
	}
	
	/**
	 * Changes the notification message
	 * @param sender The sender
	 * @param args The command arguments
	 */
	public void setMessage(CommandSender sender, String[] args){
		
		//If the user just wants to get the message
		if(args.length < 3){
			
			//Get the current message
			String msg = townyNotifier.getConfig().getString(TownyNotifierConfig.configMessage);
			msg(sender, "Current notification message: " + msg);
		}
		
		else{
			
			//Copy all remaining parameters into the message
			String msg = args[2];
			// Arguments are rejoined with single spaces, e.g. "set message &cNot yours" stores
			// "&cNot yours".
			if(args.length > 3){
				for(int n = 3; n < args.length; n++){
					msg += " " + args[n];
				}
			}
			
			//Save the new message to config
			townyNotifier.getConfig().set(TownyNotifierConfig.configMessage, msg);
			townyNotifier.saveConfig();
			
			//Reload playerNotifier to apply the change
			townyNotifier.playerNotifier.loadFromConfig();
			
			msg(sender, "Successfully changed notification message to: " + msg);
			
		}
		
	}
	
	
}
