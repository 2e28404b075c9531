// Stand-in for the Bukkit API: the item types that the plug-in shows.
package org.bukkit;

public enum Material {
	ANVIL, BARRIER, DAYLIGHT_DETECTOR, YELLOW_FLOWER
}
