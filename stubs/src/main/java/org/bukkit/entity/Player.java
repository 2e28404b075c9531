// Stand-in for the Bukkit API: an online player of the console server; an op has every permission,
// others none, and what the player is sent or shown is printed with the player's name.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender, InventoryHolder {

	private final String name;
	private final boolean op;
	private Inventory openInventory;

	public Player (String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName () {
		return name;
	}

	@Override
	public boolean hasPermission (String permission) {
		return op;
	}

	@Override
	public void sendMessage (String message) {
		System.out.println("[" + name + "] " + message);
	}

	public Inventory getOpenInventory () {
		return openInventory;
	}

	/**
	 * Shows the menu in place of any open one, slot by slot; no close event fires for the old one.
	 */
	public void openInventory (Inventory inventory) {
		openInventory = inventory;
		System.out.println("[" + name + "] menu " + inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				System.out.println("[" + name + "]   " + slot + " " + item.getType() + " x" + item.getAmount() + " "
						+ meta.getDisplayName() + (meta.getLore() == null ? "" : " " + meta.getLore()));
			}
		}
	}

	public void closeInventory () {
		openInventory = null;
	}

}
