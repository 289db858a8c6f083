// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.command;

/**
 * A command that a plug-in's description declares.
 */
public final class PluginCommand extends Command {
	
	private final String usage;
	private CommandExecutor executor;
	
	public PluginCommand(String name, String usage){
		super(name);
		this.usage = usage;
	}
	
	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}
	
	/**
	 * Runs the executor; when there is none, or it returns false, the sender gets the usage line
	 * with <command> replaced by label.
	 */
	public void execute(CommandSender sender, String label, String[] args){
		if((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null){
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
	
}
