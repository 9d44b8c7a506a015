/*
 * Stand-in for a browser's applet host, for the example pages only. It reads one HTML page, takes
 * its <applet code=... width=... height=...> tag and the <param name=... value=...> tags inside
 * it, and runs that applet in a Frame of the page's size. Parameter names match without regard to
 * case, the document base is the page's URL and the code base is the page's folder. Run it with
 * the JDK's single-file launch against the built classes:
 *   java -cp target/classes example/AppletViewer.java example/chart.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer
{
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	// Attribute names of one tag, lower-cased, mapped to their values with any quotes removed.
	static Map<String, String> attributes(String tag)
	{
		Map<String, String> map = new HashMap<>();
		Matcher m = ATTRIBUTE.matcher(tag);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			map.put(m.group(1).toLowerCase(Locale.ROOT), value);
		}
		return map;
	}

	public static void main(String[] args) throws Exception
	{
		File page = new File(args[0]).getAbsoluteFile();
		String html = Files.readString(page.toPath());
		Matcher applet = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		if (!applet.find()) throw new IllegalArgumentException("No <applet> tag in " + page);
		Map<String, String> tag = attributes(applet.group(1));
		Map<String, String> params = new HashMap<>();
		Matcher param = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(applet.group(2));
		while (param.find()) {
			Map<String, String> a = attributes(param.group(1));
			params.put(a.get("name").toLowerCase(Locale.ROOT), a.get("value"));
		}

		URL documentBase = page.toURI().toURL();
		URL codeBase = page.getParentFile().toURI().toURL();
		String code = tag.get("code").replaceAll("\\.class$", "").replace('/', '.');
		Applet a = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		a.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return documentBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return params.get(name.toLowerCase(Locale.ROOT)); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});

		System.out.println(a.getAppletInfo());
		String[][] info = a.getParameterInfo();
		if (info != null) for (String[] row : info) System.out.println(String.join("\t", row));

		// The applet goes into its Frame before init, which looks for that Frame among its parents.
		Frame frame = new Frame(code);
		a.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height"))));
		frame.add(a);
		a.init();
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				a.stop();
				a.destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		a.start();
	}
}
