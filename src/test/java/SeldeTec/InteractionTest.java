/*
 * Drives SeldeTec_2's listeners on the event thread: plot checkboxes, the scrollbar and mouse
 * presses. The tests check the fields these update and the strings and pixels of the next paint.
 * They also cover compare mode, where start dates are drawn above compare dates and readouts carry
 * a sign. Each test builds its own AppletHost, which the After method closes.
 */
package SeldeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class InteractionTest
{
	private AppletHost host;

	@After
	public void close() throws Exception
	{
		if (host != null) host.close();
	}

	/** Eight hourly samples of one plot, 13 to 83. */
	private void openHourly() throws Exception
	{
		String[] params = {"NumPlots", "1", "PlotLabels", "Calls", "PlotTypes", "Num", "StartDate", "12/21/2026",
			"TimeInterval", "60", "NumSamples", "8"};
		// Sample i is at 480 + 60i with value 10i + 13. For example, sample 2 is at 600 (10:00am)
		// with 33.
		host = new AppletHost(AppletHost.withEightSamples(params, i -> "0," + (480 + 60 * i) + "," + (10 * i + 13)));
	}

	@Test
	public void uncheckingAPlotRecomputesSamplesPerPageAndAxisMaxima() throws Exception
	{
		String[] params = {"NumPlots", "6", "PlotLabels", "A,B,C,D,E,F", "PlotTypes", "Num,Num,Num,Num,Num,Pct",
			"StartDate", "12/21/2026", "TimeInterval", "1440", "NumSamples", "8"};
		// Each day's sample gives plot A 300, plots B to E 30, and the Pct plot F 2000.
		host = new AppletHost(AppletHost.withEightSamples(params, i -> i + ",0,300,30,30,30,30,2000"));
		// Six plots of six samples pass the 32 bars a page allows.
		assertEquals(5, (int) host.get("m_nNumSamplesPerPage"));
		// The left maximum of 500 comes from A's 300, and the right one from F's 2000. After A and
		// F are unchecked, the left maximum drops to 50 for the remaining 30s and the right one to
		// 0.
		assertEquals(500, (float) host.get("m_nLeftMax"), 0);
		assertEquals(2000, (float) host.get("m_nRightMax"), 0);
		Rectangle graph = host.applet.m_rcGraph;
		assertTrue(host.count(graph, new Color(0, 255, 0)) > 0);

		for (int plot : new int[] {0, 5}) {
			Checkbox checkbox = ((Checkbox[]) host.get("m_PlotCheckboxes"))[plot];
			// Checkbox.setState fires no ItemEvent when called from code, so the test calls
			// itemStateChanged itself with the matching event.
			AppletHost.onEdt(() -> {
				checkbox.setState(false);
				host.applet.itemStateChanged(new ItemEvent(checkbox, ItemEvent.ITEM_STATE_CHANGED, checkbox, ItemEvent.DESELECTED));
			});
		}
		assertEquals(6, (int) host.get("m_nNumSamplesPerPage"));
		assertEquals(50, (float) host.get("m_nLeftMax"), 0);
		assertEquals(0, (float) host.get("m_nRightMax"), 0);
		host.paint();
		assertEquals(0, host.count(graph, new Color(0, 255, 0)));
	}

	@Test
	public void movingTheScrollbarChangesTheFirstSampleShown() throws Exception
	{
		openHourly();
		Scrollbar scrollbar = host.get("m_Scrollbar");
		// Eight samples with six to a page leave 2 as the last left position.
		assertEquals(2, scrollbar.getMaximum() - scrollbar.getVisibleAmount());
		AppletHost.onEdt(() -> {
			scrollbar.setValue(2);
			host.applet.adjustmentValueChanged(new AdjustmentEvent(scrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 2));
		});
		// Starting the page at sample 2 shows 10:00am through the end time 960 (04:00pm) and no
		// longer 09:00am, and the readout shows sample 2's 33.0.
		assertEquals(2, (int) host.get("m_nScrollbarPos"));
		// The highlight on the first sample moves with the page's left edge.
		assertEquals(2, (int) host.get("m_nHilitePos"));
		host.paint();
		assertTrue(host.strings.containsAll(Arrays.asList("10:00am", "04:00pm", "33.0")));
		assertFalse(host.strings.contains("09:00am"));
	}

	private void assertStartDatesAboveCompareDates()
	{
		List<String> strings = host.strings;
		// Requires each start date to be recorded before its compare date, and to be drawn at all.
		assertTrue(strings.indexOf("12/14/2026") >= 0 && strings.indexOf("12/14/2026") < strings.indexOf("12/07/2026"));
		assertTrue(strings.indexOf("12/15/2026") >= 0 && strings.indexOf("12/15/2026") < strings.indexOf("12/08/2026"));
	}

	private void press(int x, int y) throws Exception
	{
		// Sent through dispatchEvent so the applet's own mouse handling gets the press, then
		// repainted so strings reflect the result.
		AppletHost.onEdt(() -> host.applet.dispatchEvent(new MouseEvent(host.applet, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
		host.paint();
	}

	@Test
	public void pressingASampleReadsItsValuesAndPressingElsewhereClearsThem() throws Exception
	{
		openHourly();
		Rectangle third = ((Rectangle[]) host.get("m_rcSamples"))[2];
		// Pressing the middle of the third sample highlights index 2 and reads out 33.0. Pressing
		// at (1,1), outside every sample, clears the highlight to -1 and removes the readout.
		press(third.x + third.width / 2, third.y + third.height / 2);
		assertEquals(2, (int) host.get("m_nHilitePos"));
		assertTrue(host.strings.contains("33.0"));

		press(1, 1);
		assertEquals(-1, (int) host.get("m_nHilitePos"));
		assertFalse(host.strings.contains("33.0"));
	}

	/**
	 * Two daily samples with negative values. The first day reads out as "+42.0" and -310 as
	 * "-3.10%", each with a sign.
	 */
	private static final String[] COMPARE = {"Compare", "true", "NumPlots", "2", "PlotLabels", "Calls,Answered",
		"PlotTypes", "Num,Pct", "TimeInterval", "1440", "NumSamples", "2", "Sample0", "0,0,42,-310", "Sample1", "1,0,-17,125"};

	@Test
	public void compareModeShowsBothDatesAndSignedReadouts() throws Exception
	{
		host = new AppletHost(AppletHost.with(COMPARE, "StartDate", "12/14/2026", "CompareDate", "12/07/2026"));
		assertStartDatesAboveCompareDates();
		assertTrue(host.strings.containsAll(Arrays.asList("+42.0", "-3.10%", "0")));
		host.close();

		// The same dates given as DatesLeft and DatesRight, each packing two eight-digit dates,
		// must draw the same way as StartDate and CompareDate.
		host = new AppletHost(AppletHost.with(COMPARE, "DatesLeft", "2026121420261215", "DatesRight", "2026120720261208"));
		assertStartDatesAboveCompareDates();
		Rectangle second = ((Rectangle[]) host.get("m_rcSamples"))[1];
		press(second.x + second.width / 2, second.y + 5);
		assertTrue(host.strings.containsAll(Arrays.asList("-17.0", "+1.25%")));
	}
}
