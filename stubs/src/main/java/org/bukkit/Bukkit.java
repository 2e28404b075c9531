// Stand-in for the Bukkit API: the server's static entry point, holding the console server's state.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	public static final List<Player> players = new ArrayList<>();
	public static final Map<String, World> worlds = new HashMap<>();
	private static final Server server = new Server();
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	private Bukkit () {
	}

	public static Server getServer () {
		return server;
	}

	public static BukkitScheduler getScheduler () {
		return scheduler;
	}

	public static Collection<? extends Player> getOnlinePlayers () {
		return players;
	}

	public static World getWorld (String name) {
		return worlds.get(name);
	}

	/**
	 * Every online player and the console get the message; the console prints it once.
	 */
	public static int broadcastMessage (String message) {
		System.out.println("[broadcast] " + message);
		return players.size() + 1;
	}

	public static Inventory createInventory (InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

}
