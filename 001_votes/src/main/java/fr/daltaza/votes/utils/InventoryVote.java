/*
 * Builds a six-row menu titled "§eVotes" for one player and opens it. The menu holds a day item, a
 * night item and a tally item. All text comes from config keys: & becomes § for colours, and
 * %votes% is filled from the Votes counters votejours, votenuit and postion. Whether the player is
 * a key in jour or nuit decides which lore line each side shows and whether the remove item
 * appears. The opened inventory is also returned to the caller.
 */
package fr.daltaza.votes.utils;

import fr.daltaza.votes.Votes;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryVote {

	private Votes	main;

	public InventoryVote (Votes main) {
		this.main = main;
	}

	public Inventory vote (Player p) {

		String nameday = main.getConfig().getString("day.name").replace("&", "§");
		String lorevotesday = main.getConfig().getString("day.lore.votes").replace("&", "§").replace("%votes%", main.votejours + "");
		String loreclickday = main.getConfig().getString("day.lore.click").replace("&", "§");
		String lorealreadyday = main.getConfig().getString("day.lore.already").replace("&", "§");

		String namenight = main.getConfig().getString("night.name").replace("&", "§");
		String lorevotesnight = main.getConfig().getString("night.lore.votes").replace("&", "§").replace("%votes%", main.votenuit + "");
		String loreclicknight = main.getConfig().getString("night.lore.click").replace("&", "§");
		String lorealreadynight = main.getConfig().getString("night.lore.already").replace("&", "§");

		String nameremove = main.getConfig().getString("remove.name").replace("&", "§");

		String namevotes = main.getConfig().getString("votes.name").replace("&", "§");
		String lorevote1 = main.getConfig().getString("votes.lore.vote.day").replace("&", "§").replace("%votes%", main.votejours + "");
		String lorevote2 = main.getConfig().getString("votes.lore.vote.night").replace("&", "§").replace("%votes%", main.votenuit + "");
		// This tally line uses postion and not the sum of the two counters, so it can differ from
		// the anvil's stack size.
		String lorevote3 = main.getConfig().getString("votes.lore.vote.all").replace("&", "§").replace("%votes%", main.postion + "");
		String lorevote4 = main.getConfig().getString("votes.lore.vote.update").replace("&", "§");

		// Six rows of nine give slots 0 to 53.
		Inventory vote = Bukkit.createInventory(p, 9 * 6, "§eVotes");

		// Stack size mirrors the day vote count.
		// It is at least 1, since an empty stack shows nothing.
		ItemStack day = new ItemStack(Material.YELLOW_FLOWER, Math.max(1, main.votejours));
		ItemMeta cday = day.getItemMeta();
		cday.setDisplayName(nameday);
		// A player who is already a key in jour sees the "already" line in place of the "click"
		// line.
		if (main.jour.containsKey(p)) {
			// The empty strings add blank spacer lines in the lore.
			cday.setLore(Arrays.asList("", lorevotesday, "", lorealreadyday));
		} else {
			cday.setLore(Arrays.asList("", lorevotesday, "", loreclickday));
		}
		day.setItemMeta(cday);

		ItemStack night = new ItemStack(Material.DAYLIGHT_DETECTOR, Math.max(1, main.votenuit));
		ItemMeta cnight = night.getItemMeta();
		cnight.setDisplayName(namenight);
		if (main.nuit.containsKey(p)) {
			cnight.setLore(Arrays.asList("", lorevotesnight, "", lorealreadynight));
		} else {
			cnight.setLore(Arrays.asList("", lorevotesnight, "", loreclicknight));
		}
		night.setItemMeta(cnight);

		// The anvil count is the total of both sides, e.g. 3 day plus 2 night shows 5.
		// It is at least 1 too.
		ItemStack current = new ItemStack(Material.ANVIL, Math.max(1, main.votejours + main.votenuit));
		ItemMeta cc = current.getItemMeta();
		cc.setDisplayName(namevotes);
		cc.setLore(Arrays.asList("", lorevote1, lorevote2, lorevote3, "", lorevote4));
		current.setItemMeta(cc);

		ItemStack remove = new ItemStack(Material.BARRIER);
		ItemMeta cremove = remove.getItemMeta();
		cremove.setDisplayName(nameremove);
		remove.setItemMeta(cremove);

		// Slots 20, 22 and 24 are the third row, columns three, five and seven, with the tally
		// between the two choices.
		vote.setItem(20, day);
		vote.setItem(22, current);
		vote.setItem(24, night);
		
		// The remove item appears only for a player who has voted on either side.
		if(main.nuit.containsKey(p) || main.jour.containsKey(p)) {
			// Slot 49 is the middle of the bottom row: 5 times 9 plus 4.
			vote.setItem(49, remove);
		}

		p.openInventory(vote);
		return vote;
	}

}
