package com.zenbelia.excelwriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * Reads workbooks from XLS streams and writes them back out, after checking
 * the license key.
 */
class WorkbookEngine {

  private String applicationPath = null;
  private LicenseKey application = null;

  private LicenseKeyProvider textProvider = null;

  /**
   * Verifies the license key. A key may be followed by a space and three extra
   * tokens, which are then passed to the validator as well.
   */
  private void checkLicense() {
    // Calls the getter rather than reading the field so that a key is fetched from the provider
    // first when none has been set.
    int spacePos = getLicenseKey().indexOf(" ");
    String key = applicationPath;
    // A space at position 0 is not treated as a separator, so a key that starts with a space is
    // passed whole.
    if (spacePos > 0) {
      key = applicationPath.substring(0, spacePos);
    }
    try {

      if (spacePos > 0) {

        // The remainder keeps its leading space; StringTokenizer skips it when splitting on
        // whitespace.
        String rest = applicationPath.substring(spacePos);

        StringTokenizer st = new StringTokenizer(rest);
        // The extended check runs only with exactly three extra tokens; any other count falls
        // through to the plain check.
        if (st.countTokens() == 3) {

          LicenseValidator.verifyKeyWithCheckAt(key, 2,
                  Integer.parseInt("6"),
                  new FormatPairTable(),
                  st.nextToken(), st.nextToken(), st.nextToken());

          // On success the key alone, without the extra tokens, becomes the parsed application
          // key. The enterprise check below is not reached on this path.
          application = AbstractLicenseKey.parseKey(key);
          return;
        }
      }
    } catch (LicenseException e) {
      throw new ExcelWriterException(e);
    } catch (Exception e) {
        // an error occurred from trying to traverse the extra data, just ignore it
    }


    try {

      // Runs when there are no extra tokens, when their count is not three, or when handling them
      // failed.
      LicenseValidator.verifyKeyWithCheck(key, 2,
              Integer.parseInt("6"),
              new FormatPairTable());
      application = AbstractLicenseKey.parseKey(key);
    } catch (LicenseException e) {
      throw new ExcelWriterException(e);
    }

    // The plain-key path accepts only keys that report the enterprise edition.
    if (!application.isEnterprise()) {
        throw new ExcelWriterException("The ExcelWriter Application object is only available in the Enterprise edition.");
    }
  }

  /**
   * Reads a complete workbook stream into the class, returning the Workbook
   * (Adaptor) that represents it.
   *
   * @param in Inputstream containing an XLS workbook.
   * @return New Workbook object representing the stream data.
   * @throws java.io.IOException if reading the stream throws an exception.
   */
  public Workbook open(InputStream in) throws java.io.IOException {
    return open(in, null);
  }

  /**
   * Checks the license before any parsing, so an invalid key fails before the stream is touched. A
   * null password is what the one-argument overload passes.
   */
  public Workbook open(InputStream in, String password) throws java.io.IOException {

    checkLicense();

    ExcelReader w = new ExcelReader(in, password);
    return w.getWorkbook();
  }

  /**
   * Writes the data represented by adaptor so it can be read by Excel.
   *
   * @param adaptor Adaptor object representing XLS data
   * @param out OutputStream the data is written to.
   */
  public void save(Workbook adaptor, OutputStream out) {

    // Only adaptors created by this package can be written; any other Workbook implementation
    // fails this cast with a ClassCastException.
    WorkbookAdapter workbookAdaptor = (WorkbookAdapter) adaptor;
    ExcelReader w = workbookAdaptor.getContext();

    // getApplication() may load the key from the provider here if save is called before any open.
    if (getApplication().getEdition() == 5) {
      w.addDefaultStyles();
    }

    try {
      // The thread-use check is inside the try so that markFree() in the finally block always
      // runs, even when the check itself throws.
      ExcelContext.checkThreadUse(getApplication());
      w.saveToStream(out);
    } catch (Exception e) {
      // Any failure while writing, including I/O errors, is rethrown unchecked.
      throw new ExcelWriterException(e);
    } finally {
      ExcelContext.markFree();
    }
  }

  /**
   * Runs the tool named by the first argument with the remaining arguments.
   */
  public static void main(String[] args) throws Exception {
    // With no arguments, or an unknown tool name, nothing runs.
    if (args.length > 0) {
      if (args[0].equals("xmldump")) {
        // Copies all arguments except the tool name; with only the tool name, the copy is an empty
        // array.
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        XmlDumper.main(rest);
      } else if (args[0].equals("serialize")) {
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        XmlSerializer.main(rest);
      } else if (args[0].equals("deserialize")) {
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
      } else if (args[0].equals("validate")) {
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        WorkbookValidator.main(rest);
      }
    }
  }

  /**
   * Sets the provider that supplies the license key.
   *
   * @param provider New license key provider for the class
   */
  public void setLicenseKeyProvider(LicenseKeyProvider provider) {
    textProvider = provider;
  }

  /**
   * Computed once: after the first call the cached string is returned even if the key object
   * changes.
   */
  public String getLicenseKey() {
    if (applicationPath == null) {
      if (application == null) {
        application = getApplication();
      }
      // Formats the parsed key back into text when no path was set explicitly.
      applicationPath = AbstractLicenseKey.formatKey(application);
    }

    return applicationPath;
  }

  /**
   * Requires a provider to have been set when no key is cached; getText() is called on
   * textProvider without a null check.
   */
  private LicenseKey getApplication() {
    if (application == null) {
      try {
        // The provider's string is stored first so that getLicenseKey() returns it, not a
        // reformatted key.
        setLicenseKey(textProvider.getText());
        application = AbstractLicenseKey.parseKey(getLicenseKey());

      } catch (LicenseException e) {
        // The version is added to the message so the reported failure names the library build; the
        // original cause is not kept.
        throw new ExcelWriterException(e.getMessage() + ": (" + VersionInfo.getVersion() + ")");
      }
    }
    return application;
  }

  /**
   * Does not clear the cached key, so a new path only affects callers that parse it again, such as
   * checkLicense().
   */
  public void setLicenseKey(String path) {
    this.applicationPath = path;
  }
}
