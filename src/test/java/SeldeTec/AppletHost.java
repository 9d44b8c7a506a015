/*
 * Builds a SeldeTec_2 the way a browser host would, then lets tests repaint it into an off-screen
 * image while recording each string it draws, count pixels of a color, and read its private fields
 * by reflection. The constructor does all setup on the event thread through onEdt in a fixed
 * order: preferred size, add to the Frame, init, pack, paint, show, start. So image and strings
 * already hold a first paint when the constructor returns. Each later paint replaces both. close
 * disposes the Frame and must be called once a test is done with the host.
 */
package SeldeTec;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Joins a SeldeTec_2 to a host as a browser does: a stub of params, a Frame it sits in before
 * init, then init and show. All work on the applet runs on the event thread, as the host's would.
 */
class AppletHost
{
	/**
	 * Used both as the applet's preferred size and as the size of the image paint draws into.
	 * Rectangles passed to count must stay inside 620 by 340, or getRGB throws.
	 */
	static final int WIDTH = 620, HEIGHT = 340;

	final SeldeTec_2 applet = new SeldeTec_2();
	final Frame frame = new Frame();
	/** What the last paint drew: the image, and every string in drawing order. */
	BufferedImage image;
	final List<String> strings = new ArrayList<>();

	/** Params as name, value pairs; the document base is a page in the given folder. */
	AppletHost(File folder, String... params) throws Exception
	{
		// Pairs are read two at a time, so an odd count throws on the last name, and a repeated
		// name keeps its last value. Lookups in getParameter use the exact name, so the case must
		// match.
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
		// Only this page's URL is handed out and the page itself need not exist; tests write files
		// such as a sample file into folder, beside it.
		URL documentBase = new File(folder, "page.html").toURI().toURL();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return documentBase; }
			// The code base is the page URL itself, not its folder.
			public URL getCodeBase() { return documentBase; }
			public String getParameter(String name) { return map.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		// The applet is added to the Frame before init and painted before the frame is shown, so
		// the constructor's own paint fills image and strings for the first assertions.
		onEdt(() -> {
			applet.setPreferredSize(new Dimension(WIDTH, HEIGHT));
			frame.add(applet);
			applet.init();
			frame.pack();
			paint();
			frame.setVisible(true);
			applet.start();
		});
	}

	AppletHost(String... params) throws Exception
	{
		// A relative folder, resolved against the working directory.
		this(new File("target"), params);
	}

	/** params followed by more name, value pairs. */
	static String[] with(String[] params, String... more)
	{
		// Copies params with room for more, then appends more after them; neither input is
		// changed.
		String[] all = Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return all;
	}

	/** params followed by Sample0 to Sample7, each made from its index. */
	static String[] withEightSamples(String[] params, IntFunction<String> sample)
	{
		// Sixteen extra slots hold the eight name, value pairs. For example, sample.apply(2)
		// becomes the value of "Sample2".
		String[] all = Arrays.copyOf(params, params.length + 16);
		for (int i = 0; i < 8; ++i) {
			all[params.length + 2 * i] = "Sample" + i;
			all[params.length + 2 * i + 1] = sample.apply(i);
		}
		return all;
	}

	void close() throws Exception
	{
		onEdt(frame::dispose);
	}

	interface Action { void run() throws Exception; }

	/**
	 * Runs the action directly when already on the event thread, since invokeAndWait may not be
	 * called from that thread. Otherwise it waits for the action, and a checked exception from the
	 * action is carried out in thrown and rethrown on the caller's thread.
	 */
	static void onEdt(Action action) throws Exception
	{
		if (EventQueue.isDispatchThread()) {
			action.run();
			return;
		}
		Exception[] thrown = {null};
		EventQueue.invokeAndWait(() -> {
			try { action.run(); } catch (Exception e) { thrown[0] = e; }
		});
		if (thrown[0] != null) throw thrown[0];
	}

	/** Paints the whole applet, recording what it draws. */
	void paint() throws Exception
	{
		// A fresh image each time starts all black, so count sees only this paint's pixels.
		image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		strings.clear();
		Graphics g = image.getGraphics();
		// The Graphics comes from the image on the calling thread, but the applet paints on the
		// event thread through a Recorder wrapping it.
		onEdt(() -> applet.paint(new Recorder(g)));
	}

	/** Pixels of the color inside r in the last paint. */
	int count(Rectangle r, Color color)
	{
		// Compares packed ARGB values; getRGB on this image returns full alpha, so only opaque
		// colors can match. The count covers every pixel of r.
		int n = 0;
		for (int x = r.x; x < r.x + r.width; ++x)
			for (int y = r.y; y < r.y + r.height; ++y)
				if (image.getRGB(x, y) == color.getRGB()) ++n;
		return n;
	}

	/**
	 * Reads a private field of the applet by name, boxing primitives such as int to Integer. The
	 * cast to T is unchecked, so a wrong type fails only where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	<T> T get(String field) throws Exception
	{
		Field f = SeldeTec_2.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(applet);
	}

	/** Draws on g and notes each string drawn. */
	private class Recorder extends Graphics
	{
		/**
		 * Only the String form of drawString is recorded; attributed text is drawn but not noted.
		 * create wraps the new Graphics in another Recorder, so strings drawn through derived
		 * contexts are still recorded.
		 */
		private final Graphics g;
		Recorder(Graphics g) { this.g = g; }
		public void drawString(String str, int x, int y) { strings.add(str); g.drawString(str, x, y); }
		public void drawString(AttributedCharacterIterator it, int x, int y) { g.drawString(it, x, y); }
		public Graphics create() { return new Recorder(g.create()); }
		public void translate(int x, int y) { g.translate(x, y); }
		public Color getColor() { return g.getColor(); }
		public void setColor(Color c) { g.setColor(c); }
		public void setPaintMode() { g.setPaintMode(); }
		public void setXORMode(Color c) { g.setXORMode(c); }
		public Font getFont() { return g.getFont(); }
		public void setFont(Font font) { g.setFont(font); }
		public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
		public Rectangle getClipBounds() { return g.getClipBounds(); }
		public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
		public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
		public Shape getClip() { return g.getClip(); }
		public void setClip(Shape clip) { g.setClip(clip); }
		public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
		public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
		public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
		public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
		public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
		public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
		public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
		public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
		public void drawArc(int x, int y, int w, int h, int s, int a) { g.drawArc(x, y, w, h, s, a); }
		public void fillArc(int x, int y, int w, int h, int s, int a) { g.fillArc(x, y, w, h, s, a); }
		public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
		public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
		public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
		public boolean drawImage(Image i, int x, int y, ImageObserver o) { return g.drawImage(i, x, y, o); }
		public boolean drawImage(Image i, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(i, x, y, w, h, o); }
		public boolean drawImage(Image i, int x, int y, Color c, ImageObserver o) { return g.drawImage(i, x, y, c, o); }
		public boolean drawImage(Image i, int x, int y, int w, int h, Color c, ImageObserver o) { return g.drawImage(i, x, y, w, h, c, o); }
		public boolean drawImage(Image i, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) { return g.drawImage(i, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, o); }
		public boolean drawImage(Image i, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color c, ImageObserver o) { return g.drawImage(i, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, c, o); }
		public void dispose() { g.dispose(); }
	}
}
