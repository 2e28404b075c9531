/*
 * Drives the console server through whole votes and checks what they broadcast: the start notice,
 * each voter's position, the time-left reminders, the result that sets the world's time, and ties
 * that restart the vote. Each test starts its own Console in a new folder, so no votes or cooldown
 * carry over between tests. Every send ends with the printed time, which the endsWith checks rely
 * on.
 */
package fr.daltaza.votes;

import static fr.daltaza.votes.Console.broadcast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The countdown that the first vote starts, and how it ends.
 */
class CountdownTest {

	/**
	 * The full start broadcast, sent once when a vote opens; its 60 seconds match the waits below.
	 */
	private static final String STARTED = broadcast("§6------ Time vote ------", "§eA vote for day or night has started.",
			"§eOpen the menu with §6/timevote §eto vote.", "§eIt ends in 60 seconds.", "§6-----------------------");

	/**
	 * The tie broadcast for one day vote against one night vote, as the two voters of the tie
	 * tests produce it.
	 */
	private static final String REROLL = broadcast("§6------ Time vote ------", "§eTie: day §a1§e, night §91§e.",
			"§eThe vote starts again.", "§eIt ends in 60 seconds.", "§6-----------------------");

	@Test
	void theFirstVoteStartsTheCountdown () throws Exception {
		try (Console server = new Console()) {
			// The op votes first; only admin closes the menu, so bob's and carol's menus stay
			// open.
			server.send("join admin op", "join bob", "join carol", "admin /timevote", "admin click 20", "bob /timevote",
					"bob click 24", "carol /timevote", "carol click 20", "admin close");
			String started = server.send("wait 1");
			assertTrue(started.contains(STARTED));
			// The first and last index match only if the start broadcast went out once, not once
			// per vote.
			assertEquals(started.indexOf(STARTED), started.lastIndexOf(STARTED));
			assertTrue(started.contains("[admin] §cYou can stop the timer with /timevote end\n"));
			assertFalse(started.contains("[bob] §cYou can stop"));

			// Positions follow the order of the clicks: admin 1, bob 2, carol 3.
			String positions = server.send("wait 1");
			assertTrue(positions.contains("[admin] §eYou voted for day, vote number §61\n"));
			assertTrue(positions.contains("[bob] §eYou voted for night, vote number §62\n"));
			assertTrue(positions.contains("[carol] §eYou voted for day, vote number §63\n"));

			// With the two earlier seconds this reaches 59 seconds, so every reminder down to 1
			// second left has gone out, each exactly once.
			String timeLeft = server.send("wait 57");
			for (int left : new int[] { 45, 30, 15, 10, 5, 3, 2, 1 }) {
				String line = broadcast("§eThe vote ends in §6" + left + " §eseconds, vote with §6/timevote");
				assertTrue(timeLeft.contains(line));
				assertEquals(timeLeft.indexOf(line), timeLeft.lastIndexOf(line));
			}
		}
	}

	@Test
	void theWinnerSetsTheWorldsTime () throws Exception {
		try (Console server = new Console()) {
			// Time 13000 is set before voting; the day win prints its result and sets the time to
			// 0.
			String dayWin = server.send("join alice", "time 13000", "alice /timevote", "alice click 20", "alice close", "wait 60");
			assertTrue(dayWin.endsWith(broadcast("§6------ Time vote ------", "§eThe vote is over.", "§aDay wins!", "§eDay: §a1",
					"§eNight: §90", "§eThe sun rises.", "§6-----------------------") + "time 0\n"));

			// The 300 seconds let the cooldown pass; a second day win while it is already day
			// prints a shorter result and leaves the time at 0.
			String alreadyDay = server.send("wait 300", "alice /timevote", "alice click 20", "alice close", "wait 60");
			assertTrue(alreadyDay.endsWith(broadcast("§eIt was already day,", "§ethe morning starts again.", "",
					"§6-----------------------") + "time 0\n"));

			String nightWin = server.send("wait 300", "alice /timevote", "alice click 24", "alice close", "wait 60");
			// A night win sets 12550, and a second night win in a row gives 12555.
			assertTrue(nightWin.endsWith(broadcast("§9Night wins!", "§eDay: §a0", "§eNight: §91", "§eThe moon rises.",
					"§6-----------------------") + "time 12550\n"));

			String alreadyNight = server.send("wait 300", "alice /timevote", "alice click 24", "alice close", "wait 60");
			assertTrue(alreadyNight.endsWith(broadcast("§eIt was already night,", "§ethe night starts again.", "",
					"§6-----------------------") + "time 12555\n"));
		}
	}

	@Test
	void aTieRestartsTheVoteUntilMaxRounds () throws Exception {
		try (Console server = new Console()) {
			// One day and one night vote tie one to one; the time stays 0 throughout.
			server.send("join alice", "join bob", "alice /timevote", "alice click 20", "alice close", "bob /timevote",
					"bob click 24", "bob close", "wait 1");
			assertTrue(server.send("wait 58").endsWith(REROLL + "time 0\n"));
			// Six seconds after the tie, the start broadcast follows again.
			assertTrue(server.send("wait 6").endsWith(STARTED + "time 0\n"));

			// Here the second tie ends the vote: the limit line and the info line come right after
			// the tie broadcast, and /timevote then answers with the cooldown.
			String reached = server.send("wait 59");
			assertTrue(reached.contains(REROLL + broadcast("§cThe vote tied too often and is over.",
					"§eVote for day or night with §6/timevote") + "time 0\n"));
			assertTrue(server.send("alice /timevote").startsWith("[alice] §cA new vote can start in"));
		}
	}

	@Test
	void theTieLimitCountsTheTiesOfOneVote () throws Exception {
		try (Console server = new Console()) {
			// Two opposite votes and 59 seconds, so each use of this array ends in a tie within
			// its own send.
			String[] tie = { "alice /timevote", "alice click 20", "bob /timevote", "bob click 24", "wait 59" };
			server.send("join alice op", "join bob");
			// One tie, then /timevote end; one tie, then a day win; then a vote that ties.
			String printed = server.send(tie) + server.send("alice /timevote end") + server.send(tie)
					+ server.send("bob click 49", "wait 65", "wait 300") + server.send(tie) + server.send("wait 1");
			// Splitting on the tie broadcast gives one more piece than it occurs, so 4 means three
			// ties, one per vote; with no limit line, ties of earlier votes were not added up.
			assertEquals(4, printed.split(Pattern.quote(REROLL)).length);
			assertTrue(printed.contains("§aDay wins!"));
			assertFalse(printed.contains("§cThe vote tied too often"));
		}
	}

}
