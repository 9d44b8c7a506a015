/*
 * Draws a paged bar chart of per-plot sample values. init reads applet parameters and sample rows,
 * either from Sample<n> parameters or from a file fetched relative to the document, and inserts a
 * hole entry wherever consecutive samples are not one interval apart. It then builds one checkbox
 * per plot and a scrollbar. onLegendCheck is the shared recompute step: it counts checked plots,
 * picks how many samples fit on a page, clamps the scroll position and derives the left and right
 * y-axis maxima. It runs at startup and after each checkbox change. paint lays out fonts and
 * rectangles once through paintInit, then draws the caption, both y-axes, the visible samples with
 * their date or time labels, and the legend with its value readout, while scrollbar, checkbox and
 * mouse handlers repaint only the regions they change.
 */
package SeldeTec;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class SeldeTec_2 extends Applet  implements ItemListener, AdjustmentListener
{

	/**
	 * When true, the graph is split at its middle grid line: bars rise for positive values and
	 * hang for negative ones, the axes read from -max to +max, and positive readouts get a plus
	 * sign.
	 */
	private boolean m_bCompare = false;
	private String m_strCaption = "";
	private String m_strLeftAxisLabel = "";
	private String m_strRightAxisLabel = "";
	private int m_nNumPlots = 0;
	private String m_strPlotLabels = "";
	private String m_strStartDate = "";
	private String m_strCompareDate = "";
	private int m_nNumDays = 0;
	/**
	 * Minutes since midnight, as makeTimeString reads them; an EndTime of 0 leaves the time range
	 * out of the subcaption.
	 */
	private int m_nStartTime = 0;
	private int m_nEndTime = 0;
	/**
	 * 0 and MinsPerDay put dates below the graph, one per sample; any other value puts clock times
	 * on sample boundaries below and a day bar above.
	 */
	private int m_nTimeInterval = 0;  // minutes per sample
	/**
	 * Read from NumSamples, then replaced at the end of init by the count of stored entries,
	 * inserted holes included.
	 */
	private int m_nNumSamples = 0;
	private String m_SampleFile = "";
	private String m_strPlotTypes = "";
	
	private final String PARAM_Compare = "Compare";
	private final String PARAM_Caption = "Caption";
	private final String PARAM_LeftAxisLabel = "LeftAxisLabel";
	private final String PARAM_RightAxisLabel = "RightAxisLabel";
	private final String PARAM_NumPlots = "NumPlots";
	private final String PARAM_PlotLabels = "PlotLabels";
	private final String PARAM_StartDate = "StartDate";
	private final String PARAM_NumDays = "NumDays";
	private final String PARAM_CompareDate = "CompareDate";
	private final String PARAM_StartTime = "StartTime";
	private final String PARAM_EndTime = "EndTime";
	private final String PARAM_TimeInterval = "TimeInterval";
	private final String PARAM_NumSamples = "NumSamples";
	private final String PARAM_PlotTypes = "PlotTypes";
	private final String PARAM_SampleFile = "SampleFile";

	private final String PARAM_DatesLeft = "DatesLeft";
	private String m_strDatesLeft = null;
	private final String PARAM_DatesRight = "DatesRight";
	private String m_strDatesRight = null;
	/**
	 * Set only when both DatesLeft and DatesRight are given; day indexes then pick entries from
	 * those lists instead of offsetting the start or compare date.
	 */
	boolean m_bDateLists = false;

	/**
	 * Divisor that turns a stored percent value into the shown one, so 1234 shows as 12.34%.
	 */
	private static final long PctMult = 100;
	/**
	 * Upper bound on checked plots times samples per page; onLegendCheck lowers the samples per
	 * page until the product fits.
	 */
	private static final int MaxPlotsPerPage = 32;
	/**
	 * Also the length of m_rcSamples, so no page can show more samples than this.
	 */
	private static final int MaxSamplesPerPage = 6;

	private static final int MinsPerDay = 24 * 60;
	private static final int MinsPerHour = 60;
	private static final int HoursPerDay = 24;
	
	private Font m_FontSmall;             //  Helvetica 11
	private FontMetrics m_FmSmall;        

	private Font m_FontSmallBold;         //  Helvetica 11 Bold
	private FontMetrics m_FmLargeBold;
	
	private Font m_FontLargeBold;         //  Helvetica 12 Bold
	private FontMetrics m_FmSmallBold;

	private Font m_FontCaption;
	private FontMetrics m_FmCaption;

	private Font m_FontAxisLabel;
	private FontMetrics m_FmAxisLabel;

	private Font m_FontAxisTick;
	private FontMetrics m_FmAxisTick;

	private Font m_FontLegend; 
	private FontMetrics m_FmLegend;

	private Font m_FontSubcaption; 
	private FontMetrics m_FmSubcaption;

	private Font m_FontTime; 
	private FontMetrics m_FmTime;

	private Font m_FontValues; 
	private FontMetrics m_FmValues;

	/**
	 * Layout geometry computed once in paintInit from the applet size; the repaint helpers reuse
	 * it to invalidate a single region.
	 */
	Dimension m_dimClient;
	Rectangle m_rcMargin;
	Rectangle m_rcGraph;
	Point m_ptCaption;
	Point m_ptSubcaption;
	Rectangle m_rcLegend;
	Rectangle m_rcValues;
	Rectangle m_rcScrollbar;

	/**
	 * Extra pixels between legend rows; paintInit lowers it to 0 or -3 when the plots do not fit,
	 * and drawLegend, the checkbox positions and the values box all use it so rows stay aligned.
	 */
	int m_nLegendSpace = 2;

	private Checkbox[] m_PlotCheckboxes = null;
	/**
	 * Per plot: 1 for Pct, 2 for Count and 0 for anything else, parsed from PlotTypes.
	 */
	private int[] m_nPlotTypes = null;
	/**
	 * Day index of each stored entry, or -1 for an inserted hole; sized twice the declared sample
	 * count so each sample can be preceded by one hole.
	 */
	private int[] m_nSampleDays = null;
	/**
	 * Minute of each entry, plus one slot past the last entry that holds the end time
	 * drawBottomTime prints at the right edge of the final page.
	 */
	private int[] m_nSampleTimes = null;
	/**
	 * Indexed [entry][plot]; hole entries keep their zero values.
	 */
	private float[][] m_nSamples = null;
	private float m_nLeftMax = 0;    // always >= 0, = 0 if no checked plot of that axis type has values
	private float m_nRightMax = 0;
	
	/**
	 * Samples shown on one page, set by onLegendCheck to between 1 and MaxSamplesPerPage.
	 */
	private int m_nNumSamplesPerPage = 0;
	private int m_nPlotsOn = 0;
	/**
	 * Screen rectangles indexed by position on the page (0 is the leftmost), not by sample index.
	 */
	private Rectangle[] m_rcSamples = null;
	private Scrollbar m_Scrollbar;
	// Shown when the SampleFile can't be read; paintInit places it above the graph.
	private Label m_LabelError;
	/**
	 * Index of the first visible sample, kept equal to the scrollbar value.
	 */
	private int m_nScrollbarPos = 0;

	/**
	 * Absolute sample index of the highlighted sample, or -1 for none; when it lies off the
	 * current page no outline or values are drawn for it.
	 */
	private int m_nHilitePos = -1;
	private boolean m_bPaintIsInitd = false;
	private boolean m_bSampleOverflow = false;  // global set after a call to getSampleHeight()

	private GregorianCalendar m_dtStartDate;
	private GregorianCalendar m_dtCompareDate;

	private String m_strSubcaption = "";
	
	//////////////////////////////////////////////////////////////////////
	// draw a dashed notch through the x-axis for a missing time block

	void drawHole(Graphics g, int x)
	{
		// Lays a short light gray segment over the x-axis, then two white and two gray diagonals
		// one pixel apart to form a break mark centred on x, and restores the caller's color.
		Color color = g.getColor();
		g.setColor(Color.lightGray);
		int left = x - 2;
		int right = x+2;
		int y = m_rcGraph.y + m_rcGraph.height-1;
		g.drawLine(left, y, right, y);
		
		left -= 4;  int bottom = y+4;  int top = y-4;
		g.setColor(Color.white);
		g.drawLine(left, bottom, right, top);
		left += 5;  right += 5;
		g.drawLine(left, bottom, right, top);
		g.setColor(Color.gray);
		left -= 4;  right -= 4;
		g.drawLine(left, bottom, right, top);
		left += 5;  right += 5;
		g.drawLine(left, bottom, right, top);

		g.setColor(color);
	}
	
	
	//////////////////////////////////////////////////////////////////////

	public void stop() {
	}

	void drawLeftYaxis(Graphics g)
	{
		// With no checked type 0 plot holding values, the left axis label and ticks are left
		// blank.
		if (m_nLeftMax == 0) return;
		int nYmax = drawAxisLabel(g, m_strLeftAxisLabel, m_rcMargin.x, m_rcGraph.y);  // nYmax is bottom of label

		g.setFont(m_FontAxisTick);

		// Ten grid steps span the axis normally, while in compare mode five steps cover each side
		// of the middle line. With a max of 50 the ticks read 5.0 to 45.0; in compare mode with a
		// max of 5 they read -4.0 to -1.0, 0, then +1.0 to +4.0.
		float inc = m_nLeftMax / (m_bCompare ? 5 : 10);
		int i = 1;
		do {
			String str;
			if (m_bCompare) {
				if (i < 5) str = "-" + makeString(m_nLeftMax - inc*i);
				else if (i > 5) str = "+" + makeString(inc*(i-5));
				else str = "0";
			}
			else str = makeString(inc*i);
				
			// Tick labels end 5 pixels left of the graph edge.
			int strleft = getRightJustifyX(str, m_FmAxisTick, m_rcGraph.x - 5);
			int top = getGraphGridLineY(i) + m_FmAxisTick.getAscent()/2 - 1;  // center the string on the major tick mark
			// Stops at the first tick whose label would overlap the bottom of the axis label, so a
			// long multi-line label hides the upper tick values.
			if (top - m_FmAxisTick.getAscent() <= nYmax) return;
			
			g.drawString(str, strleft, top);

		} while (++i < 10);
	}
		
	void drawRightYaxis(Graphics g)
	{
		if (m_nRightMax == 0) return;
		// bCount becomes true when any plot, checked or not, has type 2; the labels are then plain
		// numbers, otherwise percent strings from makeAxisPctString.
		boolean bCount = false;
		for (int i = 0; i < m_nNumPlots; ++i) {
			if (m_nPlotTypes[i] == 2) {
				bCount = true;
				break;
			}
		}
		
		// Labels start 5 pixels right of the graph, in the gap paintInit leaves before the legend.
		int x = m_rcGraph.x + m_rcGraph.width + 5;
		int nYmax = drawAxisLabel(g, m_strRightAxisLabel, x, m_rcGraph.y);  // nYmax is bottom of label

		g.setFont(m_FontAxisTick);

		float inc = m_nRightMax / (m_bCompare ? 5 : 10);
		int i = 1;
		do {
			String str;
			if (m_bCompare) {
				if (i < 5) {
					if (bCount) str = "-" + makeString(m_nRightMax - inc*i);
					else str = "-" + makeAxisPctString(m_nRightMax - inc*i);
				}
				else if (i > 5) {
					if (bCount) str = "+" + makeString(inc*(i-5));
					else str = "+" + makeAxisPctString(inc*(i-5));
				}
				else {
					if (bCount) str = "0";
					else str = "0%";
				}
			}
			else {
				if (bCount) str = makeString(inc*i);
				else str = makeAxisPctString(inc*i);
			}
			// Same centring on the grid line and same stop at the axis label as on the left axis.
			int top = getGraphGridLineY(i) + m_FmAxisTick.getAscent()/2 - 1;  // center the string on the major tick mark
			if (top - m_FmAxisTick.getAscent() <= nYmax) return;
			
			g.drawString(str, x, top);
		} while (++i < 10);
	}
		
	/**
	 * Draws one comma-separated part per line, keeping the comma on every line but the last, and
	 * returns the baseline of the last line; for "Calls,per hour" it draws "Calls," at y and "per
	 * hour" one line lower, then returns y plus one line height.
	 */
	int drawAxisLabel(Graphics g, String str, int x, int y)
	{
		g.setFont(m_FontAxisLabel);
		StringTokenizer strtok = new StringTokenizer(str, ",");
		String strLine;
		while (strtok.hasMoreTokens()) {
			strLine = strtok.nextToken();
			if (strtok.hasMoreTokens()) strLine = strLine + ",";
			g.drawString(strLine, x, y);
			if (strtok.hasMoreTokens()) {
				y += m_FmAxisLabel.getHeight();
			}
		}
		return (y);
	}
		

	//////////////////////////////////////////////////////////////////////
	// Initialization methods

	private float parseFloat(StringTokenizer st)
	{
		// Throws NumberFormatException for a non-numeric token and NoSuchElementException when no
		// token is left.
		return (Float.valueOf(st.nextToken()).floatValue());
	}

	//////////////////////////////////////////////////////////////////////
	// Event handlers


	//********************************************************************
	// Plot legend checkbox was clicked

	public void itemStateChanged(ItemEvent e)
	{
		// Saves the page size and both axis maxima before onLegendCheck recomputes them, so only
		// the regions whose values changed are invalidated.
		int npagesamp_old = m_nNumSamplesPerPage;
		float vmax_left = m_nLeftMax;
		float vmax_right = m_nRightMax;
		onLegendCheck();
		repaintGraph();   // needed for any change
		if (npagesamp_old != m_nNumSamplesPerPage) repaintTimes();  // axis is only redrawn if # samples per page changes
		if (vmax_left != m_nLeftMax) repaintLeftYAxis();  // only redrawn if y-axis changes
		if (vmax_right != m_nRightMax) repaintRightYAxis();
		// Inset by one pixel so only the inside of the values box, not its border, is invalidated.
		repaint(m_rcValues.x + 1, m_rcValues.y + 1, m_rcValues.width - 2, m_rcValues.height - 2);  // values are updated on every change
	}
	

	/**
	 * Converts minutes since midnight to a 12-hour form with hour and minute run through two-digit
	 * patterns: 0 gives hour 12 am, 750 gives 12:30 pm, and 1000 gives hour 4, minute 40, pm.
	 */
	String makeTimeString(int nMinuteOfDay)
	{
		int min = nMinuteOfDay % MinsPerHour;
		int hour = nMinuteOfDay / MinsPerHour;

		String strAmPm = "am";
		// The midnight hour reads as 12 am and noon as 12 pm, while hours 13 to 23 drop by 12.
		if (hour == 0) hour = 12;
		else if (hour == 12) strAmPm = "pm";
		else if (hour > 12) {
			hour -= 12;
			strAmPm = "pm";
		}
		return (new Format("%02d:").form(hour) + new Format("%02d").form(min) + strAmPm);
	}

	
	//********************************************************************
	// Draw the graph and its contents

	void drawGraph(Graphics g)
	{
		draw3DRect(g, m_rcGraph, 1, false, Color.black, 0);  // all edges

		Color c = g.getColor();
		g.setColor(Color.gray);
		
		int i = 1;
		do {
			int x = m_rcGraph.x + 1;
			int nXmax = x + m_rcGraph.width - 3;
			int y = getGraphGridLineY(i);
			// In compare mode the fifth line is the zero line between positive and negative bars,
			// so it is black.
			g.setColor(m_bCompare && i == 5 ? Color.black : Color.gray);
			g.drawLine(x, y, nXmax, y);
		} while (++i < 10);
		g.setColor(c);

		// Without samples the per-sample arrays are empty, so only the grid is drawn.
		if (m_nNumSamples == 0) return;

		// All sample rectangles share one width, so the first one's x and width define the page.
		int x = m_rcSamples[0].x;
		int nWidth = m_rcSamples[0].width;
		
		for (i = 0; i < m_nNumSamplesPerPage; ++i) {
			drawTopTime(g, i + m_nScrollbarPos, x, nWidth);
			drawBottomTime(g, i + m_nScrollbarPos, x, nWidth);
			drawSample(g, i + m_nScrollbarPos, x, nWidth);
			x += nWidth;
		}
		
		// Drawn only when the absolute highlight index falls within [m_nScrollbarPos,
		// m_nScrollbarPos + m_nNumSamplesPerPage).
		if (m_nHilitePos >= m_nScrollbarPos  &&  m_nHilitePos < (m_nScrollbarPos + m_nNumSamplesPerPage)) {
			Color color = g.getColor();
			g.setColor(Color.black);
			i = m_nHilitePos - m_nScrollbarPos;
			// One pixel inside the sample rectangle and three pixels shorter, so the outline stays
			// above the graph's bottom edge.
			g.drawRect(m_rcSamples[i].x + 1, m_rcSamples[i].y + 1, m_rcSamples[i].width - 2, m_rcSamples[i].height - 3);
			g.setColor(color);
		}
	}


	// Calculates a height between 0 and the max Y value, to draw rectangle for a sample of a plot.
	// Negative if < 0 on y-axis.

	int getSampleHeight(int nPlot, int nSample)
	{
		// Resets the overflow flag on every call, so drawSample must read it right after this call
		// and before the next one.
		m_bSampleOverflow = false;
		float vmax = (m_nPlotTypes[nPlot] == 0 ? m_nLeftMax : m_nRightMax);
		int nMaxHeight = (m_bCompare ? m_rcGraph.height / 2 : m_rcGraph.height) - 2;  // box volume edges are not drawn
		// Left max for type 0, right max for types 1 and 2. With a 200-pixel graph outside compare
		// mode and a max of 50: a value of 25 gives 198 * 25 / 50 = 99, bumped to 101; a value of
		// 60 gives 237.6, clamped to 198 with the flag set; a value of 0.1 gives 0.396, bumped to
		// 2.
		float height = nMaxHeight * m_nSamples[nSample][nPlot] / vmax;
		// Values beyond the axis max are clipped to full height and flagged, so drawSample leaves
		// the clipped end of the bar open.
		if (Math.abs(height) > nMaxHeight) {
			height = nMaxHeight * (height < 0 ? -1 : 1);
			m_bSampleOverflow = true;
		}
		else if (height != 0  &&  Math.abs(height) < nMaxHeight - 1) {
			height += (height < 0 ? -2 : 2);  // make samples > 0 (i.e. 0.1), come up at least 2 pixels
		}
		return ((int) height);
	}

	
	/**
	 * Unpacks r for the coordinate version.
	 */
	protected void draw3DRect(Graphics g, Rectangle r, int nShadowWidth, boolean bRaised, Color colorLines, int nNoLine)
	{
		draw3DRect(g, r.x, r.y, r.width, r.height, nShadowWidth, bRaised, colorLines, nNoLine);
	}

	
	/**
	 * A raised border has a white top-left, dark gray inner shadow and colorLines along the bottom
	 * and right. A sunken one has dark gray top-left bands, light gray inner bottom-right,
	 * colorLines on the inner top-left and white along the outer bottom-right. nShadowWidth sets
	 * the thickness, and for raised borders only, bit 1 of nNoLine leaves out the top edge and bit
	 * 2 the bottom edge.
	 */
	protected void draw3DRect(Graphics g, int x, int y, int width, int height, int nShadowWidth, boolean bRaised,
														Color colorLines, int nNoLine)
	{
		// Rectangles 2 pixels tall or less get no border; fill3DRect still fills them, so short
		// bars show as plain color.
		if (height <= 2) return;  // too small to draw
		
		// right and bottom are the last pixel inside the rectangle, hence the minus one.
		int right = (x + width) - 1;  // != width
		int bottom = (y + height) - 1;  // != height
		Color c = g.getColor();

		if (bRaised) {
			g.setColor(Color.white);
			g.drawLine((x + nShadowWidth) - 1, (bottom - nShadowWidth) + 1, (x + nShadowWidth) - 1, (y + nShadowWidth) - 1);   // left edge
			// Bit 1 leaves out the top edge.
			if ((nNoLine & 1) != 1) g.drawLine((x + nShadowWidth) - 1, (y + nShadowWidth) - 1, (right - nShadowWidth) + 1, (y + nShadowWidth) - 1);  // top edge
			if (nShadowWidth > 1) {
				g.setColor(Color.darkGray);
				for (int i = 1;  i < nShadowWidth;  ++i) {
					g.drawLine((x + i), (bottom - i), (right - i), (bottom - i));  // bottom edge
					g.drawLine((right - i), (bottom - i), (right - i), (y + i) - 1);  // right edge
				}
			}
			g.setColor(colorLines);
			// Bit 2 leaves out the bottom edge.
			if ((nNoLine & 2) != 2) g.drawLine(x, bottom, right, bottom);  // bottom edge
			g.drawLine(right, bottom, right, y);  // right edge
		}
		else {
			if (nShadowWidth > 1) {
				g.setColor(Color.darkGray);
				for (int i = 0;  i < (nShadowWidth - 1);  ++i) {
					g.drawLine(x + i, (bottom - i) - 1, x + i, y + i);  // left edge
					g.drawLine(x + i, y + i, right, y + i);  // top edge
				}
				g.setColor(Color.lightGray);
				for (int i = 1;  i < nShadowWidth;  ++i) {
					g.drawLine((x + i), (bottom - i), (right - i), (bottom - i));  // bottom edge
					g.drawLine((right - i), (bottom - i), (right - i), (y + i) - 1);  // right edge
				}
			}
			g.setColor(colorLines);
			g.drawLine((x + nShadowWidth) - 1, (bottom - nShadowWidth), (x + nShadowWidth) - 1, (y + nShadowWidth) - 1);
			g.drawLine((x + nShadowWidth) - 1, (y + nShadowWidth) - 1, (right - nShadowWidth) + 1, (y + nShadowWidth) - 1);
			g.setColor(Color.white);
			g.drawLine(x, bottom, right, bottom);  // bottom edge
			g.drawLine(right, bottom, right, y);  // right edge
		}
		g.setColor(c);
	}

	
	//********************************************************************
	// Redraw x-axis

	
	void repaintTimes()
	{
		// The top band is two time-font lines tall and ends 5 pixels above the graph, holding day
		// bars and dates. The bottom band starts 5 pixels below the graph and is widened 10 pixels
		// on each side, because bottom time labels are centred on sample boundaries and can
		// overhang the graph's ends.
		int x = m_rcGraph.x;
		int height = 2 * m_FmTime.getHeight();
		int y = (m_rcGraph.y - height) - 5;
		int width = m_rcGraph.width;
		repaint(x, y, width, height);
		x -= 10;
		y = (m_rcGraph.y + m_rcGraph.height) + 5;
		width += 20;
		repaint(x, y, width, height);
	}

	
	/**
	 * Whole numbers from 10000 up become a mantissa and a power of ten, with digits dropped
	 * instead of rounded: 9999 stays 9999, 12345 gives 12e3 and 2500000 gives 2e6.
	 */
	String makeString10(long l)
	{
		if (l < 10000) return (Long.toString(l));

		int exp = 3;
		l /= 1000;
		while (l >= 1000) {
			l /= 1000;
			exp += 3;
		}
		String str = Long.toString(l);
		str += "e" + Integer.toString(exp);
		return (str);

	}


	//********************************************************************
	// Lays out the sample regions side by side across the graph

	void setSampleRects()
	{
		if (m_rcGraph == null  || m_nNumSamplesPerPage == 0) return;  // not initialized until init is called and paint
		// Pads 10 pixels on each side, and the integer division leaves up to n-1 spare pixels at
		// the right. With a 400-pixel graph and 6 samples per page, each sample is 63 pixels wide,
		// starting at graph x plus 10.
		int x = m_rcGraph.x + 10;
		int width = (m_rcGraph.width - 20) / m_nNumSamplesPerPage;
		for (int i = 0; i < m_nNumSamplesPerPage; ++i) {
			m_rcSamples[i].x = x;
			m_rcSamples[i].y = m_rcGraph.y;
			m_rcSamples[i].width = width;
			m_rcSamples[i].height = m_rcGraph.height;
			x += width;
		}
	}
	
	
	public void start() {
	}
	
	
	public String getAppletInfo()
	{
		return "Name: SeldeTec\r\n" +
		       "Author: Example Charts Inc.\r\n" +
		       "Created with Microsoft Visual J++ Version 1.1";
	}
	
	
	//////////////////////////////////////////////////////////////////////
	// Parse a month/day/year date string
	
	
	GregorianCalendar makeDate(String strDate)
	{
		// Expects month/day/year separated by slashes, and the month is converted to Calendar's
		// zero-based numbering. Missing parts throw NoSuchElementException and non-numbers throw
		// NumberFormatException.
		StringTokenizer strtok= new StringTokenizer(strDate, "/");
		int mon = Integer.parseInt(strtok.nextToken()) - 1;
		int day = Integer.parseInt(strtok.nextToken());
		int yr = Integer.parseInt(strtok.nextToken());
		return (new GregorianCalendar(yr, mon, day));
	}

	
	//////////////////////////////////////////////////////////////////////
	// Drawing methods

	
	void drawDashedVertLine(Graphics g, int x, int top, int bottom, Color c)
	{
		// Draws 2-pixel dashes every 4 pixels from top down, stopping before a dash would reach
		// bottom.
		Color color = g.getColor();
		g.setColor(c);
		int dashLen = 2, nxtDash = 2 + dashLen;
		while (top + dashLen < bottom) {
			g.drawLine(x, top, x, top+dashLen);
			top += nxtDash;
		}
		g.setColor(color);
	}

	
	//********************************************************************
	// draw legend

	void drawLegend(Graphics g)
	{
		// Labels come from PlotLabels, while the values column loops over m_nNumPlots. Rows
		// advance by line height plus m_nLegendSpace, the same pitch paintInit uses for the
		// checkboxes.
		draw3DRect(g, m_rcLegend, 1, true, Color.black, 0);  // all edges

		g.setFont(m_FontLegend);

		StringTokenizer strtok;
		strtok = new StringTokenizer(m_strPlotLabels, ",");
		int x = m_rcLegend.x + 24;
		int y = m_rcLegend.y + 10;

		int yadv = m_FmLegend.getHeight() + m_nLegendSpace;
		// The swatch's bottom sits on the first row's text baseline, right of the checkbox column
		// at legend x + 10.
		Rectangle r = new Rectangle(x, y + m_FmLegend.getHeight() - 8, 15, 8);  // colored rectangle is 15 x 8
		int i = 0;
		while (strtok.hasMoreTokens()) {
			// Colors cycle every NumPlotColors plots, matching the bar colors in drawSample.
			fill3DRect(g, r, 1, true,  m_PlotColors[i % NumPlotColors], Color.darkGray, 0);
			r.y += yadv;
			g.drawString(strtok.nextToken(), x + r.width + 4,  y + m_FmLegend.getHeight());
			y += yadv;
			++i;
		}
		
		// The values box is repainted empty on each paint and filled in below only when there is
		// something to show.
		fill3DRect(g, m_rcValues, 1, false, Color.lightGray, Color.black, 0);  // all edges

		// Values are shown for the only sample of a one-sample chart, or for the highlighted
		// sample when it is on the current page.
		if (m_nNumSamples == 1  ||  (m_nHilitePos != -1  &&  m_nHilitePos >= m_nScrollbarPos  &&  m_nHilitePos < (m_nScrollbarPos + m_nNumSamplesPerPage))) {
			String strValue;
			int xval;
			int sampset = (m_nNumSamples == 1 ? 0 : m_nHilitePos);
			Color color = g.getColor();
			g.setFont(m_FontValues);
			y = m_rcLegend.y + 10;  // move down to where checkboxes are
			for (i = 0; i < m_nNumPlots; ++i) {
				// Types 0 and 2 show plain numbers; type 1 shows a percent string.
				if (m_nPlotTypes[i] == 0  ||  m_nPlotTypes[i] == 2) {
					strValue = makeString(m_nSamples[sampset][i]);
				}
				else strValue = makePctString(m_nSamples[sampset][i]);
				if (m_bCompare  &&  m_nSamples[sampset][i] > 0) strValue = "+" + strValue;
				// Right-aligned 5 pixels inside the values box.
				xval = (m_rcValues.x + m_rcValues.width) - m_FmValues.stringWidth(strValue) - 5;
				// Unchecked plots keep their value, shown in gray.
				g.setColor(m_PlotCheckboxes[i].getState() ? Color.black : Color.gray);
				g.drawString(strValue, xval, y + m_FmLegend.getHeight());
				y += yadv;
			}
			g.setColor(color);
		}
	}
	
	
	void repaintGraph()
	{
		repaint(m_rcGraph.x, m_rcGraph.y, m_rcGraph.width, m_rcGraph.height);
	}
	
	
	//********************************************************************
	// Draw the day bar above the graph for a sample, with ticks at day boundaries,
	// arrows where the day continues off the page, and the date label

	void drawTopTime(Graphics g, int nSampIdx, int x, int nWidth)
	{
		if (m_nTimeInterval == 0 || m_nTimeInterval == MinsPerDay) return;  // dates are drawn below the graph
		// A hole whose neighbours belong to different days marks a day change, so its slot gets no
		// bar and a gap shows between the two days.
		if (m_nSampleDays[nSampIdx] == -1 && m_nSampleDays[nSampIdx-1] != m_nSampleDays[nSampIdx+1]) return;  // hole between two days

		int y = m_rcGraph.y - 5;
		int yLine = y - m_FmTime.getAscent() / 2;
		Color color = g.getColor();
		g.setColor(Color.gray);
		// The bar spans the sample's full width, half the time font's ascent above the label
		// baseline.
		g.drawLine(x, yLine, x + nWidth, yLine);

		// tick at the start of a day
		boolean bDayStart = false;
		if (nSampIdx == 0) bDayStart = true;
		else if (m_nSampleDays[nSampIdx] != m_nSampleDays[nSampIdx-1]) {
			bDayStart = true;
			// A single hole inside one day, where the days on both sides match, does not start a
			// new day, and neither does the sample right after such a hole.
			if (m_nSampleDays[nSampIdx] == -1 && m_nSampleDays[nSampIdx-1] == m_nSampleDays[nSampIdx+1]) bDayStart = false;
			else if (m_nSampleDays[nSampIdx-1] == -1 && m_nSampleDays[nSampIdx] == m_nSampleDays[nSampIdx-2]) bDayStart = false;
		}
		if (bDayStart) g.drawLine(x, yLine - 3, x, yLine + 3);

		// tick at the end of a day
		boolean bDayEnd = false;
		if (nSampIdx == m_nNumSamples - 1) bDayEnd = true;
		else if (m_nSampleDays[nSampIdx] != m_nSampleDays[nSampIdx+1]) {
			bDayEnd = true;
			// Mirrors the start test: the last entry always ends a day, and a lone hole inside the
			// same day does not.
			if (m_nSampleDays[nSampIdx] == -1 && m_nSampleDays[nSampIdx-1] == m_nSampleDays[nSampIdx+1]) bDayEnd = false;
			else if (m_nSampleDays[nSampIdx+1] == -1 && m_nSampleDays[nSampIdx] == m_nSampleDays[nSampIdx+2]) bDayEnd = false;
		}
		if (bDayEnd) g.drawLine(x + nWidth, yLine - 3, x + nWidth, yLine + 3);

		// arrow if the day continues left of the page
		boolean bMoreLeft = nSampIdx == m_nScrollbarPos && nSampIdx > 0 &&
				(m_nSampleDays[nSampIdx] == m_nSampleDays[nSampIdx-1] ||
				 m_nSampleDays[nSampIdx-1] == -1 && m_nSampleDays[nSampIdx] == m_nSampleDays[nSampIdx-2]);
		// The left arrow appears only on the page's first sample, when the same day also covers
		// the previous sample or the one before a hole; the right-arrow test below mirrors this on
		// the page's last sample.
		if (bMoreLeft) g.fillPolygon(new int[] {x, x, x - 4}, new int[] {yLine - 4, yLine + 4, yLine}, 3);

		// arrow if the day continues right of the page
		boolean bMoreRight = nSampIdx == m_nScrollbarPos + m_nNumSamplesPerPage - 1 && nSampIdx != m_nNumSamples - 1 &&
				(m_nSampleDays[nSampIdx] == m_nSampleDays[nSampIdx+1] ||
				 m_nSampleDays[nSampIdx+1] == -1 && m_nSampleDays[nSampIdx] == m_nSampleDays[nSampIdx+2]);
		if (bMoreRight) g.fillPolygon(new int[] {x + nWidth, x + nWidth, x + nWidth + 4}, new int[] {yLine - 4, yLine + 4, yLine}, 3);

		g.setColor(color);

		// A date goes on each day start and on the page's first sample when its day began off the
		// page, so a day that started on an earlier page is still named.
		if (bDayStart || bMoreLeft) {
			g.setFont(m_FontTime);
			String str = makeDateString(m_nSampleDays[nSampIdx], m_bCompare);
			int nStrWidth = m_FmTime.stringWidth(str);
			int xctr = getCenterX(x, nWidth, nStrWidth);
			Color c = g.getColor();
			g.setColor(Color.lightGray);
			// The light gray patch breaks the bar line behind the text.
			g.fillRect(xctr - 2, y - m_FmTime.getAscent(), nStrWidth + 4, m_FmTime.getAscent());  // clear the bar behind the label
			g.setColor(c);
			g.drawString(str, xctr, y);
			// The baseline line shows makeDateString with true, and the line above it the same day
			// index with false.
			if (m_bCompare) g.drawString(makeDateString(m_nSampleDays[nSampIdx], false), xctr, y - m_FmTime.getHeight());
		}
	}


	//////////////////////////////////////////////////////////////////////
	// Response to user scrolling samples with scrollbar


	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Takes the new first visible sample from the scrollbar. If the highlight sat on the page
		// edge that scrolls away, it moves to the new edge: with 6 per page, scrolling from 0 to 1
		// moves a highlight at 0 to 1, and scrolling from 4 back to 3 moves a highlight at 9 to 8.
		int oldscrollpos = m_nScrollbarPos;
		m_nScrollbarPos = m_Scrollbar.getValue();
		// keep the hilite on the page when it would scroll off an edge
		if (m_nScrollbarPos > oldscrollpos && m_nHilitePos == oldscrollpos) m_nHilitePos = m_nScrollbarPos;
		if (m_nScrollbarPos < oldscrollpos && m_nHilitePos == oldscrollpos + m_nNumSamplesPerPage - 1) {
			m_nHilitePos = m_nScrollbarPos + m_nNumSamplesPerPage - 1;
		}
		// The graph, both label bands and the values box change with the page; the y-axes do not,
		// since their maxima cover all samples.
		repaintGraph();
		repaintTimes();
		repaint(m_rcValues.x + 1, m_rcValues.y + 1, m_rcValues.width - 2, m_rcValues.height - 2); 
	}


	/**
	 * Magnitudes under 10000 get one decimal. Larger ones are divided by 1000 per exponent step of
	 * three until under a million, then shown as x/1000 with 2, 1 or 0 decimals depending on
	 * whether the scaled x is under 10000, under 100000, or larger.
	 */
	String makeString(float x)
	{
		boolean bNeg = false;
		if (x < 0) {
			bNeg = true;
			x = -x;
		}
		
		String strRet;
		if (x < 10000) {
			strRet = new Format("%0.1f").form(x);
		}
		else {
			int exp = 3;
			while (x >= 1000000) {
				x /= 1000;
				exp += 3;
			}
			String strFormat = "%0.0f";
			if (x < 10000) {
				strFormat = "%0.2f";
				// Subtracting half a unit of the last shown digit makes the formatted result
				// truncate: 2567890 scales to 2567.89, becomes 2562.89, and shows as 2.56e6.
				if (x % 10 >= 5) x -= 5;  // can't round normally since only 2 digits past decimal point are valid
	 		}
	 		else if (x < 100000) {
				strFormat = "%0.1f";
				// Same truncation at one decimal: 12375 becomes 12325 and shows as 12.3e3.
				if (x % 100 >= 50) x -= 50;
	 		}
			else {
				// With no decimals, 456789 becomes 456289 and shows as 456e3.
				if (x % 1000 >= 500) x -= 500;
			}

			strRet = new Format(strFormat).form(x / 1000.0);
			strRet += "e" + Integer.toString(exp);
		}

		if (bNeg) strRet = "-" + strRet;
		return (strRet);
	}


	//*****************************************************************************
	// Makes a percent string for a data point, including the '%' sign

	String makePctString(float x)
	{
		// Divides by PctMult and appends a percent sign: 1234 gives 12.34%. From 10000 in
		// magnitude, makeString formats the quotient instead, so 25000 gives 250.0%.
		String str;
		
		if (Math.abs(x) >= 10000) str = makeString(x / PctMult) + "%";
		else {
			str = new Format("%0.2f").form((double) x / PctMult) + "%";
		}
		return (str);
	}

	
	/**
	 * Only mouse presses count. A press inside a sample on the page highlights it, while a press
	 * elsewhere clears any highlight. The old highlight's rectangle is repainted first to erase
	 * its outline, then the new one, then the values box.
	 */
	public void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);

		if (e.getID() != MouseEvent.MOUSE_PRESSED) return;
		
		int x = e.getX(), y = e.getY();
		// A one-sample chart always shows its values, so there is nothing to select.
		if (m_nNumSamples == 1) return;
		boolean bFound = false;
		int i = 0;
		// Only the current page's rectangles are searched, and i ends as the page position of the
		// hit.
		while (i < m_nNumSamplesPerPage) {
			if (m_rcSamples[i].contains(x, y)) {
				bFound = true;
				break;
			}
			++i;
		}

		if (bFound || m_nHilitePos != -1) {
			// First, unhilite any currently hilited sample
			if (m_nHilitePos >= m_nScrollbarPos  &&  m_nHilitePos < (m_nScrollbarPos + m_nNumSamplesPerPage)) {
				int ix = m_nHilitePos - m_nScrollbarPos;
				repaint(m_rcSamples[ix].x, m_rcSamples[ix].y, m_rcSamples[ix].width, m_rcSamples[ix].height);
			}

			// Then, hilite the selected sample
			if (bFound) {
				// The page position plus the first visible index gives the absolute index that
				// m_nHilitePos holds.
				m_nHilitePos = m_nScrollbarPos + i;
				repaint(m_rcSamples[i].x, m_rcSamples[i].y, m_rcSamples[i].width, m_rcSamples[i].height);
			}
			else m_nHilitePos = -1;  // turn off highligting
			
			repaint(m_rcValues.x + 1, m_rcValues.y + 1, m_rcValues.width - 2, m_rcValues.height - 2);  // values are updated on every change
		}
	}


	/**
	 * Joins month, day and year with slashes, adding one to Calendar's zero-based month; each
	 * field goes through the %02d pattern.
	 */
	String makeDateString(GregorianCalendar gcal, boolean bLowPlot)
	{
		String strDate;
		strDate = new Format("%02d").form(gcal.get(Calendar.MONTH) + 1);
		strDate += "/";
		strDate += new Format("%02d").form(gcal.get(Calendar.DAY_OF_MONTH));
		strDate += "/";
		strDate += new Format("%02d").form(gcal.get(Calendar.YEAR));
		return (strDate);
	}
	
	
	/**
	 * With both date lists present, the day index selects the eight-character entry from DatesRight
	 * when bCompare is true and from DatesLeft otherwise, as init takes their first entries.
	 * Without them it adds nDay days to the compare or start date, and GregorianCalendar carries a
	 * day past the month's end into the next month.
	 */
	String makeDateString(int nDay, boolean bCompare)
	{
		if (m_bDateLists) {
			GregorianCalendar gcal;
			if (bCompare) gcal = makeDateFromList(m_strDatesRight, nDay);
			else gcal = makeDateFromList(m_strDatesLeft, nDay);
			return (makeDateString(gcal, false));
		}
		Calendar cal = bCompare ? m_dtCompareDate : m_dtStartDate;
		return (makeDateString(new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) + nDay), false));
	}
	
	
	/**
	 * Left x that centres nWidth in r: a 100-wide text in a rectangle at x 50 and width 400 starts
	 * at 50 + 200 - 50 = 200.
	 */
	int getCenterX(Rectangle r, int nWidth)
	{
		return (r.x + r.width / 2 - nWidth / 2);
	}
	
	
	/**
	 * Same centring within the span of nWidth that starts at x.
	 */
	int getCenterX(int x, int nWidth, int nStrWidth)
	{
		return (x + nWidth / 2 - nStrWidth / 2);
	}
	
	
	/**
	 * Returns the name, type and description of each listed parameter for the applet host to show.
	 */
	public String[][] getParameterInfo()
	{
		String[][] info = {
		{PARAM_Compare,"boolean","Comparison chart flag"},
		{PARAM_Caption,"String","Title of chart"},
		{PARAM_LeftAxisLabel,"String","Left y-axis label"},
		{PARAM_RightAxisLabel,"String","Right y-axis label"},
		{PARAM_NumPlots,"int","Number of plots"},
		{PARAM_PlotLabels,"String","Names of the plots"},
		{PARAM_StartDate,"String","Starting date"},
		{PARAM_CompareDate,"String","Compare date"},
		{PARAM_NumDays,"int","Number of days"},
		{PARAM_StartTime,"int","Starting time for day, minutes since midnight"},
		{PARAM_EndTime,"int","Ending time for day, minutes since midnight"},
		{PARAM_TimeInterval,"int","Minutes per sample"},
		{PARAM_NumSamples,"int","Number of samples"},
		{PARAM_PlotTypes,"String","Types of the plots"},
		};
		return (info);
	}
	

	public void destroy() {
	}


	//////////////////////////////////////////////////////////////////////
	


	void repaintLeftYAxis()
	{
		// Covers the left margin up to the graph's left edge, starting one axis-label line above
		// the graph so the top of a label drawn on the graph-top baseline is included.
		int left = m_rcMargin.x;
		repaint(left, m_rcGraph.y - m_FmAxisLabel.getHeight(), m_rcGraph.x - left, m_rcGraph.height + m_FmAxisLabel.getHeight());
	}

	
	//////////////////////////////////////////////////////////////////////

	void drawBottomTime(Graphics g, int nSampIdx, int x, int nWidth)
	{
		// Each sample's left boundary gets a dashed line below the graph. For day-scale intervals
		// the date, plus the compare date under it in compare mode, is centred in the sample, and
		// a hole gets a break mark. For shorter intervals, the sample's start time is centred on
		// its left boundary.
		g.setFont(m_FontTime);
		String str;

		int xctr;
		int y = (m_rcGraph.y + m_rcGraph.height) + m_FmTime.getHeight();

		if (m_nTimeInterval == 0 || m_nTimeInterval == MinsPerDay) {
			drawDashedVertLine(g, x, m_rcGraph.y + 2, m_rcGraph.y + m_rcGraph.height - 1, Color.gray);
			if (m_nSampleDays[nSampIdx] == -1) {
				drawHole(g, x + nWidth / 2);
			}
			else {
				str = makeDateString(m_nSampleDays[nSampIdx], false);
				xctr = getCenterX(x, nWidth, m_FmTime.stringWidth(str));
				g.drawString(str, xctr, y);
				if (m_bCompare) g.drawString(makeDateString(m_nSampleDays[nSampIdx], true), xctr, y + m_FmTime.getHeight());
			}
			// The page's last sample also closes the page with a dashed line at its right edge.
			if (nSampIdx == m_nScrollbarPos + m_nNumSamplesPerPage - 1) {
				drawDashedVertLine(g, x + nWidth, m_rcGraph.y + 2, m_rcGraph.y + m_rcGraph.height - 1, Color.gray);
			}
		}
		
		else {
			drawDashedVertLine(g, x, m_rcGraph.y + 2, m_rcGraph.y + m_rcGraph.height - 1, Color.gray);

			// Times are reduced modulo a day, so entries that run past midnight still print as
			// clock times.
			str = makeTimeString(m_nSampleTimes[nSampIdx] % MinsPerDay);
			xctr = x - m_FmTime.stringWidth(str) / 2;
			g.drawString(str, xctr, y);

			if (m_nSampleDays[nSampIdx] == -1) {
				// The guard keeps the break mark off the extra boundary call below, whose index
				// lies past the page.
				if (nSampIdx < m_nScrollbarPos + m_nNumSamplesPerPage) drawHole(g, x + nWidth / 2);
			}

			if (nSampIdx == m_nScrollbarPos + m_nNumSamplesPerPage - 1) {
				// Calls itself with the next index and zero width to draw the right boundary line
				// and the next entry's start time, which is this sample's end. At the end of the
				// data this reads the end-time slot init fills past the last entry.
				drawBottomTime(g, nSampIdx+1, x+nWidth, 0);
			}
		}

	}

	
	//////////////////////////////////////////////////////////////////////

	void repaintRightYAxis()
	{
		// Covers the region from just right of the graph to the legend's left edge, starting one
		// axis-label line above the graph.
		int left = (m_rcGraph.x + m_rcGraph.width) + 1;
		repaint(left, m_rcGraph.y - m_FmAxisLabel.getHeight(), m_rcLegend.x - left, m_rcGraph.height + m_FmAxisLabel.getHeight());

	}

	
	//////////////////////////////////////////////////////////////////////

	void onLegendCheck()
	{
		int i;
		// Order matters: the page size depends on the checked count, the scroll position on the
		// page size, and setSampleRects on both.
		m_nPlotsOn = 0;
		for (i = 0; i < m_nNumPlots; ++i) if (m_PlotCheckboxes[i].getState()) ++m_nPlotsOn;
		
		// Example: with 8 checked plots and 20 samples it starts at 6 per page; 48 and 40 exceed
		// 32, so it settles at 4.
		m_nNumSamplesPerPage = Math.min(MaxSamplesPerPage, m_nNumSamples);  // max samples per page
		
		while (m_nPlotsOn * m_nNumSamplesPerPage > MaxPlotsPerPage) --m_nNumSamplesPerPage;  // max total plots per page
		// Keeps at least one sample per page, even with no samples or many plots checked.
		m_nNumSamplesPerPage = Math.max(m_nNumSamplesPerPage, 1);  // min samples per page

		int oldscrollpos = m_nScrollbarPos;

		// Clamps the first visible sample to the last full page but never moves it right: with 20
		// samples at position 16, a page growing from 4 to 6 drops it to 14.
		m_nScrollbarPos = Math.max(0, m_nNumSamples - m_nNumSamplesPerPage);
		m_nScrollbarPos = Math.min(m_nScrollbarPos, oldscrollpos);
		// AWT scrollbar values stop at max minus visible, so the reachable range matches the clamp
		// above.
		m_Scrollbar.setValues(m_nScrollbarPos, m_nNumSamplesPerPage, 0, m_nNumSamples);
		m_Scrollbar.setBlockIncrement(m_nNumSamplesPerPage);
		
		// Type 0 plots share the left axis, while Pct and Count plots share the right axis, which
		// takes the larger of their two maxima.
		m_nLeftMax = findYaxisMax("Num");
		m_nRightMax = Math.max(findYaxisMax("Pct"), findYaxisMax("Count"));
		setSampleRects();
	}
	

	//////////////////////////////////////////////////////////////////////
	
	
	int log10(float f)
	{
		// Integer part of log10 for values of 1 and up, found by repeated division: 37 gives 1 and
		// 100 gives 2, while anything under 10, negatives included, gives 0.
		int nPlace = 0;
		while (f >= 10) {
			f /= 10;
			++nPlace;
		}
		return (nPlace);
	}


	private static final int NumPlotColors = 16;
	
	/**
	 * Indexed by plot number modulo NumPlotColors, both for legend swatches and for bars.
	 */
	private Color[] m_PlotColors = {
		new Color(0, 255, 0),    // green
		new Color(0, 0, 255),    // blue
		new Color(255, 0, 255),  // magenta
		new Color(0, 255, 255),  // cyan
		
		new Color(255, 0, 0),    // red
		new Color(255, 255, 0),  // yellow

		new Color(128, 0, 0),    // dark red
		new Color(0, 128, 0),    // dark green

		new Color(128, 128, 0),  // dark yellow
		new Color(0, 0, 128),    // dark blue

		new Color(0, 128, 128),  // dark cyan
		new Color(128, 0, 128),  // dark magenta

		new Color(192, 192, 192),  // light gray
		new Color(128, 128, 128),  // gray
		
		new Color(255, 255, 255),  // white
		new Color(0, 0, 0)         // black
	};

	
	//////////////////////////////////////////////////////////////////////

	public SeldeTec_2() {

		// Lets processMouseEvent receive mouse events without a registered listener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);

	}

	
	//*******************************************************************
	// Paint the applet on a background


	public void paint(Graphics g)
	{
		paintInit(g);  // only executes first time

		// The whole applet is refilled with light gray on each paint, so every region is drawn
		// over a fresh background.
		Color colorSave = g.getColor();
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, m_dimClient.width, m_dimClient.height);
		g.setColor(colorSave);

		// Raised 2-pixel frame around the applet.
		draw3DRect(g, 0, 0, m_dimClient.width, m_dimClient.height, 2, true, Color.black, 0);

		// Each draw method sets its own font and restores any color it changes.
		drawCaption(g);
		drawLeftYaxis(g);
		drawRightYaxis(g);
		drawGraph(g);
		drawLegend(g);
		// Sunken border around the scrollbar, matching the one-pixel inset paintInit gave the
		// scrollbar component.
		draw3DRect(g, m_rcScrollbar, 1, false, Color.black, 0);
	}

	
	/**
	 * Runs once, from the first paint, because font metrics need a Graphics. Its layout stays
	 * fixed afterwards, so a resized applet keeps the first layout.
	 */
	public void paintInit(Graphics g)
	{
		if (m_bPaintIsInitd) return;
		
		// Functions and variables for initializing the applet, but must wait for valid args to pass to Java graphics fns

		m_FontSmall = new Font("Helvetica", Font.PLAIN, 11);
		m_FmSmall = g.getFontMetrics(m_FontSmall);

		m_FontLargeBold = new Font("Helvetica", Font.BOLD, 12);
		m_FmLargeBold = g.getFontMetrics(m_FontLargeBold);

		m_FontSmallBold = new Font("Helvetica", Font.BOLD, 11);
		m_FmSmallBold = g.getFontMetrics(m_FontSmallBold);

		m_FontCaption = m_FontLargeBold ;
		m_FmCaption = m_FmLargeBold ;

		m_FontAxisLabel = m_FontSmallBold;
		m_FmAxisLabel = m_FmSmallBold;

		m_FontAxisTick = m_FontSmall;
		m_FmAxisTick = m_FmSmall;

		m_FontLegend = m_FontSmallBold;
		m_FmLegend = m_FmSmallBold;

		m_FontSubcaption = m_FontSmall;
		m_FmSubcaption = m_FmSmall;

		m_FontTime = m_FontSmall;
		m_FmTime = m_FmSmall;

		m_FontValues = m_FontSmall;
		m_FmValues = m_FmSmall;

		// Everything is placed within a 10-pixel margin.
		m_dimClient = getSize();
		m_rcMargin = new Rectangle(0, 0, m_dimClient.width, m_dimClient.height);
		m_rcMargin.grow(-10, -10);
		
		// The legend is 184 pixels wide at the right margin, 60 below the top and 200 tall.
		m_rcLegend = new Rectangle((m_rcMargin.x + m_rcMargin.width) - 124 - 60, m_rcMargin.y + 60, 124 + 60, 200);
		// The graph shares the legend's top and its 200-pixel height, which fits nine 20-pixel
		// grid steps. It starts 45 pixels in from the left margin and ends 45 pixels before the
		// legend, leaving room for the right-axis labels.
		m_rcGraph = new Rectangle(m_rcMargin.x + 45, m_rcLegend.y, m_rcLegend.x - 45 - (m_rcMargin.x + 45), m_rcLegend.height);
		
		// The scrollbar strip is 18 pixels tall, ends 2 pixels above the bottom margin and is as
		// wide as the graph.
		m_rcScrollbar = new Rectangle(m_rcGraph.x, (m_rcMargin.y + m_rcMargin.height) - 20, m_rcGraph.width, 18);

		// The caption is centred over the graph on a baseline one caption line below the top
		// margin; the subcaption sits one line lower.
		m_ptCaption = new Point(getCenterX(m_rcGraph, m_FmCaption.stringWidth(m_strCaption)), m_rcMargin.y + m_FmCaption.getHeight());
		m_ptSubcaption = new Point(getCenterX(m_rcGraph, m_FmSubcaption.stringWidth(m_strSubcaption)), m_ptCaption.y + m_FmSubcaption.getHeight());
		
		// At a 14-pixel line height, 4 plots need 20 + 4 * 16 = 84 pixels, well within 200, while
		// 12 plots need 212 and trigger the first fallback.
		int minlegendheight = 20 + m_nNumPlots * (m_FmLegend.getHeight() + m_nLegendSpace);  // 20 = header + trailer edges

		// The fallbacks run in order, each only while the legend is still too short: stretch it to
		// the scrollbar's bottom, drop row spacing, move its top up to the margin, then switch to
		// the small font with rows 3 pixels closer.
		if (m_rcLegend.height < minlegendheight) m_rcLegend.height = (m_rcScrollbar.y + m_rcScrollbar.height) - m_rcLegend.y;  // stretch legend down to the bottom of the scrollbar
		if (m_rcLegend.height < minlegendheight) {
			m_nLegendSpace = 0;  // if no room, remove legend caption line spacing
			minlegendheight = 20 + m_nNumPlots * (m_FmLegend.getHeight() + m_nLegendSpace);
		}
		if (m_rcLegend.height < minlegendheight) {  // now, dont worry about it, stretch legend as tall as possible based on current font
			m_rcLegend.height += m_rcLegend.y - m_rcMargin.y;  // increase height of legend by amount of space between top margin and y top of legend
			m_rcLegend.y = m_rcMargin.y;  // legend top at top margin
		}
		// This last step changes only the font and spacing; the checkbox rows and values box below
		// are laid out with them.
		if (m_rcLegend.height < minlegendheight) {  // use a smaller font
			m_nLegendSpace = -3;  // squeeze lines closer than normal
			m_FontLegend = m_FontSmall;
			m_FmLegend = m_FmSmall;
		}
			

		// The values box is 55 pixels wide, 5 in from the legend's right edge and 9 below its top;
		// its height is recomputed once the rows are placed.
		m_rcValues = new Rectangle(m_rcLegend.x + m_rcLegend.width - 60, m_rcLegend.y + 9, 55, minlegendheight + 5 - 20);  // leaves the legend top edge free

		for (int i = 0; i < m_nNumPlots; ++i) {
			// Checkboxes are 10 by 10 at legend x + 10, one per row, at the same pitch as
			// drawLegend's rows, so each sits beside its label and value.
			m_PlotCheckboxes[i].setBounds(m_rcLegend.x + 10, m_rcLegend.y + 10 + m_FmLegend.getHeight() - 9 + i * (m_FmLegend.getHeight() + m_nLegendSpace), 10, 10);  // x,y,width,height
		}

		m_rcValues.height = (m_rcLegend.y + 10 + m_FmLegend.getHeight() - 9) + m_nNumPlots * (m_FmLegend.getHeight() + m_nLegendSpace) - m_rcValues.y + 2;  // checkbox y + space for all chkboxes + gap = bottom
		
		// Initialize the scrollbar position and size

		m_rcScrollbar.grow(-1, -1);
		m_Scrollbar.setBounds(m_rcScrollbar);
		m_rcScrollbar.grow(1, 1);

		// The error message spans from the left margin to the legend, in the 20 pixels above the
		// graph that the axis labels use when there are samples.
		if (m_LabelError != null) m_LabelError.setBounds(m_rcMargin.x, m_rcGraph.y - 20, m_rcLegend.x - m_rcMargin.x, 20);
		
		// Needed here because m_rcGraph did not exist when init ran onLegendCheck, so that call's
		// setSampleRects returned early.
		setSampleRects();
		
		m_bPaintIsInitd = true;
	}
	

	//////////////////////////////////////////////////////////////////////
	// Math methods

	int getRightJustifyX(String str, FontMetrics fm, int rightx)
	{
		// Left x at which str ends at rightx.
		return(rightx - fm.stringWidth(str));
	}




	/**
	 * Positions come from paintInit; the subcaption is drawn only when init built one.
	 */
	void drawCaption(Graphics g)
	{
		g.setFont(m_FontCaption);
		g.drawString(m_strCaption, m_ptCaption.x, m_ptCaption.y);

		if (m_strSubcaption.length() > 0) {
			g.setFont(m_FontSubcaption);
			g.drawString(m_strSubcaption, m_ptSubcaption.x, m_ptSubcaption.y);
		}
	}

	
	//////////////////////////////////////////////////////////////////////
	// Date list entries are 8 characters each: yyyymmdd

	private GregorianCalendar makeDateFromList(String str, int nDay)
	{
		// Entry nDay starts at character 8 * nDay, so entry 2 spans characters 16 to 23; the month
		// becomes zero-based for GregorianCalendar.
		nDay *= 8;
		int year = Integer.parseInt(str.substring(nDay, nDay+4));
		int mon = Integer.parseInt(str.substring(nDay+4, nDay+6)) - 1;
		int day = Integer.parseInt(str.substring(nDay+6, nDay+8));
		return (new GregorianCalendar(year, mon, day));
	}
	

	public void init() {
		String str;
		
		// Each parameter replaces its field default only when present, so an absent numeric
		// parameter stays 0.
		str = getParameter(PARAM_Compare);
		if (str != null) m_bCompare = Boolean.valueOf(str).booleanValue();
		
		str = getParameter(PARAM_Caption);
		if (str != null) m_strCaption = str;
		
		str = getParameter(PARAM_LeftAxisLabel);
		if (str != null) m_strLeftAxisLabel = str;
		
		str = getParameter(PARAM_RightAxisLabel);
		if (str != null) m_strRightAxisLabel = str;
		
		str = getParameter(PARAM_NumPlots);
		if (str != null) m_nNumPlots = Integer.parseInt(str);
		
		str = getParameter(PARAM_PlotLabels);
		if (str != null) m_strPlotLabels = str;
		
		// The date lists are read before StartDate and CompareDate, so those parameters, when
		// given, replace the first-entry dates taken from the lists.
		str = getParameter(PARAM_DatesLeft);
		if (str != null) {
			m_strDatesLeft = str;
			m_dtStartDate = makeDateFromList(m_strDatesLeft, 0);
		}
		
		str = getParameter(PARAM_DatesRight);
		if (str != null) {
			m_strDatesRight = str;
			m_dtCompareDate = makeDateFromList(m_strDatesRight, 0);
		}

		if (m_strDatesLeft != null  &&  m_strDatesRight != null) m_bDateLists = true;

		str = getParameter(PARAM_StartDate);
		if (str != null) {
			m_strStartDate = str;
			m_dtStartDate = makeDate(str);
		}
		
		str = getParameter(PARAM_CompareDate);
		if (str != null) {
			m_strCompareDate = str;
			m_dtCompareDate = makeDate(str);
		}

		str = getParameter(PARAM_NumDays);
		if (str != null) m_nNumDays = Integer.parseInt(str);
		
		str = getParameter(PARAM_StartTime);
		if (str != null) m_nStartTime = Integer.parseInt(str);
		
		str = getParameter(PARAM_EndTime);
		if (str != null) m_nEndTime = Integer.parseInt(str);
		
		str = getParameter(PARAM_TimeInterval);
		if (str != null) m_nTimeInterval = Integer.parseInt(str);
		
		str = getParameter(PARAM_NumSamples);
		if (str != null) m_nNumSamples = Integer.parseInt(str);
		
		str = getParameter(PARAM_PlotTypes);
		if (str != null) m_strPlotTypes = str;
		
		// For interval 0 over several days, NumDays 3 with StartTime 480 and EndTime 1020 gives
		// "(3 Days, " followed by the two makeTimeString results and ")". A single day or a daily
		// interval shows only the time range, and only when EndTime is above 0; other intervals
		// get no subcaption.
		if (m_nTimeInterval == 0)
			if (m_nNumDays > 1) {
				m_strSubcaption = "(" + String.valueOf(m_nNumDays) + " Days";
				if (m_nEndTime > 0) m_strSubcaption += ", " + makeTimeString(m_nStartTime) + " - " + makeTimeString(m_nEndTime);
				m_strSubcaption += ")";
			}
			else if (m_nEndTime > 0) m_strSubcaption = "(" + makeTimeString(m_nStartTime) + " - " + makeTimeString(m_nEndTime) + ")";
			else {}                                // no time string
		else if (m_nTimeInterval == MinsPerDay) {  // daily scale (time block = 1 day)
			if (m_nEndTime > 0) m_strSubcaption = "(" + makeTimeString(m_nStartTime) + " - " + makeTimeString(m_nEndTime) + ")";
		}

		// A fixed set of MaxSamplesPerPage rectangles, reused for every page.
		m_rcSamples = new Rectangle[MaxSamplesPerPage];
		for (int i = 0; i < MaxSamplesPerPage; ++i) m_rcSamples[i] = new Rectangle(0, 0, 0, 0);
		
		m_nPlotTypes = new int[m_nNumPlots];
		// PlotTypes needs at least NumPlots comma-separated tokens; "Pct" in any case maps to 1,
		// "Count" to 2 and anything else to 0.
		StringTokenizer strtok = new StringTokenizer(m_strPlotTypes, ",");
		String strType;
		for (int i = 0; i < m_nNumPlots; ++i) {
			strType = strtok.nextToken();
			m_nPlotTypes[i] = (strType.equalsIgnoreCase("Pct") ? 1 : strType.equalsIgnoreCase("Count") ? 2 : 0);
		}

		// Twice the declared count leaves room for one inserted hole per sample, and the times
		// array has one more slot for the end time.
		m_nSampleDays = new int[2*m_nNumSamples];
		m_nSampleTimes = new int[2*m_nNumSamples+1];
		m_nSamples = new float[2*m_nNumSamples][m_nNumPlots];

		int nSampCnt = 0;
		Component c = this;
		while (!(c instanceof Frame)) c = c.getParent();
		
		str = getParameter(PARAM_SampleFile);
		if (str == null) {  // no sample file, look for individual sample string parameters
			for (int i = 0; i < m_nNumSamples; ++i) {
				// Each Sample<i> parameter, numbered from Sample0, holds day, time and then one
				// value per plot, comma-separated.
				str = getParameter("Sample" + Integer.toString(i));
				strtok = new StringTokenizer(str, ",");
				for (int k = 0; k < m_nNumPlots + 2; ++k) {  // + 2: day & time
					str = strtok.nextToken();
					switch (k) {
						case 0:  // day
							m_nSampleDays[nSampCnt] = Integer.parseInt(str);
							break;
						case 1:  // time
							m_nSampleTimes[nSampCnt] = Integer.parseInt(str);
							
							// fill a cycle with a -1 day (special hole flag) 
							if (m_nTimeInterval != 0  &&  m_nTimeInterval != MinsPerDay  &&  i > 0) {
								// A gap exists when, within one day, the time is not the previous
								// time plus the interval, or, across days, the previous entry did
								// not end exactly at midnight with this one at minute 0. With a
								// 60-minute interval, day 0 at 600 followed by day 0 at 720
								// inserts a hole at 660, while day 0 at 1380 followed by day 1 at
								// 0 does not.
								if (m_nSampleDays[nSampCnt-1] == m_nSampleDays[nSampCnt] &&
										m_nSampleTimes[nSampCnt-1] + m_nTimeInterval != m_nSampleTimes[nSampCnt] ||
										
										m_nSampleDays[nSampCnt-1] != m_nSampleDays[nSampCnt] &&
										(m_nSampleTimes[nSampCnt-1] + m_nTimeInterval != MinsPerDay || m_nSampleTimes[nSampCnt] != 0)
									) {
									// The record just read moves up one slot and a day -1 entry,
									// at the previous time plus the interval, takes its place. One
									// hole stands for the whole gap however long it is, and
									// nSampCnt then points at the moved record.
									m_nSampleDays[nSampCnt+1] = m_nSampleDays[nSampCnt];
									m_nSampleTimes[nSampCnt+1] = m_nSampleTimes[nSampCnt];

									m_nSampleDays[nSampCnt] = -1;
									m_nSampleTimes[nSampCnt] = m_nSampleTimes[nSampCnt-1] + m_nTimeInterval;
									++nSampCnt;
								}
							}
							break;
						default:  // plots
							// Values go to the current entry, which after a hole insert is the
							// moved record.
							m_nSamples[nSampCnt][k - 2] = Float.valueOf(str).floatValue();
							break;
					}
				}
				++nSampCnt;	
			}
		}
		
		else {  // has SampleFile
			m_SampleFile = str;
			BufferedReader br = null;
		
			try {
				// The file name is resolved relative to the page's document base.
				URL url = new URL(getDocumentBase(), m_SampleFile);
				
				br = new BufferedReader(new InputStreamReader(url.openStream()));
				// Commas count as spaces, // comments are skipped and numbers are parsed, while
				// line breaks carry no meaning; each sample is simply the next NumPlots + 2
				// tokens.
				StreamTokenizer input = new StreamTokenizer(br);
				input.parseNumbers();
				input.whitespaceChars(',', ',');  // ignore commas
				input.eolIsSignificant(false);
				input.slashSlashComments(true);
				input.quoteChar('"');
				int nToken;
				
				boolean eof = false;
				
				int i = 0;
				while (i < m_nNumSamples) {
					for (int k = 0; k < m_nNumPlots + 2; ++k) {  // + 2: day & time
						nToken = input.nextToken();
						if (nToken == StreamTokenizer.TT_EOF) {
							eof = true;
							break;
						}
						switch (k) {
							case 0:  // day
								// Word tokens go through Integer.parseInt, and numeric tokens
								// arrive as doubles in nval that the cast truncates.
								if (nToken == StreamTokenizer.TT_WORD) m_nSampleDays[nSampCnt] = Integer.parseInt(input.sval);
								else m_nSampleDays[nSampCnt] = (int) input.nval;
								break;
							case 1:  // time
								if (nToken == StreamTokenizer.TT_WORD) m_nSampleTimes[nSampCnt] = Integer.parseInt(input.sval);
								else m_nSampleTimes[nSampCnt] = (int) input.nval;

								// fill a cycle with a -1 day (special hole flag) 
								if (m_nTimeInterval != 0  &&  m_nTimeInterval != MinsPerDay  &&  i > 0) {
									// Same gap test and hole insert as the parameter path above.
									if (m_nSampleDays[nSampCnt-1] == m_nSampleDays[nSampCnt] &&
											m_nSampleTimes[nSampCnt-1] + m_nTimeInterval != m_nSampleTimes[nSampCnt] ||
											
											m_nSampleDays[nSampCnt-1] != m_nSampleDays[nSampCnt] &&
											(m_nSampleTimes[nSampCnt-1] + m_nTimeInterval != MinsPerDay || m_nSampleTimes[nSampCnt] != 0)
										) {
										m_nSampleDays[nSampCnt+1] = m_nSampleDays[nSampCnt];
										m_nSampleTimes[nSampCnt+1] = m_nSampleTimes[nSampCnt];

										m_nSampleDays[nSampCnt] = -1;
										m_nSampleTimes[nSampCnt] = m_nSampleTimes[nSampCnt-1] + m_nTimeInterval;
										++nSampCnt;
									}
								}
								break;
							default:  // plots
								if (nToken == StreamTokenizer.TT_WORD) m_nSamples[nSampCnt][k - 2] = Float.valueOf(input.sval).floatValue();
								else m_nSamples[nSampCnt][k - 2] = (float) input.nval;
								break;
						}
					}
					// Running out of tokens stops reading, and the sample cut short by end of file
					// is not counted.
					if (eof) break;

					++nSampCnt;
					++i;
				}
			}
			catch (MalformedURLException mue)
			{
				add(m_LabelError = new Label("The URL of the graph's sample file is malformed: " + m_SampleFile));
			}
			catch (IOException ioe)
			{
				add(m_LabelError = new Label("Could not find the URL of the graph's sample file: " + m_SampleFile));
			}
			finally
			{
				try { if (br != null) br.close(); } catch (IOException ioe) {}
			}
		}

		// actual sample count including holes, and the end time after the last sample
		m_nNumSamples = nSampCnt;
		// The slot past the last entry gets that entry's end time, which drawBottomTime prints at
		// the right edge of the final page.
		m_nSampleTimes[m_nNumSamples] = m_nNumSamples > 0 ? m_nSampleTimes[m_nNumSamples-1] + m_nTimeInterval : 0;
		

		// create the checkboxes
		m_PlotCheckboxes = new Checkbox[m_nNumPlots];
		setLayout(null);  // no layout mgr, components are positioned in paintInit
		for (int i = 0; i < m_nNumPlots; ++i) {
			Checkbox c2 = m_PlotCheckboxes[i] = new Checkbox();
			add(c2);
			c2.setState(true);  // all plots start checked
			c2.addItemListener(this);
		}
		
		// The scrollbar must exist before onLegendCheck, which sets its range.
		m_Scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		add(m_Scrollbar);
		m_Scrollbar.addAdjustmentListener(this);
		
		// startup after params are parsed
		onLegendCheck();
		if (m_nNumSamples > 1) m_nHilitePos = 0;  // hilite the first sample if there are several
	}



	//////////////////////////////////////////////////////////////////////

	float findYaxisMax(String strType)
	{
		// Finds the largest absolute value among checked plots of the given type and rounds it up
		// to 1, 2 or 5 tenths of a power of ten, returning 0 when no such plot has samples.
		// Example: 37 has log10 1 and next power 100, and since it is over 20 but at most 50 the
		// max is 50; 130 gives 200, and exactly 100 stays 100.
		int type;
		float vmax, vmax_i, vmax_r;  // largest value, next power of 10, and rounded axis max
		// -1 marks that nothing was seen, since absolute values are never below 0.
		vmax = -1;

		type = strType.equalsIgnoreCase("Pct") ? 1 : strType.equalsIgnoreCase("Count") ? 2 : 0;

		for (int j = 0; j < m_nNumPlots; ++j) {
			if (m_nPlotTypes[j] == type && m_PlotCheckboxes[j].getState()) {
				for (int i = 0; i < m_nNumSamples; ++i) vmax = Math.max(vmax, Math.abs(m_nSamples[i][j]));
			}
		}
				
		if (vmax == -1) return (0);  // no values found
				
		// Small ranges get a fixed floor: 5 per side in compare mode, 10 otherwise.
		if (m_bCompare) { if (vmax <= 5) return (5); }
		else { if (vmax <= 10) return (10); }
				
		int log10_i = log10(vmax);
						
		// vmax_i equals vmax only when vmax is exactly a power of ten; any other value moves up to
		// the next power.
		if (vmax > Math.pow(10, log10_i)) vmax_i = (long) Math.pow(10, log10_i+1);
		else vmax_i = vmax;
			
		if (vmax <= vmax_i / 5) vmax_r = vmax_i / 5;
		else if (vmax <= vmax_i / 2) vmax_r = vmax_i / 2;
		else vmax_r = vmax_i;
				
		return (vmax_r);
	}
			
	//////////////////////////////////////////////////////////////////////

	int getGraphGridLineY(int i)
	{
		return (m_rcGraph.y + m_rcGraph.height - 1) - i * 20;
	}


	//////////////////////////////////////////////////////////////////////

	protected void fill3DRect(Graphics g, Rectangle r, int nShadowWidth, boolean bRaised, Color colorFill, Color colorEdge, int nNoLine)
	{
		fill3DRect(g, r.x, r.y, r.width, r.height, nShadowWidth, bRaised, colorFill, colorEdge, nNoLine);
	}


	protected void fill3DRect(Graphics g, int x, int y, int width, int height, int nShadowWidth, boolean bRaised, Color colorFill, Color colorEdge, int nNoLine)
	{
		// Fills with colorFill and restores the caller's color, then draws the border in colorEdge
		// over the fill.
		Color color = g.getColor();
		g.setColor(colorFill);
		g.fillRect(x, y, width, height);
		g.setColor(color);
		draw3DRect(g, x, y, width, height, nShadowWidth, bRaised, colorEdge, nNoLine);
	}


	/**
	 * Once the right max reaches 500 in compare mode, or 1000 otherwise, tick labels pass the
	 * divided value to makeString with no percent sign. Below that they show two decimals when the
	 * max is under 100 and one otherwise, plus '%': with a max of 50, a tick at 10 reads 0.10%,
	 * and with a max of 200, a tick at 20 reads 0.2%.
	 */
	String makeAxisPctString(float x)
	{
		String str;
		if ((m_bCompare  &&  m_nRightMax >= 5 * PctMult) || (!m_bCompare  &&  m_nRightMax >= 10 * PctMult)) {
			str = makeString(x / PctMult);
		}
		else {
			String strFormat = (m_nRightMax < 100) ? "%0.2f" : "%0.1f";
			str = new Format(strFormat).form((double) x / PctMult) + '%';
		}

		return (str);
	}

	void drawSample(Graphics g, int nSampIdx, int x, int nWidth)
	{
		// Nothing is drawn without checked plots, which also keeps m_nPlotsOn from being a divisor
		// of 0 below.
		if (m_nPlotsOn == 0) return;
		if (m_nSampleDays[nSampIdx] == -1) return;  // a hole

		// Bars fill the middle three quarters of the sample, split evenly among checked plots.
		// With a 64-pixel sample and 3 plots, the bars span 48 pixels from x + 8, and slot edges
		// fall 16, 32 and 48 pixels past that.
		int nBarsWidth = 3 * nWidth / 4;
		int xBars = x + (nWidth - nBarsWidth) / 2;  // bars are centered in the sample region
		
		int x1;
		int x2 = 0;
		int nSlot = 1, nBarWidth, nBarHeight;
		int nEdgePixels;
		for (int nPlot = 0; nPlot < m_nNumPlots; ++nPlot) {
			if (m_PlotCheckboxes[nPlot].getState() == false) continue;
			
			x1 = (x2 > 0 ? x2 : xBars);  // left of this bar
			x2 = xBars + nSlot++ * nBarsWidth / m_nPlotsOn;  // left of the next bar
			// Each bar is one pixel wider than its slot, so adjacent bars share an edge pixel.
			nBarWidth = x2 - x1 + 1;
			nBarHeight = getSampleHeight(nPlot, nSampIdx);
			// Border bits for draw3DRect: 3 leaves out the top and bottom of a clipped bar, 2
			// leaves out the bottom of a positive bar where it meets the axis, and 1 leaves out
			// the top of a zero or negative bar.
			nEdgePixels = m_bSampleOverflow ? 3 : (nBarHeight > 0 ? 2 : 1);
			// Outside compare mode a negative value becomes a one-pixel bar at the bottom, since
			// that axis starts at 0.
			if (! m_bCompare) if (nBarHeight < 0) nBarHeight = -1;
			// In compare mode positive bars rise from the middle, with their top at the middle
			// minus height minus one, and negative bars hang from it; otherwise bars stand on the
			// graph's bottom.
			fill3DRect(g, x1, (m_bCompare ? m_rcGraph.y + m_rcGraph.height / 2 + (nBarHeight > 0 ? -(nBarHeight+1) : 0) :
						m_rcGraph.y + m_rcGraph.height - nBarHeight - 1), nBarWidth, Math.abs (nBarHeight), 1, true, m_PlotColors[nPlot % NumPlotColors], Color.gray, nEdgePixels);
		}
	}
}
