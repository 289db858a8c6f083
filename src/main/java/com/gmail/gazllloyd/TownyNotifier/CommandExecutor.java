/*
 * Handles the townynotifier command: commands() dispatches on the first and second arguments to
 * the help, reload and set interval or message handlers. Each handler checks its permission node
 * for any sender that is not the console. The handlers read and write the plugin's config through
 * the shared TownyNotifier reference. After each change they call playerNotifier.loadFromConfig()
 * so the notifier picks up the new value, and they reply through msg(), which adds the plugin tag.
 */
package com.gmail.gazllloyd.TownyNotifier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class CommandExecutor
{
	public TownyNotifier townyNotifier;
	/**
	 * Config keys and permission nodes; each node is built from permBase, so permHelp is
	 * "townynotifier.help".
	 */
	public static final String
		configWarnInterval = "block_warn_interval",
		configMessage = "message",
		permBase = "townynotifier",
		permHelp = permBase+".help",
		permSetMessage = permBase+".message",
		permSetInterval = permBase+".interval",
		permReload = permBase+".reload",
		permIgnore = permBase+".ignore"
		;
		
	
	public CommandExecutor(TownyNotifier t)
	{
		townyNotifier = t;
	}
	
	public void msg(CommandSender sender, String msg)
	{
		sender.sendMessage("[TownyNotifier] "+msg);
	}
	
	
	/**
	 * Returns false only for argument errors (a missing or unknown set target, or an unknown
	 * subcommand), which makes Bukkit show the command's usage. Permission denials return true
	 * because they already sent their own message. Other command names fall through and return
	 * true.
	 */
	public boolean commands(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("townynotifier"))
		{
			// The length test comes first so that args[0] is never read from an empty array; a
			// bare /townynotifier shows help.
			if(args.length==0 || args[0].equalsIgnoreCase("?"))//If player is attempting to display the help menu
			{
				if(!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(permHelp))
				{
					msg(sender, "You don't have the permission to do this ("+permHelp+")");
				}
				else
				{
					displayHelp(sender);
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("reload"))
			{
				if(!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(permReload))
				{
					msg(sender, "You don't have the permission to do this ("+permReload+")");
					return true;
				}
				else
				{
					reloadCommand(sender);
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("set"))
			{
				// Without this check, args[1] below would throw on "/townynotifier set".
				if(args.length<2)
				{
					msg(sender, "Not enough arguments");
					return false;
				}
				else if(args[1].equalsIgnoreCase("interval"))//If the player is attempting to change the notify interval
				{
					if(!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(permSetInterval))
					{
						msg(sender, "You don't have the permission to do this ("+permSetInterval+")");
						return true;
					}
					else
					{
						setInterval(sender, args);
						return true;
					}
				}
				else if(args[1].equalsIgnoreCase("message"))//If the player is attempting to change the notify message
				{
					if(!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(permSetMessage))
					{
						msg(sender, "You don't have the permission to do this ("+permSetMessage+")");
						return true;
					}
					else
					{
						setMessage(sender, args);
						return true;
					}
				}
				else
				{
					msg(sender, "\""+args[1]+"\" is not a valid set command");
					return false;
				}
			}
			else//If command wasn't recognised
			{
				msg(sender, "\""+args[0]+"\" is not a recognised command");
				return false;
			}
		}
		return true;
	}
	
	public void displayHelp(CommandSender sender)
	{
		String[] help =
		{
			"=========TownyNotifier Help=========",
			"Notifies the user when building in plots they do not own",
			"Commands:",
			"/townynotifier ?: Shows this menu",
			"/townynotifier reload: Reloads the config from file",
			"/townynotifier set interval <integer>: Changes the notification interval to <integer> - if blank, displays current intervals",
			"/townynotifier set message <msg>: Changes the message displayed when the user is notified to <msg> - if blank, displays current message",
		};
		
		
		for(int i=0; i<help.length; i++)
		{
			sender.sendMessage(help[i]);
		}
		
		sender.sendMessage("=========End TownyNotifier Help=========");
	}
	
	public void reloadCommand(CommandSender sender)
	{
		// The config is reread from file first, then the notifier is reloaded from it.
		townyNotifier.reloadConfig();
		townyNotifier.playerNotifier.loadFromConfig();
		townyNotifier.getLogger().info("Reloaded config");
		// The console already sees the logger line, so only players get a direct reply.
		if(sender instanceof Player)
		{
			msg(sender, "Reloaded config");
		}
	}
	
	public void setInterval(CommandSender sender, String[] args)
	{
		// With only "set interval" given, the current value is shown instead of changed.
		if(args.length < 3)//If no interval argument is given
		{
			int i = townyNotifier.getConfig().getInt(configWarnInterval);
			msg(sender, "Current interval between notifications: "+i);
		}
		else
		{
			try
			{
				int i = Integer.parseInt(args[2]);
				// Rejects zero and negative values; non-numeric input such as "abc" throws and is
				// reported by the catch below.
				if(i<1)//If interval is less than 1
				{
					msg(sender, "Error: interval set must be at least 1");
				}
				else
				{
					// Only the in-memory config is changed here; reloading the notifier makes the
					// new value take effect.
					townyNotifier.getConfig().set(configWarnInterval, i);//Set the config entry
					townyNotifier.playerNotifier.loadFromConfig();//Load the config entry
					msg(sender, "Successfully changed notification interval to "+i);//Success!
				}
			}
			catch(NumberFormatException e)//If the argument is not a number
			{
				msg(sender, "Error: "+args[2]+" is not an integer");//Failure
			}
		}
	}
	
	public void setMessage(CommandSender sender, String[] args)
	{
		if(args.length>=3)
		{
			String msg = "";
			// Joins every word from index 2 on, adding a space before each, so "set message Hello
			// world" stores " Hello world" with a leading space.
			for(int i=2; i<args.length; i++)
			{
				msg += " "+args[i];
			}
			townyNotifier.getConfig().set(configMessage, msg);
			townyNotifier.playerNotifier.loadFromConfig();
			msg(sender, "Successfully changed notification message to: "+msg);
		}
		else
		{
			String msg = townyNotifier.getConfig().getString(configMessage);
			msg(sender, "Current notification message: "+msg);
		}
	}
}
