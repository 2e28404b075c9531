/*
 * Casts and takes back votes through menu clicks and checks each refreshed menu: the item voted
 * for, the tally, the barrier for taking a vote back, the cooldown after a result, and a menu that
 * keeps refreshing until it is closed.
 */
package fr.daltaza.votes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Votes cast from the menu, through InventoryManager.
 */
class VoteMenuTest {

	@Test
	void aClickVotesOnceAndTheBarrierTakesTheVoteBack () throws Exception {
		try (Console server = new Console()) {
			String day = server.send("join alice", "join bob", "alice /timevote", "alice click 20");
			// After a vote, the item voted for shows that the player has already voted, and the
			// barrier appears in slot 49.
			assertTrue(day.endsWith("[alice] menu §eVotes\n"
					+ "[alice]   20 YELLOW_FLOWER x1 §eDay [, §7Votes: §a1, , §cYou have already voted]\n"
					+ "[alice]   22 ANVIL x1 §6Votes [, §eDay: §a1, §eNight: §90, §eVoters: §61, , §7Updated every second]\n"
					+ "[alice]   24 DAYLIGHT_DETECTOR x1 §9Night [, §7Votes: §90, , §aClick to vote for night]\n"
					+ "[alice]   49 BARRIER x1 §cTake back my vote\n"
					+ "time 0\n"));

			String night = server.send("bob /timevote", "bob click 24");
			// The anvil's amount follows the voters here: x2 for two voters, and x1 again once bob
			// takes his vote back.
			assertTrue(night.endsWith("[bob] menu §eVotes\n"
					+ "[bob]   20 YELLOW_FLOWER x1 §eDay [, §7Votes: §a1, , §aClick to vote for day]\n"
					+ "[bob]   22 ANVIL x2 §6Votes [, §eDay: §a1, §eNight: §91, §eVoters: §62, , §7Updated every second]\n"
					+ "[bob]   24 DAYLIGHT_DETECTOR x1 §9Night [, §7Votes: §91, , §cYou have already voted]\n"
					+ "[bob]   49 BARRIER x1 §cTake back my vote\n"
					+ "time 0\n"));

			// A second vote and a click beside the items change nothing, and no item leaves the menu.
			assertEquals("time 0\n", server.send("bob click 20", "bob click 24", "bob click 0", "alice click 24"));

			// The barrier removes bob's night vote, so night drops to 0 and bob's menu shows no
			// barrier.
			String back = server.send("bob click 49");
			assertTrue(back.contains("[bob]   22 ANVIL x1 §6Votes [, §eDay: §a1, §eNight: §90, §eVoters: §61,"));
			assertTrue(back.contains("[bob]   24 DAYLIGHT_DETECTOR x1 §9Night [, §7Votes: §90, , §aClick to vote for night]"));
			assertFalse(back.contains("BARRIER"));
		}
	}

	@Test
	void afterAResultVotingWaitsForTheCooldown () throws Exception {
		try (Console server = new Console()) {
			server.send("join alice", "alice /timevote", "alice click 24", "wait 60");
			// A night win sets the time to 12550 and starts a 300-second cooldown; a click in the
			// old menu then prints nothing.
			assertEquals("[alice] §cA new vote can start in §6300 §cseconds.\ntime 12550\n", server.send("alice /timevote"));
			assertEquals("time 12550\n", server.send("alice click 20"));

			String info = Console.broadcast("§eVote for day or night with §6/timevote");
			// The info line goes out when the cooldown ends, at second 300 and not before.
			assertFalse(server.send("wait 299").contains(info));
			assertTrue(server.send("wait 1").contains(info));
			assertTrue(server.send("alice /timevote").contains("[alice]   20 YELLOW_FLOWER x1 §eDay [, §7Votes: §a0, , §aClick to vote for day]"));
		}
	}

	@Test
	void anOpenMenuFollowsTheVotesUntilItIsClosed () throws Exception {
		try (Console server = new Console()) {
			// Alice opens the menu twice; bob's day vote shows in her menu within a second, and
			// one close stops all her refreshes.
			server.send("join alice", "join bob", "alice /timevote", "alice /timevote", "bob /timevote", "bob click 20");
			assertTrue(server.send("wait 1").contains("[alice]   20 YELLOW_FLOWER x1 §eDay [, §7Votes: §a1"));
			assertFalse(server.send("alice close", "wait 2").contains("[alice] menu"));
		}
	}

}
