/*
 * Handles the timevote command for players only. With no arguments it calls main.vote.vote and
 * main.inv.add for the player, unless next is set, in which case it sends the wait message. With
 * one argument, players holding the matching permission can reload the config or end the timer.
 * endTimer puts the shared vote state on the Votes instance back to its start values.
 */
package fr.daltaza.votes.commands;

import fr.daltaza.votes.Votes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTimeVote implements CommandExecutor {

	private Votes	main;

	public CommandTimeVote (Votes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;

			switch (args.length) {
				case 0 : {

					if (!main.next) {
						main.vote.vote(p);
						main.inv.add(p);
					} else {
						// The %time% placeholder is filled from nextvotes, and & becomes § so the
						// config's colour codes show.
						p.sendMessage(main.getConfig().getString("messages.wait.time").replace("&", "§").replace("%time%", main.nextvotes+""));
					}
					break;
				}

				case 1 : {

					if (args[0].equalsIgnoreCase("reload") && p.hasPermission("timevote.reload")) {
						main.reloadConfig();
						// Reloading does not touch the running timer, so new settings only apply
						// once endTimer runs.
						p.sendMessage("§aYou have reloaded the config.yml §r(§cImportant§r: §cEnd the timer to see modification§r /timevote end)");
					} else if (args[0].equalsIgnoreCase("end") && p.hasPermission("timevote.stop")) {
						p.sendMessage("§cYou have end the timer");
						this.endTimer();
					}
					break;
				}
			}
		}

		// Returning true for every sender and argument count means Bukkit never shows the usage
		// text.
		return true;
	}

	public void endTimer () {
		main.timer = 60;
		// nextvotes is reread from the "timer" key, so an end after a reload uses the new value.
		main.nextvotes = main.getConfig().getInt("timer");
		main.jour.clear();
		main.nuit.clear();
		main.pos.clear();
		main.votejours = 0;
		main.votenuit = 0;
		main.postion = 0;
		main.attemp = 0;
		main.status = false;
		// Clearing next lets the next bare command open voting again.
		main.next = false;
	}

}
