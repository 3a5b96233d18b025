package com.forcetech.android;

/**
 * Stand-in for the ForceTV P2P streaming engine. The real engine joins a p2p channel and serves
 * it to the player over http on this device; this one only keeps whether the engine runs and
 * maps a p2p address to the local address the engine would serve it at:
 * "p2p://server/channel" becomes "http://127.0.0.1:9906/channel?server=server".
 */
public final class ForceTV {

	/** The local port the engine serves its channels on. */
	private static final int PORT = 9906;

	private static boolean running;

	private ForceTV() {
	}

	/** Leaves the channel being served, before a plain address is played: this one keeps none. */
	public static synchronized void a() {
	}

	/** Stops the engine, on exit. */
	public static synchronized void b() {
		running = false;
	}

	/** Starts the engine, before a p2p address is turned into a play address. */
	public static synchronized void c() {
		running = true;
	}

	/**
	 * The local play address for a p2p address, or null while the engine is stopped or when the
	 * address names no channel.
	 */
	public static synchronized String a(String p2pUrl) {
		if (!running || p2pUrl == null || !p2pUrl.startsWith("p2p"))
			return null;
		// What follows "p2p", "p2p:" or "p2p://" is "server/channel" or the channel alone.
		String rest = p2pUrl.substring(3).replaceFirst("^:(//)?", "");
		int slash = rest.indexOf('/');
		String server = slash >= 0 ? rest.substring(0, slash) : "";
		String name = slash >= 0 ? rest.substring(slash + 1) : rest;
		if (name.length() == 0)
			return null;
		return "http://127.0.0.1:" + PORT + "/" + name
				+ (server.length() > 0 ? "?server=" + server : "");
	}
}
