/*
 * Stub server: stands in for the app's servers, which cannot be had here. It answers each request
 * from the request itself and from its data file (stubs/server/data.json): versions and H5
 * bundles, customers, messages, sign-in sites, and what the app posts (gestures, crash logs,
 * sign-ins, push registrations), kept in memory while it runs, and policy documents as PDFs.
 * Nothing it answers is canned.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	public static final int PAGE_SIZE = 15;

	public final JSONObject data;
	/** What the app has posted, by endpoint: each request's form fields. */
	public final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
	/** Gesture hashes by device. */
	public final Map<String, String> gestures = new HashMap<String, String>();
	private final HttpServer server;

	public StubServer(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free loopback port; address() reports it, and every
		// download link and push host built below points back to this same server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** host:port, the value of the app's ehome.server setting. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = received.get(path);
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		String raw = new String(body, StandardCharsets.UTF_8);
		// JSON bodies give no form fields; the raw body is kept under the empty key either way,
		// and query parameters overwrite body fields of the same name.
		Map<String, String> form = raw.startsWith("{") ? new HashMap<String, String>() : parseForm(raw);
		form.put("", raw);
		if (ex.getRequestURI().getRawQuery() != null) {
			form.putAll(parseForm(ex.getRequestURI().getRawQuery()));
		}
		synchronized (this) {
			List<Map<String, String>> list = received.get(path);
			if (list == null) received.put(path, list = new ArrayList<Map<String, String>>());
			list.add(form);
		}
		byte[] reply;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.startsWith("/share/")) {
				// Slashes are stripped from the rest of the path, so "/share/a/b.png" reads
				// stubs/server/share/ab.png, relative to the working directory.
				reply = Files.readAllBytes(Paths.get("stubs/server/share", path.substring("/share/".length()).replace("/", "")));
				type = path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
			} else if (path.startsWith("/cims-viewcapture-e/") && !path.endsWith("/upload.do")) {
				// the capture server's page: its script drives the app's captureScan bridge
				String page = path.substring(path.lastIndexOf('/') + 1);
				reply = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>" + page
						+ "</h1><p>appname=" + form.get("appname") + " sysid=" + form.get("sysid") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else if (path.startsWith("/pdf/")) {
				reply = pdf(path.substring(5, path.length() - ".pdf".length()), form);
				if (reply == null) {
					send(ex, 404, "text/plain", "no such policy".getBytes(StandardCharsets.UTF_8));
					return;
				}
				type = "application/pdf";
			} else if (path.startsWith("/h5/")) {
				reply = h5Zip(path.substring(4, path.length() - ".zip".length()));
				type = "application/zip";
			} else {
				Object answer = answer(path, form);
				if (answer == null) {
					send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, type, reply);
	}

	/**
	 * A policy's document ("form" or "notice") as a PDF with the page count from the data file,
	 * for a known agent's token; null otherwise.
	 */
	private byte[] pdf(String doc, Map<String, String> f) throws Exception {
		JSONObject policy = data.getJSONObject("policies").optJSONObject(String.valueOf(f.get("PrtNo")));
		if (user(f) == null || policy == null || !policy.has(doc)) return null;
		int pages = policy.getInt(doc);
		// The pages carry no content: objects 3 onward are bare pages, so 2 pages give Kids [3 0 R
		// 4 0 R ], and there is no xref table.
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Count " + pages + " /Kids [");
		for (int i = 0; i < pages; i++) pdf.append(3 + i).append(" 0 R ");
		pdf.append("]>> endobj\n");
		for (int i = 0; i < pages; i++) pdf.append(3 + i).append(" 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\n");
		return pdf.append("trailer <</Root 1 0 R>>\n%%EOF\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private synchronized Object answer(String path, Map<String, String> f) throws Exception {
		switch (path) {
		case "/EldevanRenew/MoblieVersionUpdatingServlet":
			return version(f);
		case "/EldevanRenew/LogMessageHttpServlet":
			return new JSONObject().put("success", f.containsKey("logMessage"));
		case "/setsignal/SetSignal/setSignalPicture.json":
			gestures.put(f.get("equipmentId"), f.get("sigString"));
			return new JSONObject().put("success", true);
		case "/siglogin/SignalLogin/signalLogin.serv":
			return gestureLogin(f);
		case "/epush/Engine/getMessageNoSenderCount.json":
			return new JSONObject().put("success", true).put("resultData", unread(user(f)));
		case "/epush/Engine/getMessageList.json":
			return messages(user(f), Integer.parseInt(f.get("pageID")));
		case "/epush/Engine/updateMessageState.json":
			return markRead(user(f), f.get("msgID"));
		case "/epush/Engine/cleanUpMessageCount.json":
			return markRead(user(f), null);
		case "/CustomerList/getCustList.json":
			return customers(user(f), f.get("lastUpdateTime"));
		case "/sign/signData/getZcCoordinateInfo.json":
			return site(user(f));
		case "/sign/signData/setUserWorkSign.json":
			return signIn(user(f), f);
		case "/cims-viewcapture-e/upload.do":
			return captureUpload(f);
		case "/cims-face/idcheck.do":
			return idCheck(new JSONObject(f.get("")));
		case "/cims-face/live.do":
			return liveness(new JSONObject(f.get("")));
		case "/cims-resapi/upload/uploadFiles.do":
			return fileUpload(new JSONObject(f.get("")));
		case "/mobile/push/init.json":
			return pushInit(user(f), f.get("DecID"));
		default:
			return null;
		}
	}

	/** A device's push registration for a known agent: this server's host and port, and the agent's topic. */
	private JSONObject pushInit(String user, String device) throws Exception {
		if (user == null || device == null) return new JSONObject().put("success", false);
		String[] hostPort = address().split(":");
		return new JSONObject().put("success", true).put("host", hostPort[0]).put("port", hostPort[1]).put("topics", new JSONArray().put(user));
	}

	/** The agent a token belongs to, or null. */
	private String user(Map<String, String> f) throws Exception {
		String token = f.get("__token");
		return token == null ? null : data.getJSONObject("users").optString(token, null);
	}

	private JSONObject version(Map<String, String> f) throws Exception {
		JSONObject versions = data.getJSONObject("versions");
		JSONObject shell = versions.getJSONObject("shell");
		JSONObject r = new JSONObject().put("resultCode", "1");
		// Versions compare as whole numbers; a missing or non-numeric client version counts as -1,
		// so any shell version of 0 or more is offered.
		boolean newShell = number(shell.getString("version")) > number(f.get("version"));
		r.put("has_new_version", newShell ? "Y" : "N");
		if (newShell) {
			r.put("is_force", shell.getString("is_force")).put("download_addr", "http://" + host() + shell.getString("download_addr")).put("description", shell.getString("description"));
		}
		JSONArray list = new JSONArray();
		String newest = null, force = "N", hint = "";
		JSONArray h5 = versions.getJSONArray("h5");
		for (int i = 0; i < h5.length(); i++) {
			JSONObject v = h5.getJSONObject(i);
			// Every newer bundle is listed, newest ends as the last newer one in data-file order,
			// and one forced entry makes the whole answer forced.
			if (number(v.getString("version")) > number(f.get("h5_version"))) {
				list.put(new JSONObject().put("download_addr", "http://" + host() + "/h5/" + v.getString("version") + ".zip"));
				newest = v.getString("version");
				if ("Y".equals(v.getString("is_force"))) {
					force = "Y";
					hint = v.getString("hint");
				}
			}
		}
		r.put("has_h5_new_version", newest != null ? "Y" : "N");
		if (newest != null) {
			r.put("h5_version", newest).put("h5_is_force", force).put("h5_version_hint", hint).put("h5_version_list", list);
		}
		return r;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private String host() {
		return address();
	}

	private byte[] h5Zip(String version) throws Exception {
		JSONArray h5 = data.getJSONObject("versions").getJSONArray("h5");
		for (int i = 0; i < h5.length(); i++) {
			if (h5.getJSONObject(i).getString("version").equals(version)) {
				JSONObject files = h5.getJSONObject(i).getJSONObject("files");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				for (Iterator<String> it = files.keys(); it.hasNext(); ) {
					String name = it.next();
					zip.putNextEntry(new ZipEntry(name));
					zip.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				zip.close();
				return out.toByteArray();
			}
		}
		throw new IOException("no bundle " + version);
	}

	private JSONObject gestureLogin(Map<String, String> f) throws Exception {
		String stored = gestures.get(f.get("equipmentId"));
		if (stored == null) {
			return new JSONObject().put("success", false).put("resultData", new JSONObject().put("message", "0"));
		}
		String time = f.get("currentTime");
		// With currentTime the client must send md5(stored + time), otherwise the stored value
		// itself; message "0" is sent when no gesture is stored for the device, "1" when it does
		// not match.
		String expected = time == null ? stored : md5(stored + time);
		if (!expected.equals(f.get("sigString"))) {
			return new JSONObject().put("success", false).put("resultData", new JSONObject().put("message", "1"));
		}
		String token = f.get("__token");
		return new JSONObject().put("success", true).put("resultData", new JSONObject().put("token", token == null || token.isEmpty() ? "token-" + f.get("equipmentId") : token));
	}

	public static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	private List<JSONObject> own(String array, String user) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray(array);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("owner").equals(user)) list.add(all.getJSONObject(i));
		}
		return list;
	}

	private int unread(String user) throws Exception {
		int n = 0;
		for (JSONObject m : own("messages", user)) {
			if (!m.getBoolean("read")) n++;
		}
		return n;
	}

	private JSONObject messages(String user, int page) throws Exception {
		List<JSONObject> mine = own("messages", user);
		JSONArray rows = new JSONArray();
		// Pages start at 1 with PAGE_SIZE rows each: page 2 covers indices 15 to 29, and page 0 or
		// below gives no rows.
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
			JSONObject m = new JSONObject(mine.get(i).toString());
			m.remove("owner");
			rows.put(m);
		}
		return new JSONObject().put("success", user != null).put("pageSize", String.valueOf(PAGE_SIZE)).put("resultData", rows);
	}

	private JSONObject markRead(String user, String msgID) throws Exception {
		for (JSONObject m : own("messages", user)) {
			if (msgID == null || m.getString("msgID").equals(msgID)) m.put("read", true);
		}
		return new JSONObject().put("success", user != null);
	}

	private JSONObject customers(String user, String since) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject c : own("customers", user)) {
			// Timestamps compare as text, so only values in the same format order correctly.
			if (since == null || since.isEmpty() || c.getString("lastUpdateTime").compareTo(since) > 0) {
				JSONObject row = new JSONObject(c.toString());
				row.remove("owner");
				rows.put(row);
			}
		}
		return new JSONObject().put("resCode", user != null ? "success" : "fail").put("ifSet", user == null ? "" : data.getJSONObject("preferences").optString(user, "N")).put("cust_data", rows);
	}

	private JSONObject site(String user) throws Exception {
		JSONObject site = user == null ? null : data.getJSONObject("sites").optJSONObject(user);
		return new JSONObject().put("success", site != null).put("message", site != null ? "" : "未配置签到职场").put("resultData", site != null ? site : new JSONObject());
	}

	/** A sign-in inside the site's range succeeds and is recorded; address and site name come URL-encoded once more. */
	private JSONObject signIn(String user, Map<String, String> f) throws Exception {
		JSONObject site = user == null ? null : data.getJSONObject("sites").optJSONObject(user);
		// A missing validScope throws here once the other checks pass, and handle answers 500.
		boolean inside = site != null && f.get("relScope") != null && f.get("address") != null
				&& Double.parseDouble(f.get("relScope")) <= Double.parseDouble(f.get("validScope"));
		String message = site == null ? "未配置签到职场" : !inside ? "不在签到范围内" : "签到成功";
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		JSONObject reply = new JSONObject().put("success", inside).put("message", java.net.URLEncoder.encode(message, "UTF-8"));
		// only a sign-in that took place has its record
		return !inside ? reply : reply.put("resultData", new JSONObject().put("pname", data.getJSONObject("agents").optString(user)).put("signTime", time).put("pid", user));
	}

	/** The capture page's upload of a document's images: each image gets the id of its content. */
	private JSONObject captureUpload(Map<String, String> f) throws Exception {
		String[][] names = { { "front", "cardimgfrontid" }, { "back", "cardimgbackid" }, { "face", "cardimgfaceid" }, { "bankfront", "bcimgfrontid" },
				{ "bankno", "bcimgnoid" }, { "smile", "smileimgid" } };
		JSONObject info = new JSONObject();
		StringBuilder all = new StringBuilder();
		for (String[] n : names) {
			if (f.get(n[0]) != null && !f.get(n[0]).isEmpty()) {
				info.put(n[1], "img" + md5(f.get(n[0])).substring(0, 12));
				all.append(f.get(n[0]));
			}
		}
		if (all.length() == 0) {
			return new JSONObject().put("rtncode", 1).put("errmsg", "no image").put("rtninfo", info);
		}
		String documentid = f.get("documentid");
		info.put("documentid", documentid != null && !documentid.isEmpty() ? documentid : "doc" + md5(all.toString()).substring(0, 12));
		return new JSONObject().put("rtncode", 0).put("errmsg", "").put("rtninfo", info);
	}

	/** The ID number a request's Base64 biz_info names, when it is a valid resident ID (GB 11643 check digit). */
	static String idCardNo(String bizInfo) {
		try {
			String no = new JSONObject(new String(java.util.Base64.getDecoder().decode(bizInfo), StandardCharsets.UTF_8)).getString("id_card_no");
			int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			int sum = 0;
			// All 17 digits are read before the length check, so a shorter number throws and gives
			// null.
			for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
			return no.length() == 18 && "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17)) ? no : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The ID card's number and face photo, checked before the liveness check. */
	private JSONObject idCheck(JSONObject body) throws Exception {
		boolean ok = idCardNo(body.getString("biz_info")) != null && !body.optString("img_face").isEmpty() && !"null".equals(body.optString("img_face"));
		return new JSONObject().put("rtncode", ok ? 0 : 1).put("errmsg", ok ? "" : "身份证号或人像无效");
	}

	/** Liveness: the first photo (flag 2) of a valid ID card's holder, then a blink (flag 1) that is not the same shot. */
	private JSONObject liveness(JSONObject body) throws Exception {
		String no = idCardNo(body.getString("biz_info"));
		String image = body.optString("img_face");
		String flag = body.getString("flag");
		boolean ok = no != null && !image.isEmpty();
		if (ok && "2".equals(flag)) {
			// The flag-2 photo is kept in gestures under "face:" plus the ID number; a blink (flag
			// 1) fails until such a photo for the same number has come.
			gestures.put("face:" + no, image);
		} else if (ok) {
			ok = gestures.containsKey("face:" + no);
		}
		JSONObject info = new JSONObject();
		if (ok && "1".equals(flag)) {
			// the score: how much of the blink photo agrees with the first photo
			String first = gestures.get("face:" + no);
			int same = 0;
			while (same < Math.min(first.length(), image.length()) && first.charAt(same) == image.charAt(same)) same++;
			double score = Math.round(100.0 * same / Math.max(first.length(), image.length())) / 100.0;
			info.put("matching", score >= 0.5 ? "1" : "0").put("verify", "1").put("score", String.valueOf(score)).put("headImagePath", "/cims-face/head/" + md5(first) + ".jpg");
		}
		return new JSONObject().put("rtncode", ok ? 0 : 1).put("errmsg", ok ? "" : "人脸检测失败").put("rtninfo", info);
	}

	/** A document photo's upload: kept when its digest matches the image sent. */
	private JSONObject fileUpload(JSONObject body) throws Exception {
		JSONObject file = body.getJSONObject("file");
		String image = file.getString("imgdata");
		boolean intact = !image.isEmpty() && md5(image).equalsIgnoreCase(file.getString("filedigest"));
		JSONObject info = new JSONObject().put("documentid", body.optString("documentid")).put("errmsg", intact ? "" : "digest mismatch")
				.put("fileid", intact ? "file" + md5(image).substring(0, 12) : "");
		return new JSONObject().put("rtncode", intact ? 0 : 1).put("rtninfo", info);
	}

	private static Map<String, String> parseForm(String s) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
