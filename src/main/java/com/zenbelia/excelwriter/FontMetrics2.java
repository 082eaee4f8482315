package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Wraps the first TextMeasurer that one of the lookup strategies can supply, trying them in the
 * order FontLookupBehavior gives. Instances are shared through a static cache.
 */
class FontMetrics2 
{
	public static final String DEFAULT_FONT_NAME = "Arial";

	public static final int DEFAULT_FONT_SIZE = 10;

	/**
	 * Used as a cache for the metrics, so only one will be created for each
	 * size/name combination
	 */
	private static Hashtable cache = new Hashtable();

	private TextMeasurer metrics = null;

	private AttributeFlag metricsType = null;

	private FontMetrics2(String name, double size, FontLookupBehavior flags) throws ExcelWriterException
	{
		resolveMetrics(name, size, flags);
	}

	private void resolveMetrics(String name, double size, FontLookupBehavior flags)
			throws IllegalArgumentException
	{
		boolean foundMetrics = false;

		Enumeration en = flags.getFontLookupTypes();
		// Stops at the first strategy that succeeds, so later strategies are never tried once one
		// works.
		while (en.hasMoreElements() && !foundMetrics)
		{
			AttributeFlag behavior = (AttributeFlag) en.nextElement();

			if (behavior == AttributeFlag.CACHE)
			{
				foundMetrics = tryPropertiesMetrics(name, size);
			}
			else if (behavior == AttributeFlag.SYSTEM)
			{
				// A failure here is ignored so the loop goes on to the next strategy.
				try
				{
					foundMetrics = tryAlternateMetrics(name, size);
				}
				catch (Exception ex2)
				{
				};
			}
			// The first "extreme" fallback is for the default font and given
			// size.
			else if (behavior == AttributeFlag.DEFAULT)
			{
				foundMetrics = tryPropertiesMetrics(DEFAULT_FONT_NAME, size);
			}
			else if (behavior == AttributeFlag.DEFAULTSYSTEM)
			{
				try
				{
					foundMetrics = tryAlternateMetrics(DEFAULT_FONT_NAME, size);
				}
				catch (Exception ex1)
				{
				};

			}
			// Last fallback is standard default, both font and size
			else if (behavior == AttributeFlag.STANDARD)
			{
				foundMetrics = tryPropertiesMetrics(DEFAULT_FONT_NAME, DEFAULT_FONT_SIZE);
			}
			else if (behavior == AttributeFlag.STANDARDSYSTEM)
			{
				try
				{
					foundMetrics = tryAlternateMetrics(DEFAULT_FONT_NAME, DEFAULT_FONT_SIZE);
				}
				catch (Exception ex)
				{
				};
			}

			// If we successfully found metrics, remember how we got them.
			if (foundMetrics)
			{
				// Records which strategy succeeded; getInstance uses it as part of the cache key.
				this.metricsType = behavior;
			}
		}

		// Reached only when every listed strategy has failed, or when none was listed.
		if (!foundMetrics)
		{
			throw new ExcelWriterException("Cannot find metrics for the specified"
					+ " font combination: Name=" + name + " size=" + size);
		}
	}

	private boolean tryPropertiesMetrics(String name, double size)
	{
		try
		{
			// The constructor throws when the name and size pair is not in the properties file.
			// Any Throwable counts as not found.
			this.metrics = new PropertiesFontMetrics(name, size);
			return true;
		}
		catch (Throwable t)
		{}
		return false;
	}

	private boolean tryAlternateMetrics(String name, double size)
	{
		try
		{
			this.metrics = new FontTextMeasurer(name, size);
			return true;
		}
		catch (Throwable t)
		{
		}
		return false;
	}

	/**
	 * Returns the string width, in points
	 * @param value the string for which to return the width
	 * @return the width of the string when rendered in this font, in points.
	 */
	public int getStringWidth(String value)
	{
		return this.metrics.measureWidth(value);		
	}

	/**
	 * Returns the height of digits for this font, in points.
	 * @return the digit width, in points.
	 */
	public int getAscent()
	{
		return this.metrics.getDigitWidth();
	}

	public static FontMetrics2 getInstance(String name, double size, FontLookupBehavior flags)
	{
		FontMetrics2 fm = null;

		Enumeration en = flags.getFontLookupTypes();
		// Probes the cache with each strategy in turn. The key is buildKey plus the flag, for
		// example "Arial-10.0" followed by the flag's string form.
		while (en.hasMoreElements() && fm == null)
		{
			AttributeFlag flag = (AttributeFlag) en.nextElement();
			fm = (FontMetrics2) cache.get(buildKey(name, size) + flag);
		}
		if (fm == null)
		{
			fm = new FontMetrics2(name, size, flags);
			// Same layout as buildKey, with the strategy that succeeded appended, so a later probe
			// with that flag finds this entry.
			cache.put(name + "-" + size + fm.metricsType, fm);
		}
		return fm;
	}

	protected static String buildKey(String name, double size)
	{
		// A double size prints with a decimal part, so size 10 gives "Arial-10.0", not "Arial-10".
		return name + "-" + size;
	}
}
