// Stand-in for the Bukkit API: a menu of numbered slots under a title.
package org.bukkit.inventory;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory (int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize () {
		return items.length;
	}

	public String getTitle () {
		return title;
	}

	public ItemStack getItem (int index) {
		return items[index];
	}

	// As on a server, a stack of amount 0 is empty and leaves the slot empty.
	public void setItem (int index, ItemStack item) {
		items[index] = item == null || item.getAmount() < 1 ? null : item;
	}

}
