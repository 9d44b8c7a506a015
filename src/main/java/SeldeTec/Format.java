/*
 * Formats one number by a C printf pattern such as "%02d" or "%0.2f", with '.' as the decimal
 * point whatever the default locale. java.util.Formatter reads these patterns as C does, except
 * that it rejects a '0' flag with no width after it; such a flag pads nothing in C, so it is
 * dropped.
 */
package SeldeTec;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Format
{
	private static final Pattern PRECISION = Pattern.compile("\\.(\\d+)");

	private String m_strPattern;
	private int m_nPrecision;

	Format(String strPattern)
	{
		m_strPattern = strPattern.replaceFirst("%0(?=[.a-zA-Z])", "%");
		Matcher m = PRECISION.matcher(m_strPattern);
		m_nPrecision = m.find() ? Integer.parseInt(m.group(1)) : 6;
	}

	String form(long x)
	{
		return String.format(Locale.ROOT, m_strPattern, x);
	}

	String form(double x)
	{
		// printf rounds the exact binary value with ties to even, so 0.25 gives 0.2 and 0.35,
		// stored just below it, gives 0.3; Formatter would round the shortest decimal half up.
		return String.format(Locale.ROOT, m_strPattern, new BigDecimal(x).setScale(m_nPrecision, RoundingMode.HALF_EVEN));
	}
}
