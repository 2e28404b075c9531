package fr.daltaza.votes.commands;

import fr.daltaza.votes.Votes;

import java.util.Collections;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Listens to the vote menu that InventoryVote opens: casts and takes back votes.
 */
public class InventoryManager implements Listener {

	private Votes	main;

	public InventoryManager (Votes main) {
		this.main = main;
	}

	@EventHandler
	public void onClick (InventoryClickEvent e) {
		if (!e.getInventory().getTitle().equals("§eVotes")) {
			return;
		}
		// No item ever leaves the menu.
		e.setCancelled(true);

		// While next is set, voting is locked and a click changes nothing.
		if (main.next) {
			return;
		}

		Player p = (Player) e.getWhoClicked();
		boolean voted = main.jour.containsKey(p) || main.nuit.containsKey(p);
		int slot = e.getRawSlot();

		// A player holds one vote at a time: day (slot 20) or night (24) casts it, the barrier (49)
		// takes it back.
		if (!voted && (slot == 20 || slot == 24)) {
			if (slot == 20) {
				main.jour.put(p, true);
				main.votejours++;
			} else {
				main.nuit.put(p, true);
				main.votenuit++;
			}
			main.postion++;
			main.pos.put(p, main.postion);
			main.vote.vote(p);
		} else if (voted && slot == 49) {
			if (main.jour.remove(p) != null) {
				main.votejours--;
			} else {
				main.nuit.remove(p);
				main.votenuit--;
			}
			main.pos.remove(p);
			main.postion--;
			main.vote.vote(p);
		}
	}

	/**
	 * Each /timevote adds the player to inv again, so every entry goes and the refresh stops.
	 */
	@EventHandler
	public void onClose (InventoryCloseEvent e) {
		main.inv.removeAll(Collections.singleton(e.getPlayer()));
	}

}
