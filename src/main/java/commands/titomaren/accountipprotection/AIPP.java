/*
 * Handles the /aipp command for players, keeping a list of allowed IP strings for each protected
 * account name under the config path Config.Accountsprotected. The first argument picks add,
 * remove, check or reload. Each of these checks its own permission or aipp.all, validates the
 * argument count, reads or writes the account's list through the plugin's shared
 * FileConfiguration, and calls saveConfig after changes. With no arguments it prints a help
 * listing. Each failure path sends a message and sets the returned flag to false, and console
 * senders are rejected before any config access.
 */
package commands.titomaren.accountipprotection;

import java.util.List;

import main.titomaren.accountipprotection.Main;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Executor that the plugin registers for the aipp command; it holds no state of its own apart from
 * the plugin reference.
 */
public class AIPP implements CommandExecutor{
	/**
	 * Source of the shared configuration and of saveConfig/reloadConfig, so every branch works on
	 * the plugin's single config object.
	 */
	private Main plugin;
	public AIPP(Main plugin) {
		this.plugin=plugin;
	}
	/**
	 * Dispatches on args[0] through a nested if/else chain. The returned boolean is false for the
	 * console and for every rejected or failed request, and Bukkit reacts to false by showing the
	 * command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only players may run the command, because every later branch casts the sender to Player
		// and replies through it.
		if(!(sender instanceof Player)){
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis command cannot be run from the console"));
			return false;
		}
		// Fetched once and reused by every branch, so all reads and writes in one call see the
		// same in-memory config.
		FileConfiguration config = plugin.getConfig();
		Player player = (Player) sender;
		// Starts true and is cleared on each error path. Only fully successful branches and the
		// help listing leave it true.
		boolean continuar=true;
		// An empty args array falls through to the help text at the end of the method.
		if(args.length>0) {
			//MODO ADD
			if(args[0].equalsIgnoreCase("add")) {
				//COMPROBACION DE PERMISOS
				if(player.hasPermission("aipp.add") || player.hasPermission("aipp.all")) {
					if(args.length==4) {
						String name = args[2];
						String ip = args[3];
						// "account" creates a new protected entry, while "ip" extends an existing
						// one. Any other word in args[1] is reported as a nonexistent command.
						if(args[1].equalsIgnoreCase("account")) {
							//bukkit offline player 
							if(Bukkit.getPlayer(name)==null) {
								//solo se protege una cuenta que aun no esta protegida
								if(!config.contains("Config.Accountsprotected."+name)) {
									// The key is absent at this point, so getStringList yields an
									// empty list, which becomes the account's initial IP list.
									List<String> ips=config.getStringList("Config.Accountsprotected."+name);
									plugin.saveConfig();
									// Writing the list creates the key, and the contains check
									// just below confirms the write before success is reported.
									config.set("Config.Accountsprotected."+name, ips);
									plugin.saveConfig();
									if(config.contains("Config.Accountsprotected."+name)) {
										// The IP is appended to the same list object that was just
										// passed to set, and the config is then saved again.
										ips.add(ip);
										plugin.saveConfig();
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a---------------------- &2[&a+&2] &a&lADD &a----------------------"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThe &e"+name+" &faccount has been correctly &aprotected"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a----------------------------------------------------"));
									}else {
										// Reached only when the key is still missing after set.
										// The player is told to retry or restart and is given a
										// clickable help link.
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cERROR &7>> &fThe account has &cnot been added&f, try again or restart the server, if this happens again contact me at"));
										TextComponent message = new TextComponent(); 
										message.setText(ChatColor.translateAlternateColorCodes('&', "&5Discord : &7https://invite.example/help"));
										message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://invite.example/help"));
										message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("HELP DISCORD").color(ChatColor.DARK_PURPLE).create()));
										player.spigot().sendMessage(message);
										continuar=false;
									}
								}else {
									continuar=false;
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThis account is already &aprotected&f. Execute this command &b/aipp add ip <PlayerName> <IP> &fto assign it an additional ip."));
								}
							}else {
								continuar=false;
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThis player is connected. It is mandatory that the user is disconnected in order to add protection to their account, tell him to disconnected in to add &aprotection &fto his account"));
							}
						}else if(args[1].equalsIgnoreCase("ip")) {
							// Adding an IP requires the account to be protected already. Otherwise
							// the player is told to use add account first.
							if(config.contains("Config.Accountsprotected."+name)) {
								List<String> ips=config.getStringList("Config.Accountsprotected."+name);
								plugin.saveConfig();
								//añade ips a la lista de la configuración del usuario
								boolean ipexist = false;
								for(int i = 0; i<ips.size();i++) {
									String ipc = ips.get(i);
									if(ipc.equals(ip)) {
										ipexist=true;
									}
								}
								// Only an IP not already present is appended and written back, so
								// the list never gains a duplicate through this command.
								if(ipexist==false) {
									ips.add(ip);
									config.set("Config.Accountsprotected."+name, ips);
									plugin.saveConfig();
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a---------------------- &2[&a+&2] &a&lADD &a----------------------"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fIP &e"+ip+" &fhas been &asuccessfully added &fto the &e"+name+" &faccount"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a----------------------------------------------------"));
								}else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fIP &e"+ip+" &fis already protecting the &e"+name+" &faccount."));
									continuar=false;
								}
								
							}else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThis account &cno protect&f. Write &b/aipp add account <PlayerName> <IP> &ffor add &aprotection &fto a account."));
								continuar=false;
							}
							
						}else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThis command &cno exist&f. Write &b/aipp &ffor see the plugin commands"));
							continuar=false;
						}
					}else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
						continuar=false;
					}
				}else{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't has permission for execute this command"));
					continuar=false;
				}
			}else if(args[0].equalsIgnoreCase("remove")) {
				// Unlike add, remove checks no argument count before indexing. A missing args[1],
				// args[2] or args[3] throws and is caught below as a misspelled command.
				try {
					//COMPROBACION PERMISO
					if(player.hasPermission("aipp.remove") || player.hasPermission("aipp.all")) {
						//remover de la lista de cuentas protegidas del config
						if(args[1].equalsIgnoreCase("account")) {
							// Combined with the args[2] read, this accepts exactly three words.
							// For example, "remove account Steve" passes, while a fourth word is
							// rejected.
							if(args.length<4) {
								String name = args[2];
								if(config.contains("Config.Accountsprotected."+name)) {
									// Setting the key to null deletes the account and all of its
									// IPs in one step.
									config.set("Config.Accountsprotected."+name, null);
									plugin.saveConfig();
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c--------------------- &4[&c-&4] &c&lREMOVE &c--------------------"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e"+name+" &faccount has been successfully &cremoved"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c-----------------------------------------------------"));
								}else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e"+name+"&f account was &cnever protected&f, you can't remove protection from an account that is not protected"));
									continuar=false;
								}
							}else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
								continuar=false;
							}
						}else if(args[1].equalsIgnoreCase("ip")) {
							String name = args[2];
							String ip = args[3];
							// args[3] has already been read above, so fewer than four words throw
							// before this check. Together they allow exactly four words.
							if(args.length<5) {
								if(config.contains("Config.Accountsprotected."+name)) {
									List<String> ips=config.getStringList("Config.Accountsprotected."+name);
									plugin.saveConfig();
									//comprueba si la IP protege la cuenta
									boolean ipexist = false;
									// Sets ipexist when the list contains the IP. An empty list
									// skips the loop and leaves it false, which leads to the
									// not-protecting message.
									for(int i = 0; i<ips.size();i++) {
										if(ips.contains(ip)) {
											ipexist=true;
										}
									}
									if(ipexist==true) {
										// List.remove(Object) drops only the first matching entry.
										// The shortened list is then written back and saved, and
										// an account left with no IPs stays protected as an empty
										// list.
										ips.remove(ip);
										config.set("Config.Accountsprotected."+name, ips);
										plugin.saveConfig();
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c--------------------- &4[&c-&4] &c&lREMOVE &c--------------------"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fIP &e"+ip+" &fhas been &csuccessfully remove &fto the &e"+name+"&f account"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c-----------------------------------------------------"));
									}else {
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThe IP &e"+ip+" &fis &cnot protecting &fthis account, you cannot delete the ip of that account"));
										continuar=false;
									}
								}else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e"+name+"&f account was &cnever protected&f, you can't remove protection from an account that is not protected"));
									continuar=false;
								}
							}else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
								continuar=false;
							}
						}else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThis command &cno exist&f. Write &b/aipp &ffor see the plugin commands."));
							continuar=false;
						}
					}else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't has permission for execute this command"));
						continuar=false;
					}	
				}catch (ArrayIndexOutOfBoundsException e) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
					continuar=false;
				}
			}else if(args[0].equalsIgnoreCase("check")) {
				//COMPROBACION PERMISO
				if(player.hasPermission("aipp.check") || player.hasPermission("aipp.all")) {
					// check takes exactly one name, e.g. "check Steve". A wrong count is rejected
					// before the config is read.
					if(args.length==2) {
						String name = args[1];
						// A protected account prints its header followed by one line per stored
						// IP. An empty list prints only the header and footer.
						if(config.contains("Config.Accountsprotected."+name)) {
							List<String> ips=config.getStringList("Config.Accountsprotected."+name);
							plugin.saveConfig();
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6----------------------- &6&lCHECK &6----------------------"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&'," &e"+name+" &faccount is &aprotected"));
							player.sendMessage(" ");
							// IPs are listed in stored order, each prefixed with a coloured dash.
							for(int i=0;i<ips.size();i++) {
								String text = ips.get(i);
								player.sendMessage(ChatColor.translateAlternateColorCodes('&'," &b- &7"+text));
							}
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6-----------------------------------------------------"));
						}else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6----------------------- &6&lCHECK &6----------------------"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&'," &e" +name+" &faccount is &cnot protected"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6-----------------------------------------------------"));
							// An unprotected account is still shown in the CHECK frame, but the
							// call counts as failed.
							continuar=false;
						}
					}else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
						continuar=false;
					}
				}else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't has permission for execute this command"));
					continuar=false;
				}
			}else if(args[0].equalsIgnoreCase("reload")) {
				if(player.hasPermission("aipp.reload") || player.hasPermission("aipp.all")) {				
					// reload accepts no extra words; "reload now" is rejected as misspelled.
					if(args.length==1) {
						// Rereads the file from disk, then saves that freshly loaded state back.
						// Any unsaved in-memory changes are replaced by the file's contents.
						plugin.reloadConfig();
						plugin.saveConfig();
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b-----------------------------------------------------"));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &d&l[&5AIPP&d&l] &fThe configuration has been reloaded correctly &b&k::"));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b-----------------------------------------------------"));
					}else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
						continuar=false;
					}
				}else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't has permission for execute this command"));
					continuar=false;
				}	
			}else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', " &fThis command &cno exist&f. Write &b/aipp &ffor see the plugin commands."));
				continuar=false;
			}
		}else {
			// The help listing is shown to anyone holding at least one of the five aipp
			// permissions, even if they can only run some of the listed commands.
			if(player.hasPermission("aipp.add") || player.hasPermission("aipp.remove") || player.hasPermission("aipp.check") || player.hasPermission("aipp.reload") || player.hasPermission("aipp.all")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "             &5&o&lAccountIPprotection"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', " "));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp &fFor see the plugin commands"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp reload &fFor recharged the config"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a--------------------- &2[&a+&2] &a&lADD &a----------------------"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp add account <NameAccount> <IpPlayer>"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"   &fFor &aadd &fprotection to a account"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp add ip <NameAccount> <IpPlayer> "));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"   &fFor &aadd &fa connection IP to a protected account"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&a-----------------------------------------------------"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c-------------------- &4[&c-&4] &c&lREMOVE &c---------------------"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp remove account <NameAccount>"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"   &fTo &cremove &fprotection from this account"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp remove ip <NameAccount> <IpPlayer>"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"   &fFor &cremove &fa connection IP to a protected account"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&c-----------------------------------------------------"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6----------------------- &6&lCHECK &6----------------------"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&b/aipp check <NameAccount>"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"   &fFor check if an account is protected and all IP's allowed"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6-----------------------------------------------------"));	
			}else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't has permission for execute this command"));
				continuar=false;
			}
		}
		// True only when the chosen action completed or the help was shown; otherwise Bukkit
		// prints the usage text after the plugin's own error message.
		return continuar;
	}
}
