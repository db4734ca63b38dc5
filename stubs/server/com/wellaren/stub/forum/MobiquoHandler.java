// Stand-in for the outside Tapatalk-enabled forum: its web side. Answers the mobiquo XML-RPC calls posted to
// /forum/mobiquo/mobiquo.php (Apache XML-RPC does the parsing and writing), keeps the login session in the
// mobiquo_sid cookie (a login also sets mobiquo_lastvisit: forums set more than one cookie), and serves the
// forum's files (attachments, avatars) under /forum/attachments/.
package com.wellaren.stub.forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.common.XmlRpcStreamRequestConfig;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MobiquoHandler extends XmlRpcStreamServer implements HttpHandler {
	static final class Call extends XmlRpcHttpRequestConfigImpl implements ServerStreamConnection {
		final HttpExchange exchange;
		final String base;
		String sid;
		boolean login;

		Call(HttpExchange exchange) {
			this.exchange = exchange;
			base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/forum";
			String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
				if (cookie.trim().startsWith("mobiquo_sid=")) {
					sid = cookie.trim().substring(12);
				}
			}
			setEncoding("UTF-8");
		}

		public InputStream newInputStream() {
			return exchange.getRequestBody();
		}

		public OutputStream newOutputStream() {
			throw new UnsupportedOperationException();
		}

		public void close() {
			exchange.close();
		}
	}

	private Forum forum;

	public MobiquoHandler() throws Exception {
		forum = new Forum();
		setHandlerMapping(name -> (XmlRpcRequest request) -> {
			Object[] params = new Object[request.getParameterCount()];
			for (int i = 0; i < params.length; i++) {
				params[i] = request.getParameter(i);
			}
			return forum.call(name, params, (Call) request.getConfig());
		});
	}

	/** Puts the forum back to its seed data. */
	public void reset() throws Exception {
		forum = new Forum();
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/forum/attachments/")) {
				byte[] file = forum.data.files.get(path.substring("/forum/attachments/".length()));
				// Every file is sent as PNG in this stub, whatever it holds, whereas a real forum
				// sends each file with its own content type.
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
				if (file != null) {
					exchange.getResponseBody().write(file);
				}
			} else {
				Call call = new Call(exchange);
				execute(call, call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	@Override
	protected boolean isContentLengthRequired(XmlRpcStreamRequestConfig config) {
		return true;
	}

	@Override
	protected OutputStream getOutputStream(XmlRpcStreamRequestConfig config, ServerStreamConnection connection, int size) throws IOException {
		Call call = (Call) connection;
		call.exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		if (call.login) {
			call.exchange.getResponseHeaders().add("Set-Cookie", "mobiquo_sid=" + call.sid + "; Path=/");
			call.exchange.getResponseHeaders().add("Set-Cookie", "mobiquo_lastvisit=" + System.currentTimeMillis() / 1000 + "; Path=/");
		}
		call.exchange.sendResponseHeaders(200, size);
		return call.exchange.getResponseBody();
	}
}
