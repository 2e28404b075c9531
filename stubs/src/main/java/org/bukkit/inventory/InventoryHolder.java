// Stand-in for the Bukkit API: what can own an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
