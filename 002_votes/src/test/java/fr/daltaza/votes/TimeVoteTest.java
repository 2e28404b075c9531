/*
 * Checks what enabling the plug-in sets up: the config file written to the data folder, the menu
 * that /timevote opens, the op-only end and reload subcommands, and the info line after idle time.
 */
package fr.daltaza.votes;

import static fr.daltaza.votes.Console.broadcast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The plug-in as the console server enables it: its config, /timevote and the idle reminder.
 */
class TimeVoteTest {

	@Test
	void enablingWritesTheConfigAndTimevoteOpensTheMenu () throws Exception {
		try (Console server = new Console()) {
			// With no vote yet, the menu shows only day, the tally and night, all at zero, and no
			// barrier.
			String menu = server.send("join alice", "alice /timevote");
			assertTrue(Files.exists(server.folder.resolve("plugins/Votes/config.yml")));
			assertEquals("[alice] menu §eVotes\n"
					+ "[alice]   20 YELLOW_FLOWER x1 §eDay [, §7Votes: §a0, , §aClick to vote for day]\n"
					+ "[alice]   22 ANVIL x1 §6Votes [, §eDay: §a0, §eNight: §90, §eVoters: §60, , §7Updated every second]\n"
					+ "[alice]   24 DAYLIGHT_DETECTOR x1 §9Night [, §7Votes: §90, , §aClick to vote for night]\n"
					+ "time 0\n", menu);
		}
	}

	@Test
	void endAndReloadNeedTheirPermissions () throws Exception {
		try (Console server = new Console()) {
			server.send("join admin op", "join bob", "admin /timevote", "admin click 20", "wait 1");
			// Bob has no op, so end and reload print nothing and change nothing.
			assertEquals("time 0\n", server.send("bob /timevote end", "bob /timevote reload"));
			assertTrue(server.send("bob /timevote").contains("[bob]   20 YELLOW_FLOWER x1"));

			String ended = server.send("admin /timevote end", "admin /timevote");
			// After end, the menu shows the vote counts back at zero.
			assertTrue(ended.startsWith("[admin] §cYou have end the timer\n"));
			assertTrue(ended.contains("[admin]   20 YELLOW_FLOWER x1 §eDay [, §7Votes: §a0, , §aClick to vote for day]"));

			Path config = server.folder.resolve("plugins/Votes/config.yml");
			// Renames the day item in the config on disk.
			Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("&eDay'", "&eSun'")
					.getBytes(StandardCharsets.UTF_8));
			// The change stays unseen until a reload reads the file again.
			assertFalse(server.send("bob /timevote").contains("§eSun"));
			String reloaded = server.send("admin /timevote reload", "admin /timevote");
			assertTrue(reloaded.startsWith("[admin] §aYou have reloaded the config.yml"));
			assertTrue(reloaded.contains("[admin]   20 YELLOW_FLOWER x1 §eSun"));
		}
	}

	@Test
	void theInfoLineGoesOutAfterCountIdleSeconds () throws Exception {
		try (Console server = new Console()) {
			String info = broadcast("§eVote for day or night with §6/timevote");
			// Nothing goes out after 599 idle seconds; the 600th second sends the info line once.
			assertFalse(server.send("join alice", "wait 599").contains(info));
			assertEquals(info + "time 0\n", server.send("wait 1"));
		}
	}

}
