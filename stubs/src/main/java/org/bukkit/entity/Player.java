// Stand-in for the server API (a real server is Spigot or Paper): an online player.
package org.bukkit.entity;

import java.util.Collection;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public Player(String name, Collection<String> permissions) {
		super(name, permissions);
	}
	public Spigot spigot() {
		return new Spigot();
	}
	public class Spigot {
		public void sendMessage(BaseComponent component) {
			Player.this.sendMessage(component.toPlainText());
		}
	}
}
