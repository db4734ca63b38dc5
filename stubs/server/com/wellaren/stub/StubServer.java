// Stand-in for the outside services the app talks to (the Tapatalk forum, RSS feeds and feed search, Twitter, map data):
// one local HTTP server on port 8765 (the port the sample metadata names), one route per service.
package com.wellaren.stub;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.stub.feed.FeedHandler;
import com.wellaren.stub.forum.MobiquoHandler;
import com.wellaren.stub.map.MapHandler;
import com.wellaren.stub.twitter.TwitterHandler;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {
	private static StubServer instance;
	private static MobiquoHandler forum;
	private static HttpServer server;

	/**
	 * Starts the server once per JVM; a later call puts the forum back to its seed data, so that each test class
	 * starts from it. A second class loader (another Robolectric sandbox) finds the port taken and uses the running one.
	 */
	public static synchronized StubServer start() {
		if (instance != null && forum != null) {
			try {
				forum.reset();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		if (instance == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
				forum = new MobiquoHandler();
				server.createContext("/forum/mobiquo/mobiquo.php", forum);
				server.createContext("/forum/attachments/", forum);
				server.createContext("/twitter/", new TwitterHandler());
				server.createContext("/map/", new MapHandler());
				FeedHandler feeds = new FeedHandler();
				server.createContext("/feed/", feeds);
				server.createContext("/feedly/v3/search/feeds", feeds);
				server.start();
			} catch (BindException e) {
				// already serving in this JVM
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			instance = new StubServer();
		}
		return instance;
	}

	/** Stops serving, as a server out of reach does; the next start() serves again, from the seed data. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			instance = null;
		}
	}
}
