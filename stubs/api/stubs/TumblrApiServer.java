/*
 * Stand-in for the Tumblr API server (api.tumblr.com), which can't be had here. It serves over
 * HTTPS on 127.0.0.1:443 what Jumblr asks of it, computed from a folder: the folder is the user,
 * each sub-folder a blog, each image file in a blog a photo post and each .txt file a text post.
 * The image files themselves are served at the URLs that the posts give.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Paths under /photos/ are served without an authorization check, and every other path gets a JSON
 * body with meta and response. Authorization only needs the text oauth_token= in the Authorization
 * header, with no signature check, unlike the Tumblr API, which verifies OAuth-signed requests.
 * Posts ignore query parameters and come all at once, where Tumblr pages them by limit and offset.
 * Post ids restart at 1 in each blog, unlike Tumblr's ids, which are unique.
 */
public class TumblrApiServer {
	public static final String KEY_STORE = "stubs/api.tumblr.com.p12";
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final String PHOTO_URL = "https://api.tumblr.com/photos/";
	private static final int SMALL_WIDTH = 75;

	private final File root;
	private final HttpsServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public TumblrApiServer(File root) throws Exception {
		this.root = root;
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEY_STORE)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/photos/")) {
				servePhoto(exchange, path.substring("/photos/".length()).split("/"));
				return;
			}
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.contains("oauth_token=")) {
				sendJson(exchange, 401, "Not Authorized", new ArrayList<Object>());
			} else if (path.equals("/v2/user/info")) {
				sendJson(exchange, 200, "OK", map("user", userInfo()));
			} else if (path.matches("/v2/blog/[^/]+\\.tumblr\\.com/posts")) {
				File blog = new File(root, path.substring("/v2/blog/".length(), path.indexOf(".tumblr.com")));
				if (blog.isDirectory()) {
					sendJson(exchange, 200, "OK", map("posts", posts(blog)));
				} else {
					sendJson(exchange, 404, "Not Found", new ArrayList<Object>());
				}
			} else {
				sendJson(exchange, 404, "Not Found", new ArrayList<Object>());
			}
		} finally {
			exchange.close();
		}
	}

	/** parts: blog, size label, file name. */
	private void servePhoto(HttpExchange exchange, String[] parts) throws IOException {
		// The size label in parts[1] is ignored, so the 75-pixel URL returns the full original
		// file, where Tumblr serves a scaled copy at such a URL.
		File file = parts.length == 3 ? new File(new File(root, parts[0]), parts[2]) : null;
		if (file == null || !isImage(file)) {
			sendJson(exchange, 404, "Not Found", new ArrayList<Object>());
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "image/" + extension(file));
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Map<String, Object> userInfo() {
		List<Object> blogs = new ArrayList<Object>();
		for (File blog : sorted(root)) {
			if (blog.isDirectory()) {
				Map<String, Object> entry = map("name", blog.getName());
				entry.put("title", blog.getName());
				entry.put("posts", sorted(blog).length);
				blogs.add(entry);
			}
		}
		Map<String, Object> user = map("name", root.getName());
		user.put("blogs", blogs);
		return user;
	}

	private List<Object> posts(File blog) throws IOException {
		List<Object> posts = new ArrayList<Object>();
		long id = 0;
		for (File file : sorted(blog)) {
			id++;
			Map<String, Object> post = map("id", id);
			post.put("blog_name", blog.getName());
			if (isImage(file)) {
				post.put("type", "photo");
				post.put("photos", Arrays.asList(photo(blog, file)));
			} else if (extension(file).equals("txt")) {
				post.put("type", "text");
				post.put("body", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} else {
				continue;
			}
			posts.add(post);
		}
		return posts;
	}

	private Map<String, Object> photo(File blog, File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		int width = image == null ? 0 : image.getWidth();
		int height = image == null ? 0 : image.getHeight();
		String url = PHOTO_URL + blog.getName() + "/";
		Map<String, Object> original = size(url + "original/" + file.getName(), width, height);
		int smallWidth = Math.min(width, SMALL_WIDTH);
		int smallHeight = width == 0 ? 0 : height * smallWidth / width;
		Map<String, Object> small = size(url + SMALL_WIDTH + "/" + file.getName(), smallWidth, smallHeight);
		Map<String, Object> photo = map("caption", "");
		photo.put("original_size", original);
		photo.put("alt_sizes", Arrays.asList(original, small));
		return photo;
	}

	private static Map<String, Object> size(String url, int width, int height) {
		Map<String, Object> size = map("url", url);
		size.put("width", width);
		size.put("height", height);
		return size;
	}

	private static void sendJson(HttpExchange exchange, int status, String msg, Object response) throws IOException {
		Map<String, Object> meta = map("status", status);
		meta.put("msg", msg);
		Map<String, Object> body = map("meta", meta);
		body.put("response", response);
		byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private static File[] sorted(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static boolean isImage(File file) {
		return file.isFile() && Arrays.asList("png", "jpg", "jpeg", "gif", "bmp").contains(extension(file));
	}

	private static String extension(File file) {
		String name = file.getName();
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
	}
}
