/*
 * The tests drive the aipp command end to end. Each one dispatches text lines to the host,
 * captures what it prints to standard output and reads the config.yml the plugin saved under the
 * temporary root. start loads a fresh plugin before every test and brings two players online. run
 * sends each line through output, which redirects System.out only while the lines run. Refusals
 * are recognized by the usage line the host adds after a refused request.
 */
package commands.titomaren.accountipprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the plugin in the stand-in host, as the server would, and types lines at it.
class AIPPTest {
	/**
	 * The "[Admin]" prefix means assertRefused only fits requests typed by Admin.
	 */
	private static final String USAGE = "[Admin] /aipp [add|remove|check|reload]";
	/**
	 * A new folder for each test, so a config.yml saved by one test never reaches the next.
	 */
	@TempDir
	File root;
	@BeforeEach
	void start() throws Exception {
		// load clears the host's static players and commands, so nothing from the previous test
		// stays registered.
		Bukkit.load(getClass().getClassLoader(), root);
		// Admin holds aipp.all and Steve holds no permission. Steve stays online, which addAccount
		// relies on to see a refusal.
		run("join Admin aipp.all", "join Steve");
	}
	private String run(String... lines) {
		return output(() -> {
			for(String line : lines) {
				// Lines run in order, so later lines see the config written by earlier ones.
				Bukkit.dispatch(line);
			}
		});
	}
	// What the host prints while the action runs.
	private String output(Runnable action) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			action.run();
		}finally {
			// Restoring in finally keeps a failing dispatch from leaving System.out captured for
			// later tests.
			System.setOut(console);
		}
		return out.toString();
	}
	private String config() throws IOException {
		// Throws when nothing has been saved yet, so consoleIsRefused checks whether the file
		// exists instead.
		return new String(Files.readAllBytes(new File(root, "plugins/AccountIPprotection/config.yml").toPath()), "UTF-8");
	}
	// A refused request ends with that reply, then the usage of plugin.yml.
	private void assertRefused(String line, String reply) {
		String out = run(line);
		// endsWith ignores earlier output, but the reply must be the last message before the
		// usage; passing out shows the whole capture on failure.
		assertTrue(out.endsWith(reply+"\n"+USAGE+"\n"), out);
	}
	@Test
	void helpNeedsAnAippPermission() {
		run("join Checker aipp.check");
		assertTrue(run("Checker /aipp").contains("[Checker] /aipp check <NameAccount>"));
		// Steve holds no aipp permission, so he gets the refusal and then the usage.
		assertEquals("[Steve] You don't has permission for execute this command\n[Steve] /aipp [add|remove|check|reload]\n", run("Steve /aipp"));
	}
	@Test
	void subcommandsNeedTheirPermission() {
		// Bob never joins, so he is offline, which add account accepts.
		run("Admin /aipp add account Bob 10.0.0.1", "join Checker aipp.check");
		assertTrue(run("Checker /aipp check Bob").contains("[Checker]  Bob account is protected"));
		// Each line needs a permission other than aipp.check. Steve holds none, so even his check
		// is refused.
		for(String line : new String[] {"Checker /aipp add ip Bob 10.0.0.2", "Checker /aipp remove account Bob", "Checker /aipp reload", "Steve /aipp check Bob"}) {
			assertTrue(run(line).contains("You don't has permission"), line);
		}
	}
	@Test
	void consoleIsRefused() {
		assertEquals("[console] This command cannot be run from the console\n[console] /aipp [add|remove|check|reload]\n", run("/aipp add account Bob 10.0.0.1"));
		// No config.yml exists, so the refusal comes before any save.
		assertFalse(new File(root, "plugins/AccountIPprotection/config.yml").exists());
		// Another sender that is not a player is told, not the console.
		assertTrue(output(() -> Bukkit.getPluginCommand("aipp").execute(new CommandSender("rcon", Collections.<String>emptyList()), "aipp", new String[0])).startsWith("[rcon] This command cannot be run from the console\n"));
	}
	@Test
	void addAccount() throws IOException {
		assertTrue(run("Admin /aipp add account Bob 10.0.0.1").contains("The Bob account has been correctly protected"));
		assertTrue(config().contains("Accountsprotected:\n    Bob:\n    - 10.0.0.1\n"));
		// Steve is online because start joined him, so protecting him is refused.
		assertRefused("Admin /aipp add account Steve 10.0.0.3", "tell him to disconnected in to add protection to his account");
		// Bob is already protected, so the reply points to adding another IP instead.
		assertRefused("Admin /aipp add account Bob 10.0.0.4", "to assign it an additional ip.");
		assertRefused("Admin /aipp add account Bob", "The command is misspelled. Write /aipp For see the plugin commands");
		// Refused requests leave the saved config unchanged.
		assertFalse(config().contains("Steve") || config().contains("10.0.0.4"));
	}
	@Test
	void addIp() throws IOException {
		run("Admin /aipp add account Bob 10.0.0.1");
		assertTrue(run("Admin /aipp add ip Bob 10.0.0.2").contains("IP 10.0.0.2 has been successfully added to the Bob account"));
		// IPs are listed in the order they were added.
		assertTrue(config().contains("Bob:\n    - 10.0.0.1\n    - 10.0.0.2\n"));
		assertRefused("Admin /aipp add ip Bob 10.0.0.2", "IP 10.0.0.2 is already protecting the Bob account.");
		assertRefused("Admin /aipp add ip Nobody 10.0.0.2", "This account no protect. Write /aipp add account <PlayerName> <IP> for add protection to a account.");
		// A refused add ip does not create the account.
		assertFalse(config().contains("Nobody"));
	}
	@Test
	void removeAccount() throws IOException {
		run("Admin /aipp add account Bob 10.0.0.1");
		assertTrue(run("Admin /aipp remove account Bob").contains("Bob account has been successfully removed"));
		// The whole key goes, not just its IP list.
		assertFalse(config().contains("Bob"));
		assertRefused("Admin /aipp remove account Bob", "Bob account was never protected, you can't remove protection from an account that is not protected");
	}
	@Test
	void removeIp() throws IOException {
		run("Admin /aipp add account Bob 10.0.0.1", "Admin /aipp add ip Bob 10.0.0.2");
		assertTrue(run("Admin /aipp remove ip Bob 10.0.0.1").contains("IP 10.0.0.1 has been successfully remove to the Bob account"));
		// Only the named IP is removed; the other one stays.
		assertTrue(config().contains("Bob:\n    - 10.0.0.2\n"));
		assertRefused("Admin /aipp remove ip Bob 10.0.0.1", "The IP 10.0.0.1 is not protecting this account, you cannot delete the ip of that account");
		assertRefused("Admin /aipp remove ip Nobody 10.0.0.1", "you can't remove protection from an account that is not protected");
		assertRefused("Admin /aipp remove ip Bob", "The command is misspelled. Write /aipp For see the plugin commands");
	}
	@Test
	void check() {
		run("Admin /aipp add account Bob 10.0.0.1", "Admin /aipp add ip Bob 10.0.0.2");
		// The reply lists every IP on its own line, in the order they were added.
		assertTrue(run("Admin /aipp check Bob").contains("[Admin]  Bob account is protected\n[Admin]  \n[Admin]  - 10.0.0.1\n[Admin]  - 10.0.0.2\n"));
		assertTrue(run("Admin /aipp check Nobody").contains("[Admin]  Nobody account is not protected"));
	}
	@Test
	void reloadReadsAHandEdit() throws IOException {
		run("Admin /aipp add account Bob 10.0.0.1");
		// Overwrites the file from outside the plugin; only Alice remains.
		Files.write(new File(root, "plugins/AccountIPprotection/config.yml").toPath(), "Config:\n  Accountsprotected:\n    Alice:\n    - 10.0.0.9\n".getBytes("UTF-8"));
		assertTrue(run("Admin /aipp reload").contains("The configuration has been reloaded correctly"));
		assertTrue(run("Admin /aipp check Alice").contains("[Admin]  - 10.0.0.9"));
		// After reload, Bob, who was saved before the edit, is no longer known.
		assertTrue(run("Admin /aipp check Bob").contains("Bob account is not protected"));
	}
	@Test
	void unknownSubcommand() {
		assertRefused("Admin /aipp list", "This command no exist. Write /aipp for see the plugin commands.");
	}
}
