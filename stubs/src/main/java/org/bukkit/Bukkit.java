// Stand-in for the server (a real server is Spigot or Paper): a console host that loads one plugin jar
// and reads lines from standard input until it ends:
//   join <player> [permission ...]   the player comes online holding those permissions
//   quit <player>                    the player leaves
//   <player> /<command> [args ...]   that online player types the command
//   /<command> [args ...]            the console types it
// Each message is printed as "[<player>] <text>" or "[console] <text>", colour codes stripped.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
	private static final CommandSender console = new CommandSender("console", Collections.<String>emptyList());
	private static final Map<String, Player> players = new HashMap<String, Player>();
	private static final Map<String, Command> commands = new HashMap<String, Command>();
	// java -jar stub-server.jar <plugin jar>, from the folder that serves as the server's root
	public static void main(String[] args) throws Exception {
		load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Bukkit.class.getClassLoader()), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line!=null; line = in.readLine()) {
			dispatch(line);
		}
	}
	// Reads plugin.yml, makes its main class with the folder plugins/<name>/ under root and enables it.
	@SuppressWarnings("unchecked")
	public static void load(ClassLoader loader, File root) throws Exception {
		players.clear();
		commands.clear();
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for(Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			commands.put(entry.getKey(), new Command((String) entry.getValue().get("usage")));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(root, "plugins/"+description.get("name")));
		plugin.onEnable();
	}
	public static void dispatch(String line) {
		String[] words = line.trim().split("\\s+");
		if(words[0].equals("join") && words.length>1) {
			players.put(words[1], new Player(words[1], Arrays.asList(words).subList(2, words.length)));
		}else if(words[0].equals("quit") && words.length>1) {
			players.remove(words[1]);
		}else if(words[0].startsWith("/")) {
			command(console, words, 0);
		}else if(players.containsKey(words[0]) && words.length>1 && words[1].startsWith("/")) {
			command(players.get(words[0]), words, 1);
		}else if(!line.trim().isEmpty()) {
			console.sendMessage("Unknown line: "+line);
		}
	}
	private static void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		Command command = commands.get(label.toLowerCase());
		if(command==null) {
			sender.sendMessage("Unknown command: /"+label);
		}else {
			command.execute(sender, label, Arrays.copyOfRange(words, at+1, words.length));
		}
	}
	// The online player of that name, or null when none is online.
	public static Player getPlayer(String name) {
		return players.get(name);
	}
	public static Command getPluginCommand(String name) {
		return commands.get(name);
	}
}
