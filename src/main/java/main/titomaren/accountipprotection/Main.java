/*
 * Binds the "aipp" command to an AIPP executor that receives this plugin once the host enables it.
 */
package main.titomaren.accountipprotection;

import commands.titomaren.accountipprotection.AIPP;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	@Override
	public void onEnable() {
		getCommand("aipp").setExecutor(new AIPP(this));
	}
}
