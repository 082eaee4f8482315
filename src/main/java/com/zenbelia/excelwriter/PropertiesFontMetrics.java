package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Structure for font metrics.
 */
class PropertiesFontMetrics implements TextMeasurer 
{
	/**
	 * Holds information about the font.
	 */
	private static Properties properties = null;

	/**
	 * Indicates the separator between properties information in the
	 * properties file.
	 */
	public static final String SEPARATOR = ",";

	/**
	 * Looked up from the classpath root as "/FontMetrics.properties".
	 */
	public static final String PROPERTIES_FILE_NAME = "FontMetrics.properties";

	private String fontName = null;

	private double fontSize = 0;

	private int ascent = 0;

	private int charWidth = 0;

	private int descent = 0;

	/**
	 * Creates a new PropertiesFontMetrics instance for the given font name
	 * and size.
	 * 
	 * @param fontName
	 *            The name of the font for which to return the metrics.
	 * @param fontSize
	 *            The size of the font for which to return the metrics.
	 */
	public PropertiesFontMetrics(String fontName, double fontSize)
	{
		this.fontName = fontName;
		this.fontSize = fontSize;
		loadMetrics();
	}

	/**
	 * Returns the width of digits for this font, in points.
	 * 
	 * @return the digit width, in points.
	 */
	public int getDigitWidth()
	{
		return this.charWidth;
	}

	/**
	 * Returns the string width, in points
	 * 
	 * @param value
	 *            the string for which to return the width
	 * @return the width of the string when rendered in this font, in points.
	 */
	public int measureWidth(String value)
	{
		// Every character counts as the same width. For example, "abc" with a charWidth of 6
		// measures 18.
		return value.length() * this.charWidth;
	}

	/**
	 * Provides the maximum descender size for the font, in points.
	 * 
	 * @return the descent size, in points.
	 */
	public int getDescent()
	{
		return this.descent;
	}

	/**
	 * Load the metrics from the metrics file.
	 * 
	 * @exception ExcelWriterException
	 *                Thrown if metrics file cannot be found or accessed, any
	 *                of the properties can't be read or the font requested
	 *                isn't supported in the file.
	 */
	private void loadMetrics() throws ExcelWriterException
	{
		// Loaded once and shared by all instances, because the field is static.
		if (properties == null)
		{
			loadPropertiesFile();
		}

		// Uses the same key format as FontMetrics2, so entries in the file must read like
		// "Arial-10.0".
		String key = FontMetrics2.buildKey(this.fontName, this.fontSize);
		if (properties.getProperty(key) == null)
		{
			throw new ExcelWriterException("No such font");
		}

		String props = properties.getProperty(key);

		// The value must hold three comma-separated integers: ascent, character width and descent.
		// A missing token raises ExcelWriterException, a non-numeric token raises
		// NumberFormatException from parseInt, and extra tokens are ignored.
		StringTokenizer tok = new StringTokenizer(props, SEPARATOR);
		try
		{
			this.ascent = Integer.parseInt(tok.nextToken());
			this.charWidth = Integer.parseInt(tok.nextToken());
			this.descent = Integer.parseInt(tok.nextToken());
		}
		catch (NoSuchElementException ex)
		{
			StringBuffer errMsg = new StringBuffer();
			errMsg.append("Error reading font properties. ");
			errMsg.append("Font='" + this.fontName + "' ");
			errMsg.append("Size='" + this.fontSize + "'");
			throw new ExcelWriterException(errMsg.toString(), ex);
		}
	}

	/**
	 * Reads in from resource directory the properties file that contains all
	 * the font metric information.
	 * 
	 * @exception ExcelWriterException
	 *                Thrown if the file cannot be opened or it has invalid
	 *                values.
	 */
	private void loadPropertiesFile()
	{
		// Assigned before loading, so after a failed load the field is no longer null and later
		// instances do not try to read the file again.
		properties = new Properties();

		String fileName = '/' + PROPERTIES_FILE_NAME;
		// A null stream means the resource was not found.
		InputStream is = ResourceStreams.openResource("", fileName);
		if (is == null)
			throw new ExcelWriterException("Unable to find font properties "
					+ "file: " + fileName);

		try
		{
			properties.load(is);
		}
		catch (java.io.IOException ioe)
		{
			throw new ExcelWriterException("Unable to load font properties file: "
					+ fileName, ioe);
		}
		catch (IllegalArgumentException iae)
		{
			throw new ExcelWriterException("Font properties file: " + fileName
					+ " is invalid.");
		}
	}

}
