/*
 * Each HTTP request is routed by path. Paths under /live/ and /archive/ go to an MJPEG loop, which
 * writes a generated JPEG and then sleeps 200 ms for as long as the owning session stays open.
 * Initialize checks Basic credentials against the configured users and opens a session. Other
 * commands need a known SessionId and go through perform, and reply wraps the resulting error name
 * and body in one XML Response envelope. An archive playback keeps a media clock that advances at
 * speed/100 of wall time and is rebased on each speed change, and stopping a manual recording
 * turns its start and stop times into an extra clip.
 */
package com.dorvivio.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * STAND-IN for a site's video middleware (a server that commands cameras), which cannot be had
 * here. JDK only. It serves the HTTP/XML requests the app sends, computing every reply from the
 * request and its own state (users, sites, cameras and archivers from a config file; sessions,
 * manual recording, PTZ positions and playback sessions kept in memory), and serves generated MJPEG
 * streams for live and archive video.
 *
 * Run: java MiddlewareStub.java PORT CONFIG_FILE (binds 127.0.0.1).
 */
public class MiddlewareStub {

	private static final UUID NO_SESSION = new UUID(0, 0);
	private static final long TICKS_AT_EPOCH = 621355968000000000L;
	private static final long HOUR_MS = 3600 * 1000L;

	static class Camera {
		final UUID id;
		final String name;
		final UUID siteId;
		final Set<String> flags;
		volatile boolean manualRecording;
		volatile int pan, tilt, zoom = 1;
		/** A movement command keeps the camera moving until one with every direction at Stop. */
		volatile boolean moving;

		Camera(String name, UUID siteId, Set<String> flags) {
			this.id = id("camera", name);
			this.name = name;
			this.siteId = siteId;
			this.flags = flags;
		}

		boolean has(String flag) {
			return flags.contains(flag);
		}

		boolean isRecording() {
			return has("recording") || manualRecording;
		}
	}

	static class Session {
		final UUID id = UUID.randomUUID();
		final String user;
		final Set<UUID> ptzCameras = ConcurrentHashMap.newKeySet();
		volatile double latitude, longitude;

		Session(String user) {
			this.user = user;
		}
	}

	static class Playback {
		final UUID id = UUID.randomUUID();
		final Camera camera;
		final Session session;
		long baseMediaMs;
		long baseWallMs = System.currentTimeMillis();
		int speed = 100;

		Playback(Camera camera, Session session, long startMs) {
			this.camera = camera;
			this.session = session;
			this.baseMediaMs = startMs;
		}

		synchronized long mediaTime() {
			return baseMediaMs + (System.currentTimeMillis() - baseWallMs) * speed / 100;
		}

		synchronized void setSpeed(int newSpeed) {
			baseMediaMs = mediaTime();
			baseWallMs = System.currentTimeMillis();
			speed = newSpeed;
		}
	}

	private final Map<String, String> m_users = new LinkedHashMap<>();
	private final Map<String, Date> m_loginTimes = new ConcurrentHashMap<>();
	private final Map<UUID, String> m_sites = new LinkedHashMap<>();
	private final Map<UUID, Camera> m_cameras = new LinkedHashMap<>();
	private final List<String> m_archivers = new ArrayList<>();
	private final Map<UUID, Session> m_sessions = new ConcurrentHashMap<>();
	private final Map<UUID, Playback> m_playbacks = new ConcurrentHashMap<>();
	/** Manual recordings that have ended, as [start, end] in ms, per camera. */
	private final Map<UUID, List<long[]>> m_manualClips = new ConcurrentHashMap<>();
	private final Map<UUID, Long> m_manualStarts = new ConcurrentHashMap<>();
	private final int m_statusRefreshInterval;
	private final int m_instantReplayInterval;
	private final long m_archiveStartMs;
	private HttpServer m_server;

	public MiddlewareStub(Reader config) throws IOException {
		Properties p = new Properties();
		p.load(config);
		m_statusRefreshInterval = Integer.parseInt(p.getProperty("StatusRefreshInterval", "60").trim());
		m_instantReplayInterval = Integer.parseInt(p.getProperty("InstantReplayInterval", "30").trim());
		// Cameras with the recording flag have recorded continuously since ArchiveHours ago.
		long archiveHours = Long.parseLong(p.getProperty("ArchiveHours", "48").trim());
		m_archiveStartMs = (System.currentTimeMillis() / HOUR_MS - archiveHours) * HOUR_MS;

		for (Map.Entry<String, String> e : numbered(p, "user.").entrySet()) {
			m_users.put(e.getKey(), e.getValue());
		}
		Map<String, UUID> siteIds = new HashMap<>();
		for (Map.Entry<String, String> e : numbered(p, "site.").entrySet()) {
			UUID siteId = id("site", e.getValue());
			siteIds.put(e.getKey(), siteId);
			m_sites.put(siteId, e.getValue());
		}
		for (String value : numbered(p, "camera.").values()) {
			String[] parts = value.split("\\|");
			Set<String> flags = new HashSet<>();
			for (String flag : parts[2].trim().toLowerCase().split("\\s+")) {
				flags.add(flag);
			}
			UUID siteId = siteIds.getOrDefault(parts[1].trim(), NO_SESSION);
			Camera camera = new Camera(parts[0].trim(), siteId, flags);
			m_cameras.put(camera.id, camera);
		}
		m_archivers.addAll(numbered(p, "archiver.").values());
	}

	/** Entries "prefix<key> = value" in key order (numeric keys sort as numbers). */
	private static Map<String, String> numbered(Properties p, String prefix) {
		Map<String, String> result = new TreeMap<>((a, b) -> a.matches("\\d+") && b.matches("\\d+")
				? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : a.compareTo(b));
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				result.put(key.substring(prefix.length()), p.getProperty(key).trim());
			}
		}
		return result;
	}

	/** The id of a configured site, camera, user, archiver or disk: derived from its name. */
	public static UUID id(String kind, String name) {
		return UUID.nameUUIDFromBytes((kind + ":" + name).getBytes(StandardCharsets.UTF_8));
	}

	public int start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext("/", this::handle);
		m_server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "middleware-stub");
			t.setDaemon(true);
			return t;
		}));
		m_server.start();
		return m_server.getAddress().getPort();
	}

	/** The PTZ camera's position: pan, tilt, zoom. */
	public int[] ptzPosition(UUID cameraId) {
		Camera camera = m_cameras.get(cameraId);
		return new int[] { camera.pan, camera.tilt, camera.zoom };
	}

	/** Whether the PTZ camera is still moving from its last movement command. */
	public boolean ptzMoving(UUID cameraId) {
		return m_cameras.get(cameraId).moving;
	}

	public void stop() {
		m_server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		try (Reader config = new FileReader(args[1])) {
			int port = new MiddlewareStub(config).start(Integer.parseInt(args[0]));
			System.out.println("Middleware stand-in listening on http://127.0.0.1:" + port);
		}
	}

	// ---------------------------------------- Requests ----------------------------------------

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> q = parse(query);
			// The PTZ movement request is a /PTZ call without an Action: "/PTZ?CameraGuid=...&Pan=...".
			if (path.equals("/PTZ") && !q.containsKey("Action")) {
				path = "/Move";
			}
			if (path.startsWith("/live/") || path.startsWith("/archive/")) {
				stream(exchange, path, q);
				return;
			}
			String command = path.substring(1);
			if (command.equals("Initialize")) {
				initialize(exchange, q);
				return;
			}
			Session session = m_sessions.get(uuid(q.get("SessionId")));
			if (session == null) {
				reply(exchange, 200, NO_SESSION, "InvalidSession", command, "");
				return;
			}
			String[] result = perform(command, q, session);
			reply(exchange, 200, session.id, result[0], command, result[1]);
		} catch (RuntimeException e) {
			reply(exchange, 400, NO_SESSION, "BadRequest", "", "");
		}
	}

	private void initialize(HttpExchange exchange, Map<String, String> q) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String user = null;
		if (auth != null && auth.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()),
					StandardCharsets.UTF_8).split(":", 2);
			if (credentials.length == 2 && credentials[1].equals(m_users.get(credentials[0]))) {
				user = credentials[0];
			}
		}
		if (user == null) {
			reply(exchange, 401, NO_SESSION, "AuthorizationFailed", "Initialize", "");
			return;
		}
		Session session = new Session(user);
		session.latitude = Double.parseDouble(q.getOrDefault("Latitude", "0"));
		session.longitude = Double.parseDouble(q.getOrDefault("Longitude", "0"));
		m_sessions.put(session.id, session);
		m_loginTimes.put(user, new Date());

		StringBuilder body = new StringBuilder("<Sites>");
		for (Map.Entry<UUID, String> site : m_sites.entrySet()) {
			body.append("<Site Name=\"").append(xml(site.getValue())).append("\" Id=\"").append(site.getKey()).append("\" />");
		}
		body.append("</Sites>").append(camerasXml()).append("<Configuration StatusRefreshInterval=\"")
				.append(m_statusRefreshInterval).append("\" InstantReplayInterval=\"").append(m_instantReplayInterval)
				.append("\" ExternalCapabilities=\"false\" SendGPS=\"true\" />");
		reply(exchange, 200, session.id, "None", "Initialize", body.toString());
	}

	/** The error name and the body for a request of an open session. */
	private String[] perform(String command, Map<String, String> q, Session session) {
		String base = "http://127.0.0.1:" + m_server.getAddress().getPort();
		Camera camera = m_cameras.get(uuid(q.get("CameraGuid")));
		switch (command) {
			case "GetCameras":
				return ok(camerasXml());
			case "GetUsers": {
				StringBuilder body = new StringBuilder("<Users>");
				for (String user : m_users.keySet()) {
					Date login = m_loginTimes.get(user);
					body.append("<User Name=\"").append(xml(user)).append("\" Id=\"").append(id("user", user))
							.append("\" LoginTime=\"").append(login == null ? "" : format(login.getTime())).append("\" />");
				}
				return ok(body.append("</Users>").toString());
			}
			case "GetArchivers":
				return ok(archiversXml());
			case "ReportLocation":
				session.latitude = Double.parseDouble(q.get("Latitude"));
				session.longitude = Double.parseDouble(q.get("Longitude"));
				return ok("");
			case "Stop":
				m_sessions.remove(session.id);
				return ok("");
			case "Archive": {
				Playback playback = m_playbacks.get(uuid(q.get("PlaybackSessionId")));
				if (playback == null || playback.session != session) {
					return error("ArgumentError");
				}
				playback.setSpeed(Integer.parseInt(q.get("Speed")));
				return ok("");
			}
			default:
				break;
		}
		if (camera == null) {
			return error("ArgumentError");
		}
		if (camera.has("ghost")) {
			return error("CameraIsGhost");
		}
		switch (command) {
			case "GetCamera":
				return ok(cameraXml(camera));
			case "StartLive":
				if (!camera.has("accessible")) {
					return ok("<LiveUrl><Url></Url><StreamStatus>CameraNotAccessible</StreamStatus></LiveUrl>");
				}
				return ok("<LiveUrl><Url>" + base + "/live/" + camera.id + "?SessionId=" + session.id
						+ "</Url><StreamStatus>Started</StreamStatus></LiveUrl>");
			case "QueryClips": {
				if (!camera.has("canplayback")) {
					return error("Unauthorized");
				}
				long from = parseTime(q.get("StartTime"));
				long to = parseTime(q.get("EndTime"));
				StringBuilder body = new StringBuilder("<Clips>");
				for (long[] clip : clips(camera)) {
					if (clip[1] > from && clip[0] < to) {
						body.append("<Clip CameraId=\"").append(camera.id).append("\" StartTime=\"").append(format(clip[0]))
								.append("\" EndTime=\"").append(format(clip[1])).append("\" IsCurrentlyRecording=\"")
								.append(clip[1] >= System.currentTimeMillis() - 1000).append("\" />");
					}
				}
				return ok(body.append("</Clips>").toString());
			}
			case "StartArchive": {
				if (!camera.has("canplayback")) {
					return error("Unauthorized");
				}
				String startTime = q.get("StartTime");
				long start = startTime.equals("instantreplay")
						? System.currentTimeMillis() - m_instantReplayInterval * 1000L : parseTime(startTime);
				Playback playback = new Playback(camera, session, start);
				m_playbacks.put(playback.id, playback);
				String end = q.containsKey("EndTime") ? q.get("EndTime") : format(System.currentTimeMillis());
				return ok("<ArchiveStream Url=\"" + base + "/archive/" + playback.id + "\" SessionId=\"" + playback.id
						+ "\" StreamStatus=\"Started\" StartTime=\"" + format(start) + "\" EndTime=\"" + end
						+ "\" CameraId=\"" + camera.id + "\" />");
			}
			case "Recording":
				if (!camera.has("canrecord")) {
					return error("Unauthorized");
				}
				boolean start = q.get("Action").equals("Start");
				if (start && !camera.manualRecording) {
					m_manualStarts.put(camera.id, System.currentTimeMillis());
				} else if (!start && camera.manualRecording) {
					m_manualClips.computeIfAbsent(camera.id, k -> new ArrayList<>())
							.add(new long[] { m_manualStarts.remove(camera.id), System.currentTimeMillis() });
				}
				camera.manualRecording = start;
				return ok("");
			case "PTZ":
				if (!camera.has("ptz")) {
					return error("CameraNotPTZ");
				}
				switch (q.get("Action")) {
					case "Start":
						session.ptzCameras.add(camera.id);
						return ok("");
					case "Stop":
						return session.ptzCameras.remove(camera.id) ? ok("") : error("PTZSessionNotFound");
					case "GoToPreset": {
						int preset = Integer.parseInt(q.get("PresetNumber"));
						camera.pan = (preset * 15) % 360;
						camera.tilt = 0;
						camera.zoom = 1;
						return ok("");
					}
					default:
						return error("ArgumentError");
				}
			case "Move":
				if (!camera.has("ptz")) {
					return error("CameraNotPTZ");
				}
				if (!session.ptzCameras.contains(camera.id)) {
					return error("PTZSessionNotFound");
				}
				camera.pan = Math.floorMod(camera.pan + direction(q.get("Pan"), "Right", "Left") * Integer.parseInt(q.get("PanSpeed")) / 10, 360);
				camera.tilt = Math.max(-90, Math.min(90, camera.tilt + direction(q.get("Tilt"), "Up", "Down") * Integer.parseInt(q.get("TiltSpeed")) / 10));
				camera.zoom = Math.max(1, Math.min(30, camera.zoom + direction(q.get("Zoom"), "Tele", "Wide") * Integer.parseInt(q.get("ZoomSpeed")) / 100));
				camera.moving = !(q.get("Pan").equals("Stop") && q.get("Tilt").equals("Stop") && q.get("Zoom").equals("Stop"));
				return ok("");
			default:
				return error("BadRequest");
		}
	}

	private static int direction(String value, String plus, String minus) {
		return value.equals(plus) ? 1 : value.equals(minus) ? -1 : 0;
	}

	/** The camera's recordings as [start, end] in ms: hourly clips when it records continuously, then its manual ones. */
	private List<long[]> clips(Camera camera) {
		List<long[]> clips = new ArrayList<>();
		long now = System.currentTimeMillis();
		if (camera.has("recording")) {
			for (long start = m_archiveStartMs; start < now; start += HOUR_MS) {
				clips.add(new long[] { start, Math.min(start + HOUR_MS, now) });
			}
		}
		clips.addAll(m_manualClips.getOrDefault(camera.id, new ArrayList<>()));
		Long manualStart = m_manualStarts.get(camera.id);
		if (manualStart != null) {
			clips.add(new long[] { manualStart, now });
		}
		return clips;
	}

	private static String[] ok(String body) {
		return new String[] { "None", body };
	}

	private static String[] error(String error) {
		return new String[] { error, "" };
	}

	private String camerasXml() {
		StringBuilder body = new StringBuilder("<Cameras>");
		for (Camera camera : m_cameras.values()) {
			body.append(cameraXml(camera));
		}
		return body.append("</Cameras>").toString();
	}

	private static String cameraXml(Camera c) {
		return "<Camera Name=\"" + xml(c.name) + "\" Id=\"" + c.id + "\" SiteId=\"" + c.siteId + "\" IsAccessible=\""
				+ c.has("accessible") + "\" IsRecording=\"" + c.isRecording() + "\" IsManualRecording=\"" + c.manualRecording
				+ "\" IsPTZEnabled=\"" + c.has("ptz") + "\" IsGhost=\"" + c.has("ghost") + "\" CanRecord=\"" + c.has("canrecord")
				+ "\" CanPlayback=\"" + c.has("canplayback") + "\" TimeZone=\"UTC\" />";
	}

	/** Config: name | accessible (true/false) | used/total containers of each disk, comma separated. */
	private String archiversXml() {
		StringBuilder body = new StringBuilder("<Archivers>");
		for (String archiver : m_archivers) {
			String[] parts = archiver.split("\\|");
			String name = parts[0].trim();
			body.append("<Archiver Name=\"").append(xml(name)).append("\" Id=\"").append(id("archiver", name))
					.append("\" IsAccessible=\"").append(Boolean.parseBoolean(parts[1].trim()))
					.append("\" ArchiverSpanStartUTC=\"").append(format(m_archiveStartMs))
					.append("\" ArchiverSpanEndUTC=\"").append(format(System.currentTimeMillis())).append("\"><Disks>");
			int n = 0;
			for (String disk : parts[2].split(",")) {
				String[] used = disk.trim().split("/");
				body.append("<Disk Id=\"").append(id("disk", name + "/" + n++)).append("\" UsedContainers=\"").append(used[0])
						.append("\" TotalContainers=\"").append(used[1]).append("\" ContainerSize=\"80\" Size=\"")
						.append(Long.parseLong(used[1]) * 80 * 1024 * 1024).append("\" />");
			}
			body.append("</Disks></Archiver>");
		}
		return body.append("</Archivers>").toString();
	}

	private static void reply(HttpExchange exchange, int status, UUID sessionId, String error, String command, String body)
			throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Response><Header><SessionId>" + sessionId
				+ "</SessionId><Error>" + error + "</Error><Command>" + command + "</Command></Header><Body>" + body
				+ "</Body></Response>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---------------------------------------- MJPEG streams ----------------------------------------

	/** /live/<cameraId>?SessionId= or /archive/<playbackId>: JPEG parts until the client leaves or the session ends. */
	private void stream(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
		UUID id = uuid(path.substring(path.lastIndexOf('/') + 1));
		Playback playback = path.startsWith("/archive/") ? m_playbacks.get(id) : null;
		Camera camera = playback != null ? playback.camera : m_cameras.get(id);
		Session session = playback != null ? playback.session : m_sessions.get(uuid(q.get("SessionId")));
		if (camera == null || session == null || !m_sessions.containsKey(session.id)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			while (m_sessions.containsKey(session.id)) {
				long time = playback != null ? playback.mediaTime() : System.currentTimeMillis();
				byte[] jpeg = frame(camera, time, playback);
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
						+ "\r\nX-Metadata: Timestamp=" + (time * 10000 + TICKS_AT_EPOCH) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(200);
			}
		} catch (IOException | InterruptedException e) {
			// The client closed the stream.
		}
	}

	private static byte[] frame(Camera camera, long time, Playback playback) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((camera.id.hashCode() & 0xff) / 255f, 0.5f, 0.35f));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		g.drawString(camera.name, 12, 30);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		g.drawString(format(time) + " UTC", 12, 60);
		g.drawString(playback != null ? "PLAYBACK x" + playback.speed / 100.0 : "LIVE", 12, 84);
		if (camera.has("ptz")) {
			g.drawString("PTZ pan " + camera.pan + " tilt " + camera.tilt + " zoom " + camera.zoom, 12, 108);
		}
		if (playback == null && camera.isRecording()) {
			g.setColor(Color.RED);
			g.fillOval(280, 14, 20, 20);
		}
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	// ---------------------------------------- Helpers ----------------------------------------

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> result = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return result;
	}

	private static UUID uuid(String value) {
		try {
			return UUID.fromString(value);
		} catch (RuntimeException e) {
			return NO_SESSION;
		}
	}

	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	static String format(long ms) {
		return dateFormat().format(new Date(ms));
	}

	private static long parseTime(String value) {
		try {
			return dateFormat().parse(value).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(value, e);
		}
	}

	private static String xml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
