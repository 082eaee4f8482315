package com.zenbelia.excelwriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletResponse;

/**
 * A utility class for creating and saving workbooks.
 */
public class ExcelApplication
{

  /**
   * One engine per instance; the license provider is attached in the constructor before any open
   * or save.
   */
  private WorkbookEngine engine = null;
  /**
   * Default content type used by the four-argument servlet save.
   */
  private String contentType = "application/vnd.ms-excel";

  /**
   * Creates a new instance of <code>ExcelApplication</code>.
   */
  public ExcelApplication()
  {
    engine = new WorkbookEngine();
    engine.setLicenseKeyProvider(new LicenseKeyProvider("ExcelWriter", Integer.parseInt("6")));
  }

  /**
   * <b>Internal Use Only</b>
   *
   * @exclude
   */
  public String getLicenseKey()
  {
    return engine.getLicenseKey();
  }

  /**
   *
   * <b>Internal Use Only</b>
   *
   * @exclude
   */
  public void setLicenseKey(String licenseKey)
  {
    engine.setLicenseKey(licenseKey);
  }

  /**
   * Retrieve the version information for
   * the ExcelWriter API.
   * @return the version string.
   */
  public String getVersion()
  {
    return VersionInfo.getVersion();
  }

  /**
   * Creates a new workbook.
   * @return the new workbook.
   */
  @SuppressWarnings("unused")
  public Workbook create()
  {
    // Unused; the method returns straight from the try block.
    Workbook ret = null;

    // With an empty path the resource name becomes "/base.xls".
    String path = "";
    String name = "base.xls";
    InputStream resource = ResourceStreams.openResource(path, path + "/" + name);

    // A null stream means the bundled base workbook resource could not be found.
    if (resource == null)
    {
      throw new ExcelWriterException("Failed to open BIFF8 resource");
    }
    try
    {
      return engine.open(resource);
    }
    catch (IOException ioex)
    {
      throw new ExcelWriterException(ioex);
    }
  }

  /**
   * Opens a workbook from the given file path.
   * @param path the path to the workbook file on disk.
   * @return the <code>Workbook</code> object which was opened.
   * @throws Exception on an error.
   */
  public Workbook open(String path) throws Exception
  {
    // The stream is closed only when engine.open returns normally; an exception leaves it open.
    FileInputStream fis = new FileInputStream(path);
    Workbook main = engine.open(fis);
    fis.close();
    return main;
  }

  /**
   * Opens a workbook from the given stream.
   * @param is the input stream to the workbook file.
   * @return the <code>Workbook</code> object which was opened.
   * @throws Exception on an error.
   */
  public Workbook open(InputStream is) throws Exception
  {
    return engine.open(is);
  }

  /**
   * Opens a password protected workbook from the given file path.
   * @param path the path to the workbook file on disk.
   * @param password the password to open the workbook.
   * @return the <code>Workbook</code> object which was opened.
   * @throws Exception on an error.
   */
  public Workbook open(String path, String password) throws Exception
  {
    // As with open(String), the file stays open if the engine throws.
    FileInputStream fis = new FileInputStream(path);
    Workbook main = engine.open(fis, password);
    fis.close();
    return main;
  }

  /**
   * Opens a password protected workbook from the given stream.
   * @param is the input stream to the workbook file.
   * @param password the password to open the workbook.
   * @return the <code>Workbook</code> object which was opened.
   * @throws Exception on an error.
   */
  public Workbook open(InputStream is, String password) throws Exception
  {
    return engine.open(is, password);
  }

  /**
   * Opens a workbook from the given template.
   * @param template the <code>ExcelTemplate</code> object
   * which contains the workbook.
   * @return the <code>Workbook</code> object which was opened.
   * @throws Exception on an error.
   */
  public Workbook open(ExcelTemplate template) throws Exception
  {
    // The template is saved into memory and reopened as a workbook; both streams are closed in
    // finally even if opening fails.
    TemporaryStream temp = null;
    MarkableByteArrayInputStream mbis = null;

    try
    {
      temp = new TemporaryStream();
      template.save(temp);
      // Flush before reading the buffer so getLength covers every byte written by the template.
      temp.flush();
      mbis = new MarkableByteArrayInputStream(temp.getBuffer(), 0,
                                              temp.size());
      return engine.open(mbis);
    }
    finally
    {
      if (temp != null)
      {
        temp.close();
      }
      if (mbis != null)
      {
        mbis.close();
      }
    }
  }

  /**
   * Saves a workbook to the given file path.
   * @param book the <code>Workbook</code> to save.
   * @param path the path to save the workbook to.
   * @throws IOException if an I/O error occurs.
   */
  public void save(Workbook book, String path) throws IOException
  {
    // The file stream is not closed if engine.save throws.
    FileOutputStream fos = new FileOutputStream(path);
    engine.save(book, fos);
    fos.flush();
    fos.close();
  }

  /**
   * Saves a workbook to the given stream.
   * @param book the <code>Workbook</code> to save.
   * @param os the <code>OutputStream</code> to save the workbook to.
   * @throws IOException if an I/O error occurs.
   */
  public void save(Workbook book, OutputStream os) throws IOException
  {
    // The caller owns the stream; it is neither flushed nor closed here.
    engine.save(book, os);
  }

  /**
   * Saves a workbook to the given <code>HttpServletResponse</code>
   * stream.
   * @param book the <code>Workbook</code> to write.
   * @param out the <code>HttpServletResponse</code> to save to.
   * @param fileName the name of the file.
   * @param inline <code>true</code> for an inline attachment; <code>false</code>
   * for a non-inline attachment.
   * @throws IOException if an I/O error occurs.
   */
  public void save(Workbook book, HttpServletResponse out,
                   String fileName, boolean inline) throws IOException
  {
    save(book, out, fileName, inline, contentType);
  }

  /**
   * Saves a workbook to the given <code>HttpServletResponse</code>
   * stream.
   * @param book the <code>Workbook</code> to write.
   * @param out the <code>HttpServletResponse</code> to save to.
   * @param fileName the name of the file.
   * @param inline <code>true</code> for an inline attachment; <code>false</code>
   * for a non-inline attachment.
   * @param contentType the HTTP content type.
   * @throws IOException if an I/O error occurs.
   */
  public void save(Workbook book, HttpServletResponse out,
                   String fileName, boolean inline,
                   String contentType) throws IOException
  {
    // Set the content type.
    out.setContentType(contentType);

    // Specify inline or attachment for Content-Disposition header.
    if (inline)
    {
      // The file name is placed in quotes as given, without escaping.
      out.setHeader("Content-Disposition", "inline; filename=\"" + fileName + "\"");
    }
    else
    {
      out.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
    }

    try
    {
      // resetBuffer is looked up reflectively so servlet containers that lack it still work; any
      // failure is ignored.
      Method m = out.getClass().getMethod("resetBuffer");
      if (m != null)
      {
        // Discarding buffered output keeps earlier writes out of the workbook bytes; headers set
        // above stay in place.
        m.invoke(out, null);
      }
    }
    catch (Exception e)
    {
      // resetBuffer is not available; continue without it
    }

    // Write the file contents to the servlet stream.
    engine.save(book, out.getOutputStream());

    // Flush the servlet stream.
    out.flushBuffer();
  }
}
