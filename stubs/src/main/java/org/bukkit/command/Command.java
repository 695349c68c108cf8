// Stand-in for the server API (a real server is Spigot or Paper): a command of plugin.yml and its executor.
package org.bukkit.command;

public class Command {
	private final String usage;
	private CommandExecutor executor;
	public Command(String usage) {
		this.usage=usage;
	}
	public void setExecutor(CommandExecutor executor) {
		this.executor=executor;
	}
	// As a server does: when the executor refuses the request, the sender gets the usage of plugin.yml.
	public boolean execute(CommandSender sender, String label, String[] args) {
		if(executor.onCommand(sender, this, label, args)) {
			return true;
		}
		for(String line : usage.replace("<command>", label).split("\n")) {
			sender.sendMessage(line);
		}
		return false;
	}
}
