/*
 * Runs a day-or-night vote for one world as a Bukkit plugin: a once-per-second task counts down a
 * 60-second vote once any day or night vote is recorded, broadcasts start and time-left notices,
 * and at zero sets the world time to the winning side. A tie at the last second restarts the
 * countdown and adds to a tied-round counter, and after "max" tied rounds the vote ends with no
 * result. Between votes a "timer"-second cooldown runs, and while idle a reminder goes out every
 * "count" seconds. The counters, maps and flags are public fields, and the command executor,
 * listener and menu class each receive this instance.
 */
package fr.daltaza.votes;

import fr.daltaza.votes.commands.CommandTimeVote;
import fr.daltaza.votes.commands.InventoryManager;
import fr.daltaza.votes.utils.InventoryVote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Votes extends JavaPlugin {

	/**
	 * Menu helper; the timer calls its vote method to reopen the menu for players listed in inv.
	 */
	public InventoryVote vote = new InventoryVote(this);
	/**
	 * Starts at 1, is decremented at the top of each tick and set back to 1 at its end, so it
	 * reads 0 throughout every tick's player loop.
	 */
	public int update = 1;
	/**
	 * Day and night tallies; either reaching 1 sets status, and they are compared when the
	 * countdown reaches 1 and again at 0.
	 */
	public int votejours = 0;
	public int votenuit = 0;
	/**
	 * Seconds left in the current vote; it counts down only while status is true, and a tie sets
	 * it to 65 so the countdown passes 59 again and repeats the start broadcast.
	 */
	public int timer = 60;
	/**
	 * Cooldown seconds after a vote, loaded from "timer"; it counts down only while next is true.
	 */
	public int nextvotes = getConfig().getInt("timer");
	/**
	 * Set back to 0 by endTimer; no other use appears in this class.
	 */
	public int postion = 0;
	/**
	 * Seconds until the next idle reminder, loaded from "count".
	 */
	public int rappel = getConfig().getInt("count");
	/**
	 * Incremented on each tie at timer 1 and cleared by endTimer.
	 */
	public int attemp = 0;
	/**
	 * Only key membership is checked here; a player present in jour or nuit gets the day or night
	 * vote message at timer 58.
	 */
	public Map<Player, Boolean> jour = new HashMap<>();
	public Map<Player, Boolean> nuit = new HashMap<>();
	/**
	 * Supplies the %position% placeholder in sendMessages; a player with no entry shows as the
	 * text null.
	 */
	public Map<Player, Integer> pos = new HashMap<>();
	/**
	 * Players whose menu the timer reopens every second.
	 */
	public List<Player> inv = new ArrayList<>();
	/**
	 * True while a vote countdown runs.
	 */
	public boolean status = false;
	/**
	 * True during the cooldown after a vote.
	 */
	public boolean next = false;

	@Override
	public void onEnable() {
		// Writes the bundled config only when none exists, and runs before anything below reads
		// config keys.
		saveDefaultConfig();
		getCommand("timevote").setExecutor(new CommandTimeVote(this));
		getServer().getPluginManager().registerEvents(new InventoryManager(this), this);
		// Started last, after the command and listener are in place.
		runTimer();
	}

	@Override
	public void onDisable() {

	}

	public void runTimer() {
		// The world is resolved once when the task is scheduled, so a later change to the "world"
		// key has no effect until runTimer runs again.
		final World world = Bukkit.getWorld(getConfig().getString("world"));
		// runTaskTimer runs the task on the server's main thread, with no start delay and every 20
		// ticks, which is about once a second.
		Bukkit.getScheduler().runTaskTimer(this, new Runnable() {

			@Override
			public void run() {
				update--;
				// Example with count 300: an idle server broadcasts the info line every 300
				// seconds, while any vote or cooldown keeps rappel pinned at 300.
				if (next == false && status == false)
					rappel--;
				else
					rappel = getConfig().getInt("count");
				if (rappel <= 0) {
					Bukkit.broadcastMessage(
							getConfig().getString("broadcast.info.line.1").replace("&", "§").replace("%cmd%", "/timevote"));
					rappel = getConfig().getInt("count");
				}
				// Checked before the decrement, so the tick that first sees a vote also takes
				// timer from 60 to 59.
				if (votejours >= 1)
					status = true;
				if (votenuit >= 1)
					status = true;
				if (next)
					nextvotes--;
				if (status)
					timer--;
				// The first counted second takes timer from 60 to 59, which is what triggers
				// the start broadcast.
				// Broadcasts reach every player, so they go out here, once a second.
				if (timer == 59)
					sendStarted();
				if (timer == 45)
					sendTimeLeft();
				if (timer == 30)
					sendTimeLeft();
				if (timer == 15)
					sendTimeLeft();
				if (timer == 10)
					sendTimeLeft();
				if (timer == 5)
					sendTimeLeft();
				if (timer == 3)
					sendTimeLeft();
				if (timer == 2)
					sendTimeLeft();
				if (timer == 1)
					sendTimeLeft();
				// The checks below sit in the player loop, but each one that changes shared state
				// resets it on its first pass, so it fires once per tick; with no player online
				// none of them runs, and a vote or cooldown does not resolve until someone is
				// online.
				for (Player ps : Bukkit.getOnlinePlayers()) {
					if (timer == 59) {
						if (ps.hasPermission("timevote.admin"))
							ps.sendMessage("§cYou can stop the timer with /timevote end");
					}
					// One second after the start broadcast, each voter privately gets a message
					// with their position.
					if (timer == 58) {
						if (jour.containsKey(ps))
							sendMessages(ps, "messages.votes.day");
						if (nuit.containsKey(ps))
							sendMessages(ps, "messages.votes.night");
					}
					// update drops by one every second, so every player in inv gets the menu again;
					// it goes back to 1 after the loop.
					if (update <= 0) {
						if (inv.contains(ps)) {
							vote.vote(ps);
						}
					}
					// attemp counts the tied rounds of this vote; after "max" of them the vote ends
					// with no result.
					if (attemp == getConfig().getInt("max")) {
						// Runs before the result checks, so the vote is dropped with no change to
						// world time and the cooldown starts.
						endTimer();
						Bukkit.broadcastMessage(getConfig().getString("reached").replace("&", "§"));
						attemp = 0;
						Bukkit.broadcastMessage(getConfig().getString("broadcast.info.line.1").replace("&", "§")
								.replace("%cmd%", "/timevote"));
					}
					// Checked after the time-left message for 1 went out in this same tick.
					if (timer == 1) {
						// A tie restarts the vote
						if (votenuit == votejours) {
							sendRerol();
							// Trace: timer 1 becomes 65, the next ticks run 64 down to 59,
							// repeating the start broadcast and the voter messages at 58; cast
							// votes are kept, so the tie persists unless new votes arrive.
							timer = 65;
							attemp++;
						}
					}
					// Reached one tick after timer 1 when the counts differ.
					if (timer <= 0) {
						if (votejours > votenuit) {
							// Example: a day win at world time 13000 sets 0 and sends the day-win
							// broadcast; at 6000 it sends the already-day broadcast and still sets
							// 0.
							if (world.getTime() > 12500) {
								world.setTime(0);
								sendDayWin();
							} else {
								sendDayWinButIsAlreadyDay();
								world.setTime(0);
							}
						}
						// Never runs together with the day branch, since the counts differ here.
						if (votenuit > votejours) {
							if (world.getTime() < 12500) {
								world.setTime(12550);
								sendNightWin();
							} else {
								sendNightWinButIsAlreadyNight();
								world.setTime(12555);
							}
						}
						// Sets timer back to 60, so later players in this loop skip this block.
						endTimer();
					}
					// Cooldown over: voting is open again and the info line is broadcast;
					// nextvotes is reloaded so it stays above 0 until the next endTimer sets next.
					if (nextvotes <= 0) {
						next = false;
						Bukkit.broadcastMessage(
								getConfig().getString("broadcast.info.line.1").replace("&", "§").replace("%cmd%", "/timevote"));
						nextvotes = getConfig().getInt("timer");
					}
				}
				// Restores 1 so the next tick's decrement brings it back to 0.
				update = 1;
			}

		}, 0, 20);
	}

	/**
	 * Builds seven lines from broadcast.daywin.line.1 to .7, turning & into the § colour prefix
	 * and filling %dayvote% and %nightvote% with the tallies; every key must exist, as each string
	 * is used directly, and it is called before endTimer zeroes the counts.
	 */
	public void sendDayWin() {
		String line1 = getConfig().getString("broadcast.daywin.line.1").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line2 = getConfig().getString("broadcast.daywin.line.2").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line3 = getConfig().getString("broadcast.daywin.line.3").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line4 = getConfig().getString("broadcast.daywin.line.4").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line5 = getConfig().getString("broadcast.daywin.line.5").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line6 = getConfig().getString("broadcast.daywin.line.6").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line7 = getConfig().getString("broadcast.daywin.line.7").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		Bukkit.broadcastMessage(line6);
		Bukkit.broadcastMessage(line7);
	}

	/**
	 * Same as sendDayWin but reads nine lines under broadcast.daywin.alreadyday.
	 */
	public void sendDayWinButIsAlreadyDay() {
		String line1 = getConfig().getString("broadcast.daywin.alreadyday.line.1").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line2 = getConfig().getString("broadcast.daywin.alreadyday.line.2").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line3 = getConfig().getString("broadcast.daywin.alreadyday.line.3").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line4 = getConfig().getString("broadcast.daywin.alreadyday.line.4").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line5 = getConfig().getString("broadcast.daywin.alreadyday.line.5").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line6 = getConfig().getString("broadcast.daywin.alreadyday.line.6").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line7 = getConfig().getString("broadcast.daywin.alreadyday.line.7").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line8 = getConfig().getString("broadcast.daywin.alreadyday.line.8").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line9 = getConfig().getString("broadcast.daywin.alreadyday.line.9").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		Bukkit.broadcastMessage(line6);
		Bukkit.broadcastMessage(line7);
		Bukkit.broadcastMessage(line8);
		Bukkit.broadcastMessage(line9);
	}

	/**
	 * Night counterpart of sendDayWin, with seven lines under broadcast.nightwin.
	 */
	public void sendNightWin() {
		String line1 = getConfig().getString("broadcast.nightwin.line.1").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line2 = getConfig().getString("broadcast.nightwin.line.2").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line3 = getConfig().getString("broadcast.nightwin.line.3").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line4 = getConfig().getString("broadcast.nightwin.line.4").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line5 = getConfig().getString("broadcast.nightwin.line.5").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line6 = getConfig().getString("broadcast.nightwin.line.6").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line7 = getConfig().getString("broadcast.nightwin.line.7").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		Bukkit.broadcastMessage(line6);
		Bukkit.broadcastMessage(line7);
	}

	/**
	 * Nine lines under broadcast.nightwin.alreadynight, filled the same way.
	 */
	public void sendNightWinButIsAlreadyNight() {
		String line1 = getConfig().getString("broadcast.nightwin.alreadynight.line.1").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line2 = getConfig().getString("broadcast.nightwin.alreadynight.line.2").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line3 = getConfig().getString("broadcast.nightwin.alreadynight.line.3").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line4 = getConfig().getString("broadcast.nightwin.alreadynight.line.4").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line5 = getConfig().getString("broadcast.nightwin.alreadynight.line.5").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line6 = getConfig().getString("broadcast.nightwin.alreadynight.line.6").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line7 = getConfig().getString("broadcast.nightwin.alreadynight.line.7").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line8 = getConfig().getString("broadcast.nightwin.alreadynight.line.8").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line9 = getConfig().getString("broadcast.nightwin.alreadynight.line.9").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		Bukkit.broadcastMessage(line6);
		Bukkit.broadcastMessage(line7);
		Bukkit.broadcastMessage(line8);
		Bukkit.broadcastMessage(line9);
	}

	/**
	 * Five lines under broadcast.started with %cmd% set to /timevote; it carries no counts.
	 */
	public void sendStarted() {
		String line1 = getConfig().getString("broadcast.started.line.1").replace("&", "§").replace("%cmd%", "/timevote");
		String line2 = getConfig().getString("broadcast.started.line.2").replace("&", "§").replace("%cmd%", "/timevote");
		String line3 = getConfig().getString("broadcast.started.line.3").replace("&", "§").replace("%cmd%", "/timevote");
		String line4 = getConfig().getString("broadcast.started.line.4").replace("&", "§").replace("%cmd%", "/timevote");
		String line5 = getConfig().getString("broadcast.started.line.5").replace("&", "§").replace("%cmd%", "/timevote");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
	}

	/**
	 * Five lines under broadcast.reroll, called at timer 1 on a tie, so the equal tallies appear
	 * in it.
	 */
	public void sendRerol() {
		String line1 = getConfig().getString("broadcast.reroll.line.1").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line2 = getConfig().getString("broadcast.reroll.line.2").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line3 = getConfig().getString("broadcast.reroll.line.3").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line4 = getConfig().getString("broadcast.reroll.line.4").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		String line5 = getConfig().getString("broadcast.reroll.line.5").replace("&", "§")
				.replace("%dayvote%", votejours + "")
				.replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
	}

	/**
	 * Fills %timeleft% with the current timer, so a call at timer 15 announces 15.
	 */
	public void sendTimeLeft() {
		String timeleft = getConfig().getString("messages.timeleft").replace("&", "§")
				.replace("%timeleft%", timer + "").replace("%cmd%", "/timevote");
		Bukkit.broadcastMessage(timeleft);
	}

	/**
	 * Sends one config message to a single player, with %position% taken from pos.
	 */
	public void sendMessages(Player p, String configsection) {
		String msg = getConfig().getString(configsection).replace("&", "§").replace("%position%",
				pos.get(p) + "");
		p.sendMessage(msg);
	}

	/**
	 * Closes a vote: resets the countdown to 60, clears the voters, counts and tied rounds, and sets
	 * next to true so the "timer" cooldown starts before the next vote can begin.
	 */
	public void endTimer() {
		// The new 60 lets the next vote's first tick hit 59 and broadcast the start again.
		timer = 60;
		// A full-length cooldown each time; with timer set to 120, voting reopens 120 seconds
		// later.
		nextvotes = getConfig().getInt("timer");
		jour.clear();
		nuit.clear();
		pos.clear();
		votejours = 0;
		votenuit = 0;
		postion = 0;
		attemp = 0;
		// With status false and both tallies zero, the next tick neither sets status nor counts
		// timer down.
		status = false;
		next = true;
	}

}
