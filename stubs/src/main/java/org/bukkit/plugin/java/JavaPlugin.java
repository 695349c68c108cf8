// Stand-in for the server API (a real server is Spigot or Paper): the class a plugin's main class extends.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private File configFile;
	private FileConfiguration config;
	// Called by the host before onEnable, with the plugin's folder plugins/<name>/.
	public final void init(File dataFolder) {
		configFile = new File(dataFolder, "config.yml");
	}
	public void onEnable() {
	}
	public Command getCommand(String name) {
		return Bukkit.getPluginCommand(name);
	}
	public FileConfiguration getConfig() {
		if(config==null) {
			reloadConfig();
		}
		return config;
	}
	public void reloadConfig() {
		config = new FileConfiguration();
		try {
			config.load(configFile);
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
