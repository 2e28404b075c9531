// Stand-in for the Bukkit API: a world whose time stays where it is set.
package org.bukkit;

public class World {

	private long time;

	public long getTime () {
		return time;
	}

	public void setTime (long time) {
		this.time = time;
	}

}
