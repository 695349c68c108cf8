// Stand-in for the server API (a real server is Spigot or Paper): whoever types a command, the console or a player.
package org.bukkit.command;

import java.util.Collection;

import net.md_5.bungee.api.ChatColor;

public class CommandSender {
	private final String name;
	private final Collection<String> permissions;
	public CommandSender(String name, Collection<String> permissions) {
		this.name=name;
		this.permissions=permissions;
	}
	public void sendMessage(String message) {
		System.out.println("["+name+"] "+ChatColor.stripColor(message));
	}
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
}
