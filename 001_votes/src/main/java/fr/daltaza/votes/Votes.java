/*
 * Runs a timed day-or-night vote for one world, driven by a scheduler task that onEnable starts
 * and that ticks once a second. Vote tallies, per-player maps and the countdown are public fields,
 * and this plugin is handed to the command executor and the inventory listener registered in
 * onEnable. A counted vote starts a 60-second countdown with announcements at fixed seconds, and
 * the majority then sets the world's time. A tie at the last second restarts the countdown, and a
 * second tie drops the vote. After a result, a cooldown read from the config must run out before
 * the idle reminder starts again.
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

public class Votes extends JavaPlugin{
	
	public InventoryVote vote = new InventoryVote(this);
	public int update = 1;
	/**
	 * Day and night tallies; a value of 1 or more in either one starts the countdown on the next
	 * tick.
	 */
	public int votejours = 0;
	public int votenuit = 0;
	/**
	 * Seconds left in the running vote; it stays at 60 while idle because the task only decrements
	 * it while status is true.
	 */
	public int timer = 60;
	/**
	 * Cooldown seconds after a result, read from the config key timer and reloaded by endTimer and
	 * when the cooldown ends.
	 */
	public int nextvotes = getConfig().getInt("timer");
	public int postion = 0;
	/**
	 * Idle seconds between reminder broadcasts, from config key count; for example, count 300
	 * gives one reminder per 300 idle seconds.
	 */
	public int rappel = getConfig().getInt("count");
	/**
	 * Tied results in the current vote; once it reaches 2, the next tick abandons the vote.
	 */
	public int attemp = 0;
	public Map<Player, Boolean> jour = new HashMap<>();
	public Map<Player, Boolean> nuit = new HashMap<>();
	/**
	 * Only players with an entry here get the message at second 58, with %position% taken from
	 * their value.
	 */
	public Map<Player, Integer> pos = new HashMap<>();
	public List<Player> inv = new ArrayList<>();
	public boolean status = false;
	/**
	 * True during the post-result cooldown; like status, it holds the reminder countdown at full.
	 */
	public boolean next = false;
	
	@Override
	public void onEnable() {
		// Writes the bundled config.yml if none exists, so the later getConfig lookups find their
		// keys.
		this.saveDefaultConfig();
		this.getCommand("timevote").setExecutor(new CommandTimeVote(this));
		getServer().getPluginManager().registerEvents(new InventoryManager(this), this);
		run();
	}
	
	@Override
	public void onDisable() {
		
	}
	
	public void run() {
		// The world is looked up once, from config key world, and every tick reuses it.
		World d = Bukkit.getWorld(this.getConfig().getString("world"));
		// Delay 0 and period 20 ticks run the body on the main thread about once a second.
		Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
			
			@Override
			public void run() {
					// Counts down to let open vote inventories refresh; it is reset to 1 after the
					// loop below, so every open menu is refreshed each second.
					update--;
					// The reminder counts down only while neither a vote nor a cooldown is
					// running, and otherwise it is kept at its full value.
					if(!next && !status) {
						rappel--;
					} else {
						rappel = getConfig().getInt("count");
					}
					if(rappel <= 0) {
						Bukkit.broadcastMessage(getConfig().getString("broadcast.info.line.1").replace("&", "§").replace("%cmd%", "/timevote"));
						rappel = getConfig().getInt("count");
					}
					// status is cleared only by the limit reset below or by endTimer.
					if(votejours >= 1) {
						status = true;
					}
					if(votenuit >= 1) {
						status = true;
					}
					if(next == true) {
						nextvotes--;
					}
					if(status) {
						timer--;
					}
					// 59 is the first second after the countdown starts.
					// Broadcasts reach every player, so they go out here, once a second.
					if(timer == 59) {
						sendStarted();
					}
					if(timer == 45) {
						sendTimeLeft();
					}
					
					if(timer == 30) {
						
						sendTimeLeft();
					}
					
					if(timer == 15) {
						
						sendTimeLeft();
					}
					
					if(timer == 10) {
						
						sendTimeLeft();
					}
					
					if(timer == 5) {
						
						sendTimeLeft();
					}
					
					if(timer == 3) {
						
						sendTimeLeft();
					}
					
					if(timer == 2) {
						
						sendTimeLeft();
					}
					
					if(timer == 1) {
						
						sendTimeLeft();
					}
					// All result handling sits in this loop, so it runs only while at least one
					// player is online. Because timer, attemp and nextvotes are reset inside the
					// loop, each such block acts for just the first player iterated in a tick.
					for(Player ps : Bukkit.getOnlinePlayers()) {
						
						if(timer == 59) {
							
							if(ps.hasPermission("timevote.admin")) {
								ps.sendMessage("§cYou can stop the timer with /timevote end");
							}
						}
						
						if(timer == 58 && pos.containsKey(ps)) {
							
							sendMessages(ps, "messages.votes.day");
						}
						
						if(update <= 0 && inv.contains(ps)) {
							vote.vote(ps);
						}
						
						// On the tick after a second tie, this returns everything to idle with
						// next false, so reminders resume without a cooldown. The limit notice
						// goes only to the player being iterated, because attemp is cleared here.
						if(attemp == 2) {
							next = false;
							status = false;
							timer = 60;
							jour.clear();
							nuit.clear();
							pos.clear();
							votejours = 0;
							votenuit = 0;
							postion = 0;
							ps.sendMessage("§cThe limit was reached !");
							attemp = 0;
							Bukkit.broadcastMessage(getConfig().getString("broadcast.info.line.1").replace("&", "§").replace("%cmd%", "/timevote"));
						}
						// A tie one second before the end sets the timer to 65, so the next tick
						// shows 64 and the countdown replays the start broadcast at 59 and the
						// time-left messages.
						if(timer == 1) {
							
							if(votenuit == votejours) {
								sendRerol();
								timer = 65;
								attemp++;
							}
						}
						
						// If the tallies are equal at 0, no time is set, but endTimer still closes
						// the vote.
						if(timer <= 0) {
							
							if(votejours > votenuit) {
								
								sendDayWin();
								
								d.setTime(0);
							}
							
							if(votenuit > votejours) {
								
								sendNightWin();
								
								d.setTime(14000);
							}
							
							endTimer();
						}
						
						// When the cooldown runs out, the reminder is broadcast at once and the
						// cooldown is reloaded for the next result.
						if(nextvotes <= 0) {
							next = false;
							Bukkit.broadcastMessage(getConfig().getString("broadcast.info.line.1").replace("&", "§").replace("%cmd%", "/timevote"));
							nextvotes = getConfig().getInt("timer");
						}
					}
					update = 1;
					
			}
		}, 0, 20);
	}
	
	/**
	 * Sends seven config lines from broadcast.daywin.line.1 to line.7, with & turned into § colour
	 * codes and the tallies filled in. It is called before endTimer clears the tallies, so the
	 * final counts are shown.
	 */
	public void sendDayWin() {
		 
		String line1 = this.getConfig().getString("broadcast.daywin.line.1").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line2 = this.getConfig().getString("broadcast.daywin.line.2").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line3 = this.getConfig().getString("broadcast.daywin.line.3").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line4 = this.getConfig().getString("broadcast.daywin.line.4").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line5 = this.getConfig().getString("broadcast.daywin.line.5").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line6 = this.getConfig().getString("broadcast.daywin.line.6").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line7 = this.getConfig().getString("broadcast.daywin.line.7").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		Bukkit.broadcastMessage(line6);
		Bukkit.broadcastMessage(line7);
	}
	
	/**
	 * Same as sendDayWin but with the broadcast.nightwin lines, sent when night has more votes.
	 */
	public void sendNightWin() {
		 
		String line1 = this.getConfig().getString("broadcast.nightwin.line.1").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line2 = this.getConfig().getString("broadcast.nightwin.line.2").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line3 = this.getConfig().getString("broadcast.nightwin.line.3").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line4 = this.getConfig().getString("broadcast.nightwin.line.4").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line5 = this.getConfig().getString("broadcast.nightwin.line.5").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line6 = this.getConfig().getString("broadcast.nightwin.line.6").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line7 = this.getConfig().getString("broadcast.nightwin.line.7").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		Bukkit.broadcastMessage(line6);
		Bukkit.broadcastMessage(line7);
	}
	
	/**
	 * Sends five broadcast.started lines, with %cmd% replaced by /timevote.
	 */
	public void sendStarted() {
		
		String line1 = this.getConfig().getString("broadcast.started.line.1").replace("&", "§").replace("%cmd%", "/timevote");
		String line2 = this.getConfig().getString("broadcast.started.line.2").replace("&", "§").replace("%cmd%", "/timevote");
		String line3 = this.getConfig().getString("broadcast.started.line.3").replace("&", "§").replace("%cmd%", "/timevote");
		String line4 = this.getConfig().getString("broadcast.started.line.4").replace("&", "§").replace("%cmd%", "/timevote");
		String line5 = this.getConfig().getString("broadcast.started.line.5").replace("&", "§").replace("%cmd%", "/timevote");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		
	}
	
	/**
	 * Sends five broadcast.reroll lines while the tallies are still equal, before the timer is set
	 * back to 65.
	 */
	public void sendRerol() {
		
		String line1 = this.getConfig().getString("broadcast.reroll.line.1").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line2 = this.getConfig().getString("broadcast.reroll.line.2").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line3 = this.getConfig().getString("broadcast.reroll.line.3").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line4 = this.getConfig().getString("broadcast.reroll.line.4").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		String line5 = this.getConfig().getString("broadcast.reroll.line.5").replace("&", "§").replace("%dayvote%", votejours + "").replace("%nightvote%", votenuit + "");
		Bukkit.broadcastMessage(line1);
		Bukkit.broadcastMessage(line2);
		Bukkit.broadcastMessage(line3);
		Bukkit.broadcastMessage(line4);
		Bukkit.broadcastMessage(line5);
		
	}
	
	/**
	 * %timeleft% takes the timer value at the call; for example, at 45 the message shows 45.
	 */
	public void sendTimeLeft() {
		
		String timeleft = this.getConfig().getString("messages.timeleft").replace("&", "§").replace("%timeleft%", timer + "").replace("%cmd%", "/timevote");
		Bukkit.broadcastMessage(timeleft);
	}
	
	/**
	 * The only caller here checks pos.containsKey first, so %position% gets that player's stored
	 * value.
	 */
	public void sendMessages(Player p, String configsection) {
		
		String msg = this.getConfig().getString(configsection).replace("&", "§").replace("%position%", pos.get(p) + "");
		p.sendMessage(msg);
	}
	
	/**
	 * Ends a decided vote: it clears choices and tallies, and setting next to true starts the
	 * cooldown that pauses reminders.
	 */
	public void endTimer() {
		timer = 60;
		nextvotes = this.getConfig().getInt("timer");
		jour.clear();
		nuit.clear();
		pos.clear();
		votejours = 0;
		votenuit = 0;
		postion = 0;
		status = false;
		next = true;
	}
}
