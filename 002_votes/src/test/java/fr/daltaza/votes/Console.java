package fr.daltaza.votes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the console server of stubs/ on target/votes.jar in a new folder under target/console and
 * types its lines, as a user would.
 */
class Console implements AutoCloseable {

	final Path folder;
	private final Process server;
	private final PrintWriter in;
	private final BufferedReader out;

	Console () throws IOException {
		folder = Files.createTempDirectory(Files.createDirectories(Paths.get("target", "console")), "run");
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
				Paths.get("../stubs/target/server.jar").toAbsolutePath().toString(),
				Paths.get("target/votes.jar").toAbsolutePath().toString()).directory(folder.toFile()).redirectErrorStream(true).start();
		in = new PrintWriter(new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8), true);
		out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
	}

	/**
	 * Types the lines and then "time"; returns what the server printed for them, the time last.
	 */
	String send (String... lines) throws IOException {
		for (String line : lines) {
			in.println(line);
		}
		in.println("time");
		StringBuilder printed = new StringBuilder();
		for (String line; (line = out.readLine()) != null;) {
			printed.append(line).append('\n');
			if (line.startsWith("time ")) {
				return printed.toString();
			}
		}
		throw new AssertionError("The server stopped:\n" + printed);
	}

	/**
	 * The lines as the server prints them for everyone, e.g. broadcast("§aDay wins!").
	 */
	static String broadcast (String... lines) {
		return "[broadcast] " + String.join("\n[broadcast] ", lines) + "\n";
	}

	@Override
	public void close () throws InterruptedException {
		in.println("stop");
		in.close();
		server.waitFor();
	}

}
