package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletResponse;

/**
 * This class allows for the generation of Excel workbook output
 * through the use of a template and various forms of data sources.
 */
public class ExcelTemplate
{

  /**
   * All template state lives in the engine; this class mostly forwards to it and normalizes
   * arguments.
   */
  private TemplateEngine engine = new TemplateEngine();

  public String toString()
  {
    // Delegates to the engine, so the text reflects the engine's state.
    return engine.toString();
  }

  /**
   * The row limit when doing a full export of a data source.
   */
  public final static int ALL_ROWS = 0x10000;

  /**
   * Creates a new instance of the <code>ExcelTemplate</code>.
   */
  public ExcelTemplate()
  {
    // The license provider must be attached before any open, process or save call.
    engine.setEventListener(new LicenseKeyProvider("ExcelWriter", Integer.parseInt("6")));
  }

  /**
   * <b>Internal Use Only</b>
   *
   * @exclude
   */
  public String getLicenseKey() throws Exception
  {
    return engine.getFormatKey();
  }

  /**
   * <b>Internal Use Only</b>
   *
   * @exclude
   */
  public void setLicenseKey(String licenseKey) throws Exception
  {
    engine.parseSettings(licenseKey);
  }

  /**
   * Retrieve the version information for
   * the ExcelWriter API.
   * @return the version string.
   */
  public static String getVersion()
  {
    return TemplateEngine.getVersion();
  }

  /**
   * Set whether numeric string values are kept as strings in the output
   * instead of being converted to numeric values.
   *
   * @param state the state to set.
   */
  public void setPreserveStrings(boolean state)
  {
    engine.setPreserveStrings(state);
  }

  /**
   * Returns the status of numeric string preservation.
   *
   * @return the currently set state.
   * @see #setPreserveStrings(boolean)
   */
  public boolean getPreserveStrings()
  {
    return engine.isPreserveStrings();
  }

  /**
   * Set whether data markers left in cells in which no data was exported
   * are removed from the output.
   *
   * @param state the state to set.
   */
  public void setRemoveExtraDataMarkers(boolean state)
  {
    engine.setRemoveExtraDataMarkers(state);
  }

  /**
   * Returns whether data markers left in cells in which no data was
   * exported are removed from the output.
   *
   * @return the currently set state.
   * @see #setRemoveExtraDataMarkers(boolean)
   */
  public boolean getRemoveExtraDataMarkers()
  {
    return engine.isRemoveExtraDataMarkers();
  }

  /**
   * Set whether the macros of the Excel template are excluded.
   *
   * @param state the state to set.
   */
  public void setExcludeMacros(boolean state)
  {
    engine.setExcludeMacros(state);
  }

  /**
   * Returns whether macros are excluded.
   *
   * @return the currently set state.
   */
  public boolean getExcludeMacros()
  {
    return engine.isExcludeMacros();
  }

  /**
   * Get the HTTP content-type to use when sending the report
   * to a client.  Used by the servlet save methods.
   *
   * @return String representation of the content type for this instance.
   * @see #save(javax.servlet.http.HttpServletResponse)
   * @see #save(javax.servlet.http.HttpServletResponse, String, boolean)
   */
  public String getContentType()
  {
    return engine.getContentType();
  }

  /**
   * Set the HTTP content-type to use when sending the report to a client.
   * Used by the servlet save methods.
   *
   * @param contentType the content type to set.
   */
  public void setContentType(String contentType)
  {
    engine.setContentType(contentType);
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the <code>ResultSet</code> to use as the data source.
   * @param id the handle to associate with the datasource within the
   * template.
   * @throws Exception if a general error occurs.
   */
  public void setDataSource(ResultSet ds, String id)
      throws Exception
  {
    // A null handle becomes the empty string, so every source has a non-null name.
    if (id == null)
    {
      id = "";
    }

    setDataSource(ds, id, ALL_ROWS);
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the <code>ResultSet</code> to use as the data source.
   * @param id the handle to associate with the datasource within the
   * template.
   * @param maxRows the maximum number of rows to write from the source.
   * @throws Exception if a general error occurs.
   */
  public void setDataSource(ResultSet ds, String id, int maxRows)
      throws Exception
  {
    if (id == null)
    {
      id = "";
    }

    // The handle is trimmed, so " a " and "a" name the same source.
    engine.addRecordFilter(new ResultSetDataSource(id.trim(), ds, maxRows));
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the handle to the cell replacement data.
   * @param userReference the user reference to the cell replacement data.
   * @throws Exception if a general error occurs.
   */
  public void setCellDataSource(Object ds, String userReference)
      throws Exception
  {
    // Unlike the ResultSet overloads, a null cell source is rejected at once rather than passed to
    // the engine.
    if (ds == null)
    {
      throw new Exception("DataSource cannot be null");
    }
    if (userReference == null)
    {
      userReference = "";
    }

    // A single value is wrapped as a one-column table with the full row limit.
    engine.addRecordFilter(new DataSourceHolder(userReference.trim(),
                                              new SingleColumnTable(ds), ALL_ROWS));
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the array of data handles to use as data sources.
   * @param userReference the handle to associate with the first datasource
   * in the handle array.
   * @throws Exception if a general error occurs.
   */
  public void setColumnDataSource(Object[] ds, String userReference)
      throws Exception
  {
    if (ds == null)
    {
      throw new Exception("DataSource cannot be null");
    }

    // Null is checked twice; this early check gives the same message before delegating.
    setColumnDataSource(ds, userReference, ALL_ROWS);
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the array of data handles to use as data sources.
   * @param userReference the handle to associate with the first datasource
   * in the handle array.
   * @param maxRows the maximum number of rows to write from the source.
   * @throws Exception if a general error occurs.
   */
  public void setColumnDataSource(Object[] ds,
                                  String userReference, int maxRows)
      throws Exception
  {
    if (ds == null)
    {
      throw new Exception("DataSource cannot be null");
    }
    if (userReference == null)
    {
      userReference = "";
    }
    // A one-element array holding a DataCursor is used directly instead of being treated as a
    // column of values.
    if ((ds.length == 1) && (ds[0] instanceof DataCursor))
    {
      engine.addRecordFilter(new DataSourceHolder(userReference.trim(),
                                                (DataCursor) ds[0], maxRows));
      return;
    }
    engine.addRecordFilter(new DataSourceHolder(userReference.trim(),
                                              new ObjectArrayColumnSource(ds), maxRows));
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the data source to use.
   * @param mapOrder the order in which the data should be arranged in
   * the row.
   * @param userReference the handle to associate with the datasource within
   * the excelWorkbook.
   * @throws Exception if a general error occurs.
   */
  public void setRowDataSource(Object[] ds, String[] mapOrder,
                               String userReference) throws Exception
  {
    if (ds == null)
    {
      throw new Exception("DataSource cannot be null");
    }
    if (userReference == null)
    {
      userReference = "";
    }
    // A row data source always supplies exactly one row, so its limit is fixed at 1.
    engine.addRecordFilter(new DataSourceHolder(userReference.trim(),
                                              new RowDataSource(ds, mapOrder), 1));
  }

  /**
   * Sets the data source for the template.
   *
   * @param ds the two-dimensional array of objects representing the
   * data source.
   * @param mapOrder the order in which the data should be arranged in
   * the row.
   * @param userReference the handle to associate with the datasource within
   * the excelWorkbook.
   * @throws Exception if a general error occurs.
   */
  public void setDataSource(final Object[][] ds, final String[] mapOrder,
                            final String userReference) throws Exception
  {
    setDataSource(ds, mapOrder, userReference, ALL_ROWS, false);
  }

  /**
   * ignoreFirstRow is handed to ArrayDataSource, for example to skip a header row; maxRows caps
   * the exported rows.
   */
  public void setDataSource(final Object[][] ds, final String[] mapOrder,
                            String userReference, final int maxRows,
                            final boolean ignoreFirstRow)
      throws Exception
  {
    if (ds == null)
    {
      throw new Exception("DataSource cannot be null");
    }
    if (userReference == null)
    {
      userReference = "";
    }
    // The array is wrapped twice: ArrayDataSource for the rows and ImportSource for mapping
    // columns through mapOrder.
    engine.addRecordFilter(new DataSourceHolder(userReference.trim(),
                                              new ImportSource(new
        ArrayDataSource(ds, ignoreFirstRow), mapOrder), maxRows));
  }

  /**
   * Reads a template from the given file name.
   *
   * @param fileName the file name of the template on disk.
   * @throws IOException if an I/O error occurs.
   */
  public void open(String fileName) throws IOException
  {
    engine.setTemplateFile(fileName);
  }

  /**
   * Reads a template from the given <code>Workbook</code>.
   *
   * @param engine the engine to use.
   * @param wb the workbook to use.
   * @throws Exception on an error.
   * @throws IOException if an I/O error occurs.
   */
  public void open(ExcelApplication engine, Workbook wb) throws Exception,
      IOException
  {
    // The parameter named engine is an ExcelApplication; this.engine is the template engine.
    this.engine.serializeWorkbook(engine, wb);
  }

  /**
   * Reads a template from the given workbook stream.
   *
   * @param wbStream the stream to read the workbook from.
   * @throws Exception on an error.
   * @throws IOException if an I/O error occurs.
   */
  public void open(InputStream wbStream) throws Exception, IOException
  {
    engine.setTemplateStream(wbStream);
  }

  /**
   * Processes the template against the data sources.
   * @throws Exception if a general error occurs.
   */
  public void process() throws Exception
  {
    engine.process2();
  }

  /**
   * Saves a workbook object to a web client
   * @param os the servlet response to save the workbook to
   * @throws Exception if a general error occurs
   * @throws IOException if an I/O error occurs
   */
  public void save(HttpServletResponse os)
      throws IOException, Exception
  {
    save(os, "generated.xls", true);
  }

  /**
   * Saves a workbook object to a web client
   * @param os the servlet response to save the workbook to
   * @param fileName the suggested filename
   * @param inline whether to send the workbook inline.
   * @throws Exception if a general error occurs
   * @throws IOException if an I/O error occurs
   */
  public void save(HttpServletResponse os, String fileName, boolean inline)
      throws Exception, IOException
  {
    // A null or empty file name falls back to "generated.xls".
    String name = "generated.xls";
    if (fileName != null && fileName.length() > 0)
    {
      name = fileName;
    }

    // The workbook is prepared before any headers are written, so a failure here leaves the
    // response unchanged.
    engine.ensureOutputAvailable();

    // Set the content type.
    os.setContentType(getContentType());

    // Send the file inline or as an attachment.
    if (inline)
    {
      os.setHeader("Content-Disposition", "inline; filename=\"" + name + "\"");
    }
    else
    {
      os.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }

    try
    {
      // Same reflective resetBuffer call as in ExcelApplication; containers without it are
      // tolerated.
      Method m = os.getClass().getMethod("resetBuffer");
      if (m != null)
      {
        m.invoke(os, null);
      }
    }
    catch (Exception e)
    {
      // resetBuffer is not available; continue without it
    }

    engine.saveToStream(os.getOutputStream());

    // flushBuffer commits the response after the workbook is written.
    os.flushBuffer();
  }

  /**
   * Saves the generated workbook to an <code>OutputStream</code> object.
   *
   * @param os the output stream to save the workbook to.
   * @throws Exception if a general error occurs.
   * @throws IOException if an I/O error occurs.
   * @see #process
   */
  public void save(OutputStream os) throws Exception, IOException
  {
    // This overload always closes the caller's stream, even when save fails, unlike
    // ExcelApplication.save(Workbook, OutputStream).
    try
    {
      engine.saveToStream(os);
    }
    finally
    {
      os.close();
    }
  }

  /**
   * Saves the generated workbook to a file.
   *
   * @param fileName the fileName to save the workbook to.
   * @throws Exception if a general error occurs.
   * @throws IOException if an I/O error occurs.
   * @see #process
   */
  public void save(String fileName)
      throws IOException, Exception
  {
    engine.saveToFile(fileName);
  }

  /**
   * Sets the password used for encrypting this excelWorkbook.
   *
   * @param password the password to set.
   * @throws Exception if a general error occurs.
   */
  public void setEncryptPassword(String password)
      throws Exception
  {
    engine.setWritePassword(password);
  }

  /**
   * Returns the current password set to encrypt the workbook when saved.
   *
   * @return the password to be used.
   * @see #setEncryptPassword(String)
   */
  public String getEncryptPassword()
  {
    return engine.getWritePassword();
  }

  /**
   * Sets the password used for decrypting this excelWorkbook.
   *
   * @param password the password to set.
   * @throws Exception if a general error occurs.
   */
  public void setDecryptPassword(String password)
      throws Exception
  {
    engine.setModifyPassword(password);
  }
  /**
   * Returns the password set for decrypting the workbook.
   *
   * @return the decrypt password.
   * @see #setDecryptPassword(String)
   */
  public String getDecryptPassword()
  {
    return engine.getModifyPassword();
  }
}
