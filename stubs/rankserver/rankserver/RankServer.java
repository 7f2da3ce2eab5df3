// Stand-in for the game's rank server, on the JDK's HTTP server. It keeps nicknames with their
// device id and best score in memory and answers the two paths of kr.co.norvatec.rank.Conf in the
// XML that XmlHandler reads. Run: java -cp target/classes stubs/rankserver/rankserver/RankServer.java PORT
package rankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.norvatec.crypto.AESCrypt;
import kr.co.norvatec.rank.Conf;

public class RankServer {
	static class Entry {
		String nick, device;
		int score;
	}

	/** Registered nicknames, in the order they came. */
	private final Map<String, Entry> entries = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("Rank server on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port) throws Exception {
		RankServer ranks = new RankServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/" + Conf.GET_TOP_RANKS_URI_PATH, ex -> ranks.answer(ex, false));
		server.createContext("/" + Conf.REG_MY_SCORE_URI_PATH, ex -> ranks.answer(ex, true));
		server.start();
		return server;
	}

	private synchronized void answer(HttpExchange ex, boolean insert) {
		try {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RANKING>\n");
			String nick = p.get("n");
			if (insert) xml.append("<RESULT>").append(register(nick, p.get("d"), p.get("s"))).append("</RESULT>\n");
			String me = insert && nick != null ? nick : p.get("i");
			List<Entry> sorted = new ArrayList<>(entries.values());
			sorted.sort((a, b) -> b.score - a.score);
			for (int i = 0; i < sorted.size(); i++) {
				Entry e = sorted.get(i);
				String rank = String.valueOf(rankOf(sorted, i));
				xml.append(element("RANKS", String.valueOf(i + 1), rank, e));
				if (e.device.equals(p.get("d")) || e.nick.equals(me)) xml.append(element("MYRANKS", "my", rank, e));
			}
			byte[] body = xml.append("</RANKING>\n").toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	/** ok, existnickname when another device holds the nickname, error without a nickname. */
	private String register(String nick, String device, String score) {
		if (nick == null || nick.trim().isEmpty()) return "error";
		Entry e = entries.get(nick);
		if (e != null && !e.device.equals(device)) return "existnickname";
		if (e == null) {
			e = new Entry();
			e.nick = nick;
			e.device = device;
			entries.put(nick, e);
		}
		if (score != null) e.score = Math.max(e.score, Integer.parseInt(score.trim()));
		return "ok";
	}

	/** Equal scores share the better rank. */
	private static int rankOf(List<Entry> sorted, int i) {
		while (i > 0 && sorted.get(i - 1).score == sorted.get(i).score) i--;
		return i + 1;
	}

	private static String element(String name, String order, String rank, Entry e) {
		return "<" + name + " order=\"" + order + "\" rank=\"" + rank + "\" score=\"" + e.score + "\">"
				+ e.nick.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">\n";
	}

	/** Each value is one random character, the hex of its AES cipher text, one random character. */
	private static Map<String, String> params(String query) throws Exception {
		Map<String, String> p = new HashMap<>();
		if (query == null) return p;
		Cipher cipher = Cipher.getInstance(AESCrypt.TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESCrypt.KEY.getBytes(), "AES"),
				new IvParameterSpec(AESCrypt.IV.getBytes()));
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			String hex = URLDecoder.decode(kv[1], "UTF-8");
			hex = hex.substring(1, hex.length() - 1);
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			p.put(kv[0], new String(cipher.doFinal(data), "UTF-8"));
		}
		return p;
	}
}
