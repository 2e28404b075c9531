// Stand-in for a Bukkit server: loads one plug-in jar, enables it and reads console lines that act
// as players, one world named "world" and the clock (see the README).
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

	public static void main (String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		World world = new World();
		Bukkit.worlds.put("world", world);
		PluginManager events = Bukkit.getServer().getPluginManager();

		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, ConsoleServer.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.onEnable();

		Map<String, Player> players = new HashMap<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			Player p = players.get(words[0]);
			Inventory menu = p == null ? null : p.getOpenInventory();
			if (words[0].equals("join") && words.length > 1) {
				p = new Player(words[1], words.length > 2 && words[2].equals("op"));
				players.put(words[1], p);
				Bukkit.players.add(p);
			} else if (words[0].equals("wait") && words.length > 1) {
				// Twenty scheduler ticks per waited second, as on a Bukkit server; unlike one, the
				// world's time does not move with the ticks, so only a time line with a number
				// changes it.
				for (int tick = Integer.parseInt(words[1]) * 20; tick > 0; tick--) {
					Bukkit.getScheduler().tick();
				}
			} else if (words[0].equals("time")) {
				if (words.length > 1) {
					world.setTime(Long.parseLong(words[1]));
				} else {
					System.out.println("time " + world.getTime());
				}
			} else if (p != null && words.length > 1 && words[1].startsWith("/")) {
				String label = words[1].substring(1);
				PluginCommand command = plugin.getCommand(label.toLowerCase());
				if (command == null) {
					p.sendMessage("Unknown command. Type \"/help\" for help.");
				} else {
					command.execute(p, label, Arrays.copyOfRange(words, 2, words.length));
				}
			} else if (menu != null && words.length > 2 && words[1].equals("click")) {
				int slot = Integer.parseInt(words[2]);
				InventoryClickEvent click = new InventoryClickEvent(p, menu, slot);
				events.callEvent(click);
				// As on a server, an item that no listener keeps in place leaves the menu.
				if (!click.isCancelled() && menu.getItem(slot) != null) {
					System.out.println("[" + p.getName() + "] takes " + menu.getItem(slot).getType() + " from slot " + slot);
					menu.setItem(slot, null);
				}
			} else if (menu != null && words.length > 1 && words[1].equals("close")) {
				events.callEvent(new InventoryCloseEvent(p));
				p.closeInventory();
			} else {
				System.out.println("Unknown line: " + line);
			}
		}
		plugin.onDisable();
	}

}
