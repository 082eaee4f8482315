/*
 * Turns a template workbook, taken from a file path or an input stream, into a processed workbook
 * held in memory, which can then be saved to a stream or a file. process2 opens the template as
 * compound storage, decrypts it with the modify password and reads its workbook stream through a
 * TemplateReader. It then configures the reader from the engine's options and license settings and
 * writes a new compound storage containing the processed stream, the document properties and the
 * template's other entries. License settings are parsed lazily from the event listener's text and
 * cached. The template and the license source must be set before process2, and saveToStream and
 * saveToFile work only after process2 has created the output buffer.
 */
package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class TemplateEngine
{
    /**
     * Static, so one setting is shared by every engine in the process.
     */
    private static boolean debugFlag = false;
    /**
     * Only reported by toString here; the reader's row cap is set separately in process2.
     */
    private int maxRows = 65536;
    public static final int MAX_ROWS_LIMIT = 65536;

    /**
     * Filled by getFormatKey on its first call and never cleared, so later changes to settings do
     * not alter the returned key.
     */
    private String cachedFormatKey = null;

    /**
     * Null until parseSettings succeeds. getSettings fills it from the event listener on first
     * use.
     */
    private LicenseKey settings = null;

    /**
     * The ContentType is the MIME type string to be returned by getContentType()
     */
    private String contentType = "application/vnd.ms-excel";
    private ExcelContext recordWriter = new ExcelContext();
    /**
     * Replaced on each process2 run. Null means no run has created a buffer yet, which
     * ensureOutputAvailable rejects.
     */
    private ByteArrayOutputStream outputBuffer = null;
    /**
     * When set, this wins over templateStream in both openTemplate and closeTemplate.
     */
    private String templatePath = null;
    private InputStream templateStream = null;
    private TemplateReader workbookWriter = null;
    private PackageBase workbookStorage = null;

    private boolean preserveStrings = false;
    private boolean removeExtraDataMarkers = false;
    private boolean excludeMacros = false;
    private OutputPackage outputStorage = null;
    /**
     * Null unless addRecordFilter has been called; it is passed to processTemplate as it is.
     */
    private DataSourceBindings recordFilter;

    /**
     * Set the static debug flag, which, if true, turns on DEBUG output.
     *
     * @return The previous setting.
     */
    public static boolean setDebugFlag(boolean value)
    {
        boolean retval = debugFlag;
        debugFlag = value;
        return retval;
    }

    /**
     * Return the current value of the debug flag.
     *
     * @return The current setting.
     */
    public static boolean getDebugFlag()
    {
        return debugFlag;
    }

    /**
     * Return a format string representing the current value of global template settings.
     *
     * @return The format string.
     */
    public String toString()
    {
        String retval = "";
        retval += "MaxRows:                 " + maxRows + "\n";
        retval += "DebugFlag:               " + debugFlag + "\n";
        retval += "PreserveStrings:         " + preserveStrings + "\n";
        retval += "RemoveExtraDataMarkers:  " + removeExtraDataMarkers + "\n";
        retval += "ExcludeMacros:           " + excludeMacros + "\n";
        retval += "version:                 " + getVersion() + "\n";

        return retval;
    }

    void setTemplatePath(String templatePath)
    {
        this.templatePath = templatePath;
    }

    /**
     * An empty string means no password. readWorkbook may fill the write password from the
     * template's encryption state, and process2 uses its length to decide whether the output
     * streams are encrypted.
     */
    private String mWritePassword = "";
    private String mModifyPassword = "";

    public String getWritePassword()
    {
        return mWritePassword;
    }

    public void setWritePassword(String password) throws ExcelException
    {
        // Null becomes the empty string, which clears the password. Up to 15 characters are
        // accepted, so a 16-character password throws and leaves the old value in place.
        if(password == null)
        {
            mWritePassword = "";
        }
        else
        {
            if(password.length() > 15)
            {
                throw new ExcelException("Invalid Password: The password cannot be longer than 15 characters.");
            }
            mWritePassword = password;
        }
    }

    public String getModifyPassword()
    {
        return mModifyPassword;
    }

    public void setModifyPassword(String password) throws ExcelException
    {
        // Same rules as the write password. readWorkbook uses this value to decrypt the template.
        if(password == null)
        {
            mModifyPassword = "";
        }
        else
        {
            if(password.length() > 15)
            {
                throw new ExcelException("Invalid Password: The password cannot be longer than 15 characters.");
            }
            mModifyPassword = password;
        }
    }

    private TextProvider eventListener;

    /**
     * getSettings asks this listener for the license text on first use, so it must be set, or
     * parseSettings called, before process2.
     */
    public void setEventListener(TextProvider listener)
    {
        this.eventListener = listener;
    }

    /**
     * Instance Constructor.
     */
    public TemplateEngine()
    {
    }

    /**
     * Get the "ContentType" of the project.
     * The default value is "application/vnd.ms-excel".
     *
     * @return The String containing the ContentType.
     */
    public String getContentType()
    {
        return contentType ;
    }

    /**
     * Set the "ContentType" of the project.
     * The default value is "application/vnd.ms-excel",
     * and that is what it will be unless the ContentType is set using this method.
     *
     * @param contentType The String containing the ContentType.
     */
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public static String getVersion()
    {
        return VersionInfo.getVersion();
    }

    /**
     * Set the PreserveStrings option, passed to the template reader by process2().
     */
    public void setPreserveStrings(boolean preserve)
    {
        this.preserveStrings = preserve;
    }

    /**
     * Get the PreserveStrings option.
     */
    public boolean isPreserveStrings()
    {
        return this.preserveStrings;
    }

    /**
     * Set the RemoveExtraDataMarkers option, passed to the template reader by process2().
     */
    public void setRemoveExtraDataMarkers(boolean remove)
    {
        this.removeExtraDataMarkers = remove;
    }

    /**
     * Get the RemoveExtraDataMarkers option.
     */
    public boolean isRemoveExtraDataMarkers()
    {
        return this.removeExtraDataMarkers;
    }
    
    /**
     * Set whether to exclude macros.
     */
    public void setExcludeMacros(boolean exclude)
    {
        this.excludeMacros = exclude;
    }
    
    /**
     * Determine if macros are excluded.
     * @return if the Macros are excluded
     */
    public boolean isExcludeMacros()
    {
        return this.excludeMacros;
    }

    /**
     * Add a record filter to the data source bindings.
     */
    public void addRecordFilter(ValueReader newFilter) throws ExcelException
    {
        // The bindings are created on the first call, and each later filter is added to the same
        // instance.
        if( recordFilter == null )
        {
            recordFilter = new DataSourceBindings();
        }

        recordFilter.addSource( newFilter );
    }

    /**
     * Method setTemplateFile
     * Sets the name of a template file
     * @param value the path of the template file.
     */
    public void setTemplateFile(String value) throws IOException
    {
        // Null and empty names throw IOException. A path set here wins over any stream set
        // earlier.
        if (value == null)
        {
           throw new IOException("Null value passed as name for template file.");
        }
        if (value.length() == 0)
        {
           throw new IOException("Empty string passed as name for template file.");
        }
        this.templatePath = value;
    }

    // Saves the workbook into memory and uses the result as the template stream.
    public void serializeWorkbook(ExcelApplication application, Workbook workbook) throws Exception, IOException
    {
        TemporaryStream out = null;
        MarkableByteArrayInputStream in = null;

        try
        {
            // The workbook is saved into an in-memory stream, and the first size bytes of its
            // buffer become the template stream. A template path set earlier still takes
            // precedence in openTemplate.
            out = new TemporaryStream();
            application.save(workbook, out);
            out.flush();

            this.setTemplateStream(new MarkableByteArrayInputStream(out.getBuffer(), 0, out.size()));
        }
        finally
        {
            if( out != null )
            {
                out.close();
            }

            if( in != null )
            {
                in.close();
            }
        }
    }

    private void openTemplateFile() throws ExcelException
    {
        File templateFile = null;

        try
        {
            templateFile = new File(templatePath);
        }
        catch (Exception e)
        {
            throw new ExcelException("Error while attempting to access template file <" +
                        templatePath + ">:\n" + e.getMessage());
        }

        if (debugFlag)
        {
            System.out.println("File: " + templateFile.getAbsolutePath());
        }

        // Existence is checked before opening so that a missing file gets its own message instead
        // of a generic IO error.
        if (!templateFile.exists())
        {
            throw new ExcelException( "ExcelTemplate file (" + templateFile.getAbsolutePath() + ") does not appear to exist, " +
                    "or the file path is inaccessible." );
        }

        try
        {
            // The stream stays open after reading; closeTemplate closes it in process2's finally
            // block.
            templateStream = new FileInputStream(templateFile);
            readWorkbook();
        }
        // These are errors from our read process
        catch (ExcelException ee)
        {
             // ExcelException from the read is rethrown with the path added, and any other failure
             // becomes a WriterException carrying the path and the message.
             throw new ExcelException("Cannot open template file <" + templatePath + ">.\n" +
                "Message: " + ee.getMessage());
        }
        // Other errors are wrapped in a WriterException.
        catch (Exception e)
        {
             throw new WriterException("IO Error on opening template file as compound storage:\nFilename: <"
                + templatePath + ">.\n" + "Message: " + e.getMessage());
        }
    }

    public void setTemplateStream(InputStream value) throws IOException
    {
        if (value == null)
        {
           throw new IOException("Null value passed as stream for template.");
        }

        this.templateStream = value;
    }

    private void openTemplate() throws ExcelException
    {
        // The path is checked first, so when both a path and a stream are set, the file is used.
        if (null != templatePath)
        {
            openTemplateFile();
        }
        else if (null != templateStream)
        {
            readWorkbook();
        }

        else
        {
            throw new ExcelException("Process() called with no template opened yet.");
        }
    }


    private void closeTemplate() throws ExcelException
    {
        try
        {
            // Both branches close the same field; with a path set, that field holds the
            // FileInputStream opened by openTemplateFile.
            if (null != templatePath)
            {
                templateStream.close();
            }
            else if (null != templateStream)
            {
                templateStream.close();
            }
            else
            {
                throw new ExcelException("Internal error: Process() ended with no template opened.");
            }
        }
        catch (IOException e)
        {
            throw new ExcelException("Internal IOException closing template: " + e.getMessage());
        }
    }

    private void readWorkbook() throws ExcelException
    {
        CompoundFile compoundStorage = null;

        try
        {
            // The raw input is wrapped as compound storage, and its root storage is read and
            // decrypted below.
            compoundStorage = ResourceStreams.wrapInput(templateStream);
        }
        catch (IOException badOpen)
        {
            String errMsg = "Cannot open stream as compound storage:\nInternal error: " + badOpen.getMessage();
            throw new WriterException( errMsg );
        }

        workbookStorage = null;

        try
        {
            workbookStorage = compoundStorage.getRootStorage();

            if (workbookStorage == null)
            {
                throw new WriterException("Cannot read stream as compound storage: out of memory?");
            }

            // Pre-process file for Workbook Protection stuff
            DecryptingInputStream decryptingInputStream = new DecryptingInputStream(mModifyPassword);
            // The decrypted storage replaces the root, so all later reads, including the copy of
            // other entries in process2, see plain content.
            workbookStorage = decryptingInputStream.decryptWorkbook(workbookStorage);
            // if the original file was default password encrypted
            // use default password on write
            if(decryptingInputStream.isDefaultPassword() && mWritePassword.length() == 0)
            { 
                mWritePassword = "VelvetSweatshop";
            }
        }
        catch  (IOException badStorage)
        {
            String errMsg = "Error opening stream as compound storage:\nInternal error: " + badStorage.getMessage();
            throw new WriterException( errMsg );
        }

        NamedInputSource workbookStream = null;

        try
        {
            // The stream named "Workbook" is tried first and then "Book"; the format is rejected
            // only if both lookups fail.
            workbookStream = workbookStorage.getStream("Workbook");
        }
        catch (IOException workbookError)
        {
            try
            {
                workbookStream = workbookStorage.getStream("Book");
            }
            catch (IOException bookError2)
            {
                throw new ExcelException("The template stream passed appears to be in an invalid or " +
                    "unsupported Excel file format: " + bookError2.getMessage());
            }
        }

        InputStream is = workbookStream.getStream();

        // getSettings runs here, so the license text must be available before any template can be
        // read.
        workbookWriter = new TemplateReader(is, getSettings());
        is = null;

        // The reader parses the workbook here; process2 sets its options only afterwards, just
        // before processTemplate.
        workbookWriter.readWorkbook();
    }

    public String getFormatKey() throws ExcelException
    {
        // Computed once from the settings, loading them through getSettings if they are not set
        // yet.
        if (cachedFormatKey == null)
        {
           if (settings == null)
           {
               settings = getSettings();
           }

           cachedFormatKey = AbstractLicenseKey.formatKey(settings);
        }

        return cachedFormatKey;
    }
    
    
    
    /**
     * The value is a serial number, optionally followed by a space and further tokens. For
     * example, "SERIAL a b c" verifies "SERIAL" together with a, b and c. Any other token count,
     * or any failure other than LicenseException, falls back to verifying the serial number alone.
     * A null value throws NullPointerException.
     */
    public void parseSettings(String value) throws ExcelException, LicenseException
    {
		// The serial number is the text before the first space. For example, with "ABC x y z" idx
		// is 3, the serial is "ABC" and the remainder " x y z" holds three tokens. A leading space
		// or no space at all makes the whole value the serial.
		int idx = value.indexOf(" ");
		String serialNumber = "";
		
		if(idx > 0)
		{
			serialNumber = value.substring(0, idx);
		}
		else
		{
			serialNumber = value;
		}

       // a key followed by exactly three tokens is verified together with them
       try 
       { 
    	   if (idx > 0)		
    	   {
    		   String leftOverValue = value.substring(idx);
    		   StringTokenizer st = new StringTokenizer(leftOverValue);
    		   if( st.countTokens() == 3 )
    		   {
    			   // On success the settings are parsed from the serial alone; the three tokens
    			   // take part only in verification.
    			   LicenseValidator.verifyKeyWithCheckAt(serialNumber, 2, Integer.parseInt("6"), new FormatPairTable(), st.nextToken(), st.nextToken(), st.nextToken());    		    
    			   settings = AbstractLicenseKey.parseKey(serialNumber);
    			   return ;
    		   }
    	   }
       }
       catch(LicenseException ce)
       {
    	   throw ce;
       }
       catch(Exception e)
       {
    	  // fall back to the plain key check below
       }
			
       // This plain check runs when there is no space, when the token count is not three, or after
       // a failure in the three-token check that was not a LicenseException.
       LicenseValidator.verifyKeyWithCheck(serialNumber, 2, Integer.parseInt("6"), new FormatPairTable());
       settings = AbstractLicenseKey.parseKey(serialNumber);        
    }

    public LicenseKey getSettings() throws ExcelException
    {
        if (settings == null)
        {
            try
            {
                // A LicenseException becomes an ExcelException that carries the library version.
                // Settings stay null after a failure, so the listener is asked again on the next
                // call.
                parseSettings(eventListener.getText());
            }
            catch (LicenseException ce)
            {
                throw new ExcelException(ce.getMessage() + ": (" + getVersion() + ")");
            }
        }

        return settings;
    }

    private void addCreatedBy(ChartObject docProps)
    {
        StringBuffer versionNumber;

        // Builds a fixed product and version string piece by piece and records it as the "Created
        // By" custom property of the output's document properties.
        versionNumber = new StringBuffer();
        versionNumber.append("Contoso OfficeWriter for Excel ");
        versionNumber.append("6");
        versionNumber.append(".");
        versionNumber.append("0");
        versionNumber.append(".");
        versionNumber.append("4");
        versionNumber.append(".");
        versionNumber.append("1654");
        versionNumber.append(" (http://writer.contoso.example)");

        docProps.setCustomProperty("Created By", versionNumber.toString());
    }

    public void process2() throws ExcelException
    {
        if (debugFlag)
        {
            System.out.println("Processing ExcelTemplate to stream.");
        }

        try
        {
            // The previous buffer is closed, and a new one replaces it below, so each run starts
            // with empty output.
            if (null != outputBuffer)
            {
                outputBuffer.close();
            }
        }
        catch (Exception e)
        {
            throw new ExcelException("Internal Error in process() while attempting to clean up previous " +
                "mTempOutputStream: " + e.getMessage());
        }


        outputBuffer = new ByteArrayOutputStream();
        // Reset so that the output-building block below runs on every call.
        outputStorage = null;

        openTemplate();

        // The properties are read from the template storage opened just above and saved into the
        // new storage later in this method.
        ChartObject documentProperties = new ChartObject( workbookStorage );

        addCreatedBy(documentProperties);

        try
        {

            LicenseKey theSettings = getSettings();
            // Paired with ExcelContext.markFree in the finally block; keep the two together.
            ExcelContext.checkThreadUse( theSettings );
            // excludeMacros goes to setReady, preserveStrings to setInitialized and
            // removeExtraDataMarkers to setLenient. The write password is passed only as a flag
            // here; the encryption itself happens when the stream is added below.
            workbookWriter.setReady( excludeMacros );
            workbookWriter.setInitialized( preserveStrings );
            workbookWriter.setLenient( removeExtraDataMarkers );
            workbookWriter.setWriteFilePass(mWritePassword.length() > 0);

            if (requiresCompatibilityPatch(theSettings))
            {
                // Applies when the key edition is not one of those listed in
                // requiresCompatibilityPatch.
                workbookWriter.setMaxRows(500);
            }

            if (null == outputStorage)
            {
                // The stream name follows the template's format; for example, 1280 gives "Book"
                // and 1536 gives "Workbook".
                int fmt = workbookWriter.getFileFormat();

                // formats from 1536 on use the "Workbook" stream name
                String workbookStreamName = (fmt >= 1536) ? "Workbook" : "Book";

                CompoundFile compoundStorage = null;

                try
                {
                    compoundStorage = ResourceStreams.wrapOutput(outputBuffer);
                }
                catch (Exception e)
                {
                    throw new ExcelException("Internal error on getCompoundFile: Unable to create compound storage: out of memory?");
                }

                if (null == compoundStorage)
                {
                    throw new ExcelException("Internal error: Null returned by getCompoundFile: out of memory?");
                }

                try
                {
                    outputStorage = compoundStorage.getOutputRoot();
                }
                catch (IOException e)
                {
                    throw new ExcelException("Internal error calling getStorage: " + e.getMessage());
                }

                if (null == outputStorage)
                {
                    throw new ExcelException("Internal error: Null returned by getStorage: out of memory?");
                }

                // Processing runs after the output storage exists but before anything is written
                // to it.
                workbookWriter.processTemplate(recordFilter);

                try
                {
                   // The reader's input is rewound so the processed data is added from its start.
                   workbookWriter.getInputStream().reset();
                   
                   if (mWritePassword.length() > 0)
                   {
                       // With a write password, the workbook stream and every stream directly
                       // inside _SX_DB_CUR are wrapped by the same password stream. Without one,
                       // the processed stream is added unchanged.
                       PasswordRecordInputStream passwordStream = new PasswordRecordInputStream(mWritePassword);
                       outputStorage.addStream(workbookStreamName, passwordStream.wrap(workbookWriter.getInputStream()));

                       PackageBase dbCurStorage;

                       try
                       {
                          dbCurStorage  = workbookStorage.getStorage("_SX_DB_CUR");
                          OutputPackage dbCurStorageOut = outputStorage.openFolder("_SX_DB_CUR");

                          SourceProvider mse = dbCurStorage.getEntries();

                          while (mse.isReady())
                          {
                              PackageEntry element = mse.getSource();

                              if (element.isStream())
                              {
                                  String curName = element.getName();
                                  dbCurStorageOut.addStream(curName, passwordStream.wrap(dbCurStorage.getStream(curName).getStream()));
                              }
                          }
                       }
                       catch (IOException e)
                       {
                           // _SX_DB_CUR storage does not exist, so just carry on.
                       }
                   }
                   else
                   {
                       outputStorage.addStream(workbookStreamName, workbookWriter.getInputStream());
                   }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new ExcelException("Internal error in getStream: " + e.getMessage());
                }

                try
                {
                     documentProperties.save( outputStorage );
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new ExcelException("Internal error in writing Document Properties: " + e.getMessage());
                }

                // entries that are not copied over from the template storage
                Vector names = new Vector();

                names.addElement("Book");
                names.addElement("Workbook");
                names.addElement("" + (char) 0x05 + "DocumentSummaryInformation");
                names.addElement("" + (char) 0x05 + "SummaryInformation");

                if (mWritePassword.length() > 0)
                {
                    // With a write password, _SX_DB_CUR was written encrypted above, so the plain
                    // copy from the template must be skipped.
                    names.addElement("_SX_DB_CUR");
                }
                
                if (excludeMacros)
                {
                    names.addElement("_VBA_PROJECT_CUR");
                    names.addElement("_VBA_PROJECT");
                }

                String[] nameArray = new String[names.size()];

                Enumeration enumeration = names.elements();

                int i = 0;

                while (enumeration.hasMoreElements())
                {
                    nameArray[i++] = (String) enumeration.nextElement();
                }

                try
                {
                    // The copy happens first, then the commit writes the storage into
                    // outputBuffer, and only then is the buffer closed, so the saved bytes include
                    // every entry.
                    workbookStorage.copyTo( nameArray, outputStorage);
                    compoundStorage.commit();
                    outputBuffer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new ExcelException("Internal error in copyTo: " + e.getMessage());
                }
            }
        }
        finally
        {
            // Runs on success and on failure, closing the template stream and releasing the thread
            // marker taken by checkThreadUse.
            closeTemplate();
            ExcelContext.markFree();
        }
    }

    public void ensureOutputAvailable() throws ExcelException
    {

	    // This only checks that process2 created a buffer, which happens before the template is
	    // opened, so a run that failed later still passes this check.
	    if (null == outputBuffer)
	    {
            throw new ExcelException("Save() cannot be done, because there is no process() output " +
                    "available. Possible cause: the process() method was not called.");
	    }
    }


    public void saveToStream(OutputStream outputStream) throws ExcelException, IOException
    {
        if (null == outputStream)
        {
            throw new IOException("save(OutputStream) was passed null for the output stream.");
        }

        ensureOutputAvailable();

        // writeTo copies the bytes without clearing the buffer, so saving more than once writes
        // the same output each time.
        outputBuffer.writeTo(outputStream);
    }

    public void saveToFile(String filename) throws IOException, ExcelException
    {
        if (null == filename)
        {
            throw new IOException("save(String filename) was passed null for the filename.");
        }

        ensureOutputAvailable();

        // The file is created or overwritten, filled through saveToStream, then flushed and
        // closed.
        FileOutputStream fo = new FileOutputStream(new File(filename));
        saveToStream(fo);
        fo.flush();
        fo.close();
    }
    
    /**
     * Key editions 0, 1, 2, 6, 8 and 10 (standard, enterprise and reporting services, with their
     * developer editions) return false. Every other edition returns true, and process2 then caps
     * the reader at 500 rows.
     */
    public boolean requiresCompatibilityPatch(LicenseKey settings)
    {
        // For example, edition 3 is in neither group, so this returns true.
        int product = settings.getEdition();

        boolean lowerProduct =
            product == 0
            || product == 1
            || product == 2
            || product == 6;

        boolean upperProduct =
            product == 8
            || product == 0x0a;
        
        if(lowerProduct || upperProduct)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * True if the key's edition carries encryption and password protection (Enterprise).
     */
    public boolean isEncrypted(LicenseKey settings)
    {
        // Depends only on the key's isEnterprise answer.
        if(settings.isEnterprise())
        {
            return true;
        }
        
        return false;
    }
}
