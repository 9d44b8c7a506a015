/*
 * Tests that SeldeTec_2 reads samples from Sample params or from a file beside the page, fills
 * gaps in time with empty samples, builds its subcaption, and draws caption, legend, dates, times
 * and readout values. Format and the chart's shortened number strings are checked directly. Each
 * test builds an AppletHost, reads private fields through get, and checks the recorded strings.
 * The After method closes whichever host is still open.
 */
package SeldeTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartTest
{
	/**
	 * Gives each test a new empty folder to act as the page's folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppletHost host;

	@After
	public void close() throws Exception
	{
		// Tests that open a second host close the first themselves; only the last one is left for
		// this.
		if (host != null) host.close();
	}

	/**
	 * Start time 480 with interval 60 gives samples at 480, 540 and 600 and an end time of 660.
	 * For example, 480 / 60 = 8 is shown as 08:00am. The second plot is Pct, so 2117 is read out
	 * as 21.17%.
	 */
	private static final String[] HOURLY = {
		"Caption", "Calls by hour", "NumPlots", "2", "PlotLabels", "Calls,Answered", "PlotTypes", "Num,Pct",
		"StartDate", "12/21/2026", "NumDays", "1", "StartTime", "480", "EndTime", "660", "TimeInterval", "60",
		"NumSamples", "3",
	};

	private void assertHourlySamples() throws Exception
	{
		assertEquals(3, (int) host.get("m_nNumSamples"));
		assertArrayEquals(new int[] {0, 0, 0}, Arrays.copyOf((int[]) host.get("m_nSampleDays"), 3));
		// The times array holds one more entry than there are samples: the end time, 600 + 60 =
		// 660. Both arrays may be longer than the used part, so only their first entries are
		// compared.
		assertArrayEquals(new int[] {480, 540, 600, 660}, Arrays.copyOf((int[]) host.get("m_nSampleTimes"), 4));
		float[][] samples = host.get("m_nSamples");
		assertArrayEquals(new float[] {20, 2117}, samples[0], 0);
		assertArrayEquals(new float[] {30, 1697}, samples[1], 0);
		assertArrayEquals(new float[] {10, 1885}, samples[2], 0);
	}

	@Test
	public void sampleParamsAreReadAndTheFirstPageShowsThem() throws Exception
	{
		host = new AppletHost(AppletHost.with(HOURLY, "Sample0", "0,480,20,2117", "Sample1", "0,540,30,1697", "Sample2", "0,600,10,1885"));
		assertHourlySamples();

		// Caption, legend, the day above the bars, each sample's start time and the end time,
		// and the first sample's values in the readout.
		assertTrue(host.strings.containsAll(Arrays.asList("Calls by hour", "Calls", "Answered", "12/21/2026",
				"08:00am", "09:00am", "10:00am", "11:00am", "20.0", "21.17%")));
		// The bounds of the first sample, where the test expects both pure green and pure blue
		// pixels.
		Rectangle first = ((Rectangle[]) host.get("m_rcSamples"))[0];
		assertTrue(host.count(first, new Color(0, 255, 0)) > 0);
		assertTrue(host.count(first, new Color(0, 0, 255)) > 0);
	}

	@Test
	public void sampleFileIsReadBesideThePageAndAMissingOneLeavesAnEmptyChart() throws Exception
	{
		// The file has a comment line, spaces around a field, a trailing comment, and a record
		// split across two lines ("0,600," then "10,1885"). The samples must still match the param
		// version exactly.
		Files.writeString(new File(folder.getRoot(), "samples.txt").toPath(),
				"// day, time, calls, answered\n0,480,20,2117\n0, 540 ,30,1697 // second\n0,600,\n10,1885\n");
		host = new AppletHost(folder.getRoot(), AppletHost.with(HOURLY, "SampleFile", "samples.txt"));
		assertHourlySamples();
		// A readable file adds no Label. A missing one leaves no samples, still draws the caption,
		// and shows one sized Label naming the file.
		assertTrue(labels().isEmpty());
		host.close();

		host = new AppletHost(folder.getRoot(), AppletHost.with(HOURLY, "SampleFile", "missing.txt"));
		assertEquals(0, (int) host.get("m_nNumSamples"));
		assertTrue(host.strings.contains("Calls by hour"));
		List<Label> labels = labels();
		assertEquals(1, labels.size());
		Label error = labels.get(0);
		assertTrue(error.isShowing() && error.getWidth() > 0 && error.getHeight() > 0);
		assertTrue(error.getText(), error.getText().endsWith(": missing.txt"));
	}

	private List<Label> labels()
	{
		List<Label> labels = new ArrayList<>();
		for (Component c : host.applet.getComponents()) if (c instanceof Label) labels.add((Label) c);
		return labels;
	}

	@Test
	public void aTimeGapInsertsOneHoleButMidnightAndDailyIntervalsDoNot() throws Exception
	{
		host = new AppletHost("NumPlots", "1", "PlotTypes", "Num", "StartDate", "12/21/2026", "TimeInterval", "60", "NumSamples", "4",
				"Sample0", "0,540,1", "Sample1", "0,720,2", "Sample2", "0,1380,3", "Sample3", "1,0,4");
		// The samples at 540, 720, 1380 and next-day 0 come 60 minutes apart only across midnight.
		// The 180-minute gap after 540 gets one hole at 600, and the gap after 720 gets one hole
		// at 780, so 4 samples become 6. Each hole has day -1 and value 0, and the times end with
		// 60 as the end time.
		assertEquals(6, (int) host.get("m_nNumSamples"));
		assertArrayEquals(new int[] {0, -1, 0, -1, 0, 1}, Arrays.copyOf((int[]) host.get("m_nSampleDays"), 6));
		assertArrayEquals(new int[] {540, 600, 720, 780, 1380, 0, 60}, Arrays.copyOf((int[]) host.get("m_nSampleTimes"), 7));
		float[][] samples = host.get("m_nSamples");
		assertEquals(0, samples[1][0], 0);
		assertEquals(2, samples[2][0], 0);
		assertEquals(4, samples[5][0], 0);
		host.close();

		// With a daily interval, days 0 and 2 stay two samples with no hole between them, and both
		// dates are drawn.
		host = new AppletHost("NumPlots", "1", "PlotTypes", "Num", "TimeInterval", "1440", "NumSamples", "2",
				"StartDate", "12/21/2026", "Sample0", "0,0,1", "Sample1", "2,0,2");
		assertEquals(2, (int) host.get("m_nNumSamples"));
		assertTrue(host.strings.containsAll(Arrays.asList("12/21/2026", "12/23/2026")));
	}

	/**
	 * Opens a host with only the time params and returns its subcaption; a non-empty one must also
	 * have been drawn.
	 */
	private String subcaption(String interval, String days, String start, String end) throws Exception
	{
		host = new AppletHost("TimeInterval", interval, "NumDays", days, "StartTime", start, "EndTime", end);
		String subcaption = host.get("m_strSubcaption");
		if (!subcaption.isEmpty()) assertTrue(host.strings.contains(subcaption));
		host.close();
		return subcaption;
	}

	@Test
	public void subcaptionNamesTheDaysAndTheTimeRange() throws Exception
	{
		// Interval 0 over several days gives the day count and the time range; an end time of 0
		// drops the range, one day drops the count, and both together leave it empty. Interval
		// 1440 keeps only the range, and 60 gives nothing. For example, 1020 / 60 = 17 is 05:00pm
		// and 750 is 12:30pm.
		assertEquals("(3 Days, 08:00am - 05:00pm)", subcaption("0", "3", "480", "1020"));
		assertEquals("(3 Days)", subcaption("0", "3", "480", "0"));
		assertEquals("(12:00am - 12:30pm)", subcaption("0", "1", "0", "750"));
		assertEquals("", subcaption("0", "1", "480", "0"));
		assertEquals("(08:00am - 05:00pm)", subcaption("1440", "3", "480", "1020"));
		assertEquals("", subcaption("60", "3", "480", "1020"));
	}

	@Test
	public void formatFollowsPrintfAndValuesShortenLargeNumbers() throws Exception
	{
		assertEquals("07", new Format("%02d").form(7));
		assertEquals("09:", new Format("%02d:").form(9));
		// "%0.1f" loses its width-less '0' flag, keeping precision 1.
		assertEquals("3.1", new Format("%0.1f").form(3.14159));
		assertEquals("12.50", new Format("%0.2f").form(12.5));
		assertEquals("1234", new Format("%0.0f").form(1234.4));
		// printf rounds a tie to even.
		assertEquals("0.2", new Format("%0.1f").form(0.25));

		SeldeTec_2 chart = new SeldeTec_2();
		// The cases show three significant digits cut rather than rounded: 2567890 gives 2.56e6
		// and -12375 gives -12.3e3. Percent values are hundredths, so 25000 gives 250.0% and -1234
		// gives -12.34%.
		assertEquals("2.56e6", chart.makeString(2567890));
		assertEquals("-12.3e3", chart.makeString(-12375));
		assertEquals("250.0%", chart.makePctString(25000));
		assertEquals("-12.34%", chart.makePctString(-1234));
	}
}
