package com.zenbelia.excelwriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class contains Static Utility Helper Methods
 */
class FileUtils {
	/////////////////////////////////////////////////////////////////////////
	//
	//                _* *   JAVALAND UTILITIES   * _
	//
	/////////////////////////////////////////////////////////////////////////

	protected static final String lineSeparator = "\r\n";
    
	// ========================================================================
	/**
	 * generate a Stack Trace at the current execution location
	 *
	 * @return a Java Stack Trace
	 */
    public static String captureStackTrace()
	// ========================================================================
    {
        // Throws and catches its own exception so the printed trace begins at this method.
        // stackFrameName counts frames from here, so adding a call layer in between shifts every
        // level by one.
        String s2 = null;
        StringWriter stringwriter = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stringwriter);
        try {
            Date d = new Date();
            // The first line of the trace is this message, not an "at" frame, so frame parsing
            // starts after it.
            throw new Exception((new StringBuffer()).append("strGetStackTrace(").append(d.toString()).append(")").toString());
        }
        catch(Exception e) {
            // Records the stack again at the catch point, which is still inside this method, so
            // the frame order is unchanged.
            e.fillInStackTrace();
            e.printStackTrace(printwriter);
        }
        return stringwriter.toString();
    }

	// ========================================================================
	/**
	 * generate a Stack Trace for the specified Exception
	 *
	 * @param  e a Java Exception
	 * @return a Java Stack Trace
	 */
    public static synchronized String exceptionToString(Exception e)
	// ========================================================================
    {
        // Returns the full printed trace, starting with the exception's own toString line.
        StringWriter stringwriter = null;
        stringwriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringwriter));
        return stringwriter.toString();
    }

	// ========================================================================
	/**
	 * generate a Stack Trace for the specified Throwable
	 *
	 * @param  t a Throwable
	 * @return a Java Stack Trace
	 */
    public static synchronized String throwableToString(TraceableError t)
	// ========================================================================
    {
        // Same as exceptionToString, but for TraceableError.
        StringWriter stringwriter = null;
        stringwriter = new StringWriter();
        t.printStackTrace(new PrintWriter(stringwriter));
        return stringwriter.toString();
    }

	// ========================================================================
	/**
	 * return the portion of the specified string preceding an underscore
	 *
	 * @param  s a String
	 * @return the substring preceding the underscore
	 */
    private static String prefixBeforeUnderscore(String s)
	// ========================================================================
    {
        // Splits at the first underscore only. For "load_sheet_one" the result is "load".
        int i = -1;
        i = s.indexOf('_');
        if(-1 < i)
            return s.substring(0, i);
        else
            return s;
    }

	// ========================================================================
	/**
	 * return the portion of the specified string following an underscore 
	 *
	 * @param  s a String
	 * @return the substring remaining after the underscore
	 */
    private static String suffixAfterUnderscore(String s)
	// ========================================================================
    {
        // Splits at the first underscore only. For "load_sheet_one" the result is "sheet_one". A
        // name without an underscore gives "", not the whole name.
        int i = -1;
        i = s.indexOf('_');
        if(-1 < i)
            return s.substring(i + 1);
        else
            return "";
    }

	// ========================================================================
	/**
	 * return the name of the calling method - 
	 * with or without the package name
	 *
	 * @param  prefix true to prefix the method name with the package name
	 * @return the method name
	 */
    public static synchronized String callerMethodName(boolean prefix)
	// ========================================================================
    {
        // Level 4 skips captureStackTrace, stackFrameName, this method and its caller. The result
        // is the method that called the method that invoked this one.
        return stackFrameName(4, prefix);
    }

    // ========================================================================
	/**
	 * return the name of the currently executing method - 
	 * with or without the package name
	 *
	 * @param  prefix true to prefix the method name with the package name
	 * @return the method name
	 */
    public static synchronized String currentMethodName(boolean prefix)
	// ========================================================================
    {
        // Level 3 skips captureStackTrace, stackFrameName and this method. The result is the
        // method that invoked this one.
        return stackFrameName(3, prefix);
    }

	// ========================================================================
	/**
	 * return the prefix of the current method (before any underscore)
	 *
	 * @return the method prefix without the package name
	 */
    public static synchronized String currentMethodPrefix()
	// ========================================================================
    {
        // Goes through callerMethodName, which adds one frame. Its level 4 therefore lands on the
        // method that invoked this one, not on that method's caller.
        return prefixBeforeUnderscore(callerMethodName(false));
    }

	// ========================================================================
	/**
	 * return the suffix of the currently executing method (after any underscore)
	 *
	 * @return the method suffix without the package name
	 */
    public static synchronized String currentMethodSuffix()
	// ========================================================================
    {
        // Same frame arithmetic as currentMethodPrefix: the extra callerMethodName frame makes
        // level 4 name the method that invoked this one.
        return suffixAfterUnderscore(callerMethodName(false));
    }

	// ========================================================================
	/**
	 * return the prefix of the calling method (before any underscore)
	 *
	 * @return the method prefix without the package name
	 */
    public static synchronized String callerMethodPrefix()
	// ========================================================================
    {
    	// Calls stackFrameName directly, so level 4 here is one frame higher than in
    	// currentMethodPrefix: the caller of the method that invoked this one.
    	return prefixBeforeUnderscore(stackFrameName(4, false));
    }

	// ========================================================================
	/**
	 * return the suffix of the calling method (after any underscore)
	 *
	 * @return the method suffix without the package name
	 */
    public static synchronized String callerMethodSuffix()
	// ========================================================================
    {
    	// Same level as callerMethodPrefix: the caller of the method that invoked this one.
    	return suffixAfterUnderscore(stackFrameName(4, false));
    }

	// ========================================================================
	/**
	 * return a stack frame name from an arbitrary level in the stack
	 *
	 * @param  level the level in the stack (4 = the parent of the current method)
	 * @param  prefix true to prefix the method name with the package name
	 * @return the method name
	 */
    public static synchronized String stackFrameName(int level, boolean prefix)
	// ========================================================================
    {
        // Frame 0 is captureStackTrace and frame 1 is stackFrameName. Callers choose a level that
        // counts their own frames too.
        String s = captureStackTrace();
        // Runs level + 1 times. Each pass drops the text up to and including the next frame
        // marker, so what remains starts at frame number "level".
        for(int i = 0; i <= level; i++) {
            // The tab-prefixed form is what printStackTrace writes. The space-prefixed form is
            // only a fallback when no tab marker is found.
            int j = s.indexOf("\tat ");
            if(j == -1)
                j = s.indexOf("   at ");
            s = s.substring(j + 4);
        }

        // Keeps the qualified method text before the source location. "com.x.Foo.bar(Foo.java:10)"
        // becomes "com.x.Foo.bar", and without prefix it becomes "bar".
        s = s.substring(0, s.indexOf('('));
        if(!prefix)
            s = s.substring(s.lastIndexOf('.') + 1);
        return s;
    }

	// ========================================================================
	/**
	 * return the name of the parent class of the currently executing method
	 * with or without the package name
	 *
	 * @param  prefix false to strip the package name
	 * @return the class name
	 */
    public static synchronized String currentClassName(boolean prefix)
	// ========================================================================
    {
        // Level 3 is the method that invoked this one. Dropping the last dotted part removes the
        // method name and leaves the qualified class name.
        String s = stackFrameName(3, true);
        s = s.substring(0, s.lastIndexOf('.'));
        if(!prefix)
            s = s.substring(s.lastIndexOf('.') + 1);
        return s;
    }

	// ========================================================================
	/**
	 * return the index of the first character different than any specified
	 *
	 * @param  source the String to compare
	 * @param  chars the characters to look for in the source String
	 * @return the index of the first character different than the specified characters
	 */
    public static int indexOfFirstCharNotIn(String source, String chars)
	// ========================================================================
    {
        // A null source gives -1, which is the same result as "every character is in the set".
        if(source == null)
            return -1;
        // A null set means no character can match, so the first index is returned.
        if(chars == null)
            return 0;
        if(source.equals(chars))
            return -1;
        int i = source.length();
        // Example: source "  x" with chars " " returns 2. An empty source returns -1.
        for(int j = 0; j < i; j++) {
            char c = source.charAt(j);
            if(-1 == chars.indexOf(c))
                return j;
        }

        return -1;
    }

	// ========================================================================
	/**
	 * return the index of the first different character in the two strings
	 *
	 * @param  one the first string to compare
	 * @param  two the second string to compare
	 * @return the index of the first differing character, or -1 if the strings are equal
	 */
    public static int indexOfFirstDifference(String one, String two)
	// ========================================================================
    {
        // Two nulls count as equal. One null differs at index 0.
        if(one == null && two == null)
            return -1;
        if(one == null)
            return 0;
        if(two == null)
            return 0;
        if(one.equals(two))
            return -1;
        int i = one.length();
        int j = two.length();
        // Only compares the shared length. For "abc" and "abd" the result is 2.
        for(int k = 0; k < i && k < j; k++)
            if(one.charAt(k) != two.charAt(k))
                return k;

        // When one string is a prefix of the other, the difference is at the end of the shorter
        // one. For "ab" and "abc" the result is 2.
        if(i < j)
            return i;
        if(j < i)
            return j;
        else
            return -1;
    }

	// ========================================================================
	/**
	 * generate a random hexidecimal number for use in naming files
	 *
	 * @return the randomstring
	 */
    public static String randomHexString()
	// ========================================================================
    {
        // Uses the raw bit pattern of a double in [0, 1). The leading hex digits therefore vary
        // little between calls.
        long l = Double.doubleToLongBits(Math.random());
        String t;
        // Long.toHexString gives at most 16 digits, so the loop always pads. Every result is
        // exactly 26 characters long, with at least 10 leading zeros.
        for(t = Long.toHexString(l); t.length() < 26; t = (new StringBuffer()).append("0").append(t).toString());
        return t;
    }

	// ========================================================================
	/**
	 * delete the specified file - throws an exception on any problem
	 *
	 * @param  pathname absolute path of the file to delete
	 */
	public static void deleteFile(String pathname) throws Exception
	// ========================================================================
    {           
		File file = null;
        
        file = new File(pathname);
        // A missing file counts as success and throws nothing.
        if(!file.exists()) {
			return;
        }

		// The boolean result of delete is ignored. Success is judged only by whether the file
		// still exists afterwards.
		file.delete();
		if (file.exists()) {
			throw new Exception((new StringBuffer()).append("Could not delete file: <")
				.append(pathname)
				.append(">")
				.toString());
		}
		file	= null;
    }

	// ========================================================================
	/**
	 * return whether the specified file exists
	 *
 	 * @param  pathname absolute path of file to test
	 * @return true if the file exists
	 */
	public static boolean fileExists(String pathname) throws Exception
	// ========================================================================
    {
		File file	= null;
		boolean result = false;

        file = new File(pathname);
		if(file.exists()) {
			result = true;
       }
		
		file = null;
		return result;
    }

	// ========================================================================
	/**
	 * return file attributes existence
	 *
	 * @param  pathName path of the file to describe
	 * @return string containing file attributes
	 */
	public static String describeFile(String pathName)
	// ========================================================================
	{
		String out	= "";
		try {
			// A single-pass loop, so that break can skip the remaining attributes once the file is
			// found missing.
			for (int i = 0; i<1; i++) {
				out = out + "pathName: " + pathName + lineSeparator;
				// The path is resolved against the current directory ".".
				File file = new File(".", pathName);
				String absName = file.getAbsolutePath();
				out = out + "absName: " + absName + lineSeparator;
				if (!file.exists()) {
					out	= out + "Does not exist.\r\n";
					break;
				}
				if (file.isFile()) {
					out	= out + "isFile: true.\r\n";
				}
				if (file.isDirectory()) {
					out	= out + "isDirectory: true.\r\n";
				}
				if (file.canRead()) {
					out	= out + "canRead: true.\r\n";
				}
				if (file.canWrite()) {
					out	= out + "canWrite: true.\r\n";
				}
				Long length = new Long(file.length());		
				out = out + "length: " + length.toString() + lineSeparator;	
				Long lm = new Long(file.lastModified());		
				out = out + "lastModified: " + new Date(lm.longValue()).toString() + lineSeparator;	
				
			}
	 	} catch (Exception e) {
			// Any failure is appended to the text gathered so far, not thrown.
			out	= out + "EXCEPTION: " + e.getMessage() + lineSeparator;
		}
		return out;
	 }

	// ========================================================================
	/**
	 * return a String containing all characters from a stream
	 *
	 * @param  stream the stream to read into a string
	 * @return String containing all characters from the stream
	 */
	public static String readStreamToString(InputStream stream) throws Exception
	// ========================================================================
    {
		String result = null;
        ByteArrayOutputStream bytearrayoutputstream;
		bytearrayoutputstream = new ByteArrayOutputStream();

		// The source stream is closed by this call. A failed copy is thrown as an Exception
		// carrying the error string returned by the copy.
		String copyError = FileUtils.copyStreamAndClose(stream, bytearrayoutputstream);
		if (copyError != null) {
			throw new Exception(copyError);
		}

		// Decodes the bytes with the platform default charset.
		result = bytearrayoutputstream.toString();
		return result;
	}

	// ========================================================================
	/**
	 * return a String containing all characters from a stream
	 *
	 * @param  reader the stream to read into a string
	 * @return String containing all characters from the reader
	 */
	public static String readReaderToString(Reader reader) throws Exception
	// ========================================================================
    {
		String result = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
		bytearrayoutputstream = new ByteArrayOutputStream();
			
		// Characters are encoded with the platform default charset and decoded back with the same
		// charset. The copy also closes the writer, which flushes it before toString.
		String copyError = FileUtils.copyReaderAndClose(reader, new OutputStreamWriter(bytearrayoutputstream));
		if (copyError != null) {
			throw new Exception(copyError);
		}

		result = bytearrayoutputstream.toString();
		return result;
	}

	// ========================================================================
	/**
	 * return a String containing all characters from a stream
	 *
	 * @param  pathname absolute path of file to read into a string
	 * @return String containing all characters from the file
	 */
	public static String readFileToString(String pathname) throws Exception
	// ========================================================================
    {
		String result = null;
		// FileReader decodes with the platform default charset. The reader is closed by
		// readReaderToString.
		FileReader r = new FileReader(pathname);
		result = readReaderToString(r);
        return result;
	}
	
	// ========================================================================
	/**
	 * return a String containing all characters from an InputStreamReader
	 *
	 * @param  rdr the reader to read into a string
	 * @return String containing all characters from the reader
	 */
    public static String readAllText(InputStreamReader rdr) throws Exception
 	// ========================================================================
   {
	   BufferedReader bufferedreader = new BufferedReader(rdr);
	   StringBuffer buf = new StringBuffer(1024);
	   char[] a = new char[1024];
	   int i;
	   // Reads until end of stream. The buffer grows as needed beyond its initial 1024 characters.
	   while(-1 != (i = bufferedreader.read(a, 0, a.length))) {
		   buf.append(a, 0, i);
	   }
	   // Closing the BufferedReader also closes the reader passed in, so the caller's reader is
	   // unusable afterwards.
	   bufferedreader.close();
	   return buf.toString();
	}

	// ========================================================================
	/**
	 * append a String to the end of a file without a newline character
	 *
	 * @param  pathname absolute path of file to append
	 * @param  strText the text to append to the file
	 * @return null on success or an error message
	 */
    public static String appendToFile(String pathname, String strText)
	// ========================================================================
    {
        String result = null;
        try {
            // Opens in append mode, so an existing file is extended and a missing one is created.
            BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter(pathname, true));
            // A null strText throws NullPointerException, which is not caught here. Only
            // IOException is turned into a returned message.
            bufferedwriter.write(strText, 0, strText.length());
            bufferedwriter.close();
        }
        catch(IOException ioe) {
            result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
        }
        return result;
    }

	// ========================================================================
	/**
	 * read all characters from a file and return as a String
	 *
	 * @param  pathname absolute path of file to read into string
	 * @return String containing all characters from file
	 */
    public static String readTextFile(String pathname)
		throws IOException
 	// ========================================================================
   {
	   BufferedReader bufferedreader;
	   InputStreamReader rdr;
	   StringBuffer buf;
	   // On any IOException the result is null, so callers cannot tell a read failure apart from a
	   // message. A non-empty file never returns null.
	   String result	= null;
 
	   buf = null;
	   bufferedreader = null;
	   rdr = null;
	   try {
		   buf = new StringBuffer(1024);
		   rdr = new FileReader(pathname);
		   bufferedreader = new BufferedReader(rdr);
		   char[] a = new char[1024];
		   int i;
		   while(-1 != (i = bufferedreader.read(a, 0, a.length))) {
			   buf.append(a, 0, i);
		   }
		   result = buf.toString();
	   }
	   catch(IOException ioe) {
		   result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
		   // The message built just above is replaced by null.
		   result = null;
	   } finally {
		   // Closing the BufferedReader closes rdr too. The second close applies to an already
		   // closed reader.
		   if (bufferedreader != null) {
			   bufferedreader.close();
		   }
		   if (rdr != null) {
			   rdr.close();
		   }
	   }			   
	   return result;			   
	}

	// ========================================================================
	/**
	 * overwrite the entire specified file wtih the specified text
	 *
	 * @param strText string to write to the file
	 * @param  pathname absolute path of file to append
	 * @return null on success or an error message
	 */
    public static String writeFile(String strText, String pathname)
 	// ========================================================================
   {
	   BufferedWriter bufferedwriter;
	   String result = null;

	   bufferedwriter = null;
	   try {
		   // Without the append flag, FileWriter truncates any existing file.
		   bufferedwriter = new BufferedWriter(new FileWriter(pathname));
		   bufferedwriter.write(strText);
		   bufferedwriter.close();
	   }
	   catch(IOException ioe) {
		   result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
	   }
		return result;
	}

	// ========================================================================
	/**
	 * append text to the end of a file
	 * a new line will be added at the end of the file
	 *
	 * @param strText text to append to the end of the file
	 * @param  pathname absolute path of file to append
	 * @return null on success or an error message
	 */
    public static String appendLine(String pathname, String strText)
	// ========================================================================
    {
       String result = null;
        try {
	   		BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter(pathname, true));
	      	bufferedwriter.write(strText, 0, strText.length());
	      	// newLine writes the platform line separator, not the "\r\n" used elsewhere in this
	      	// class.
	      	bufferedwriter.newLine();
	     	bufferedwriter.close();
        }
        catch(IOException ioe) {
            result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
        }
       return result;
    }

	// ========================================================================
	/**
	 * copy a stream to a stream, closing the destination but not the source stream
	 *
	 * @param  instream source stream to copy to destination stream
	 * @param  outstream destination stream to copy to
	 * @return null on success or an error message
	 */
	public static String copyStream(InputStream instream, OutputStream outstream)
	// ========================================================================
    {
		String result = null;
		try {
			// Copies in 256-byte chunks until read returns -1.
			byte[] abyte0 = new byte[256];
			int count = -1;
			while((count = instream.read(abyte0)) != -1)
				outstream.write(abyte0, 0, count);
			// The destination is closed only when the copy succeeds. On an exception, both streams
			// stay open.
			outstream.close();
		}
		catch(Exception ex) {
			result = (new StringBuffer()).append(ex.toString()).append("\r\n").append(exceptionToString(ex)).toString();
		}
		return result;
	}

	// ========================================================================
	/**
	 * copy a Reader to an OutputStreamWriter, without closing the Reader
	 *
	 * @param  rdr source reader to copy to the out stream
	 * @param  osw destination stream to copy to
	 * @return null on success or an error message
	 */
	public static String copyReader(Reader rdr, OutputStreamWriter osw)
	// ========================================================================
	{
		String result = null;
		try {
			char[] acbuf = new char[1024];
			int count = -1;
			while((count = rdr.read(acbuf)) != -1)
				osw.write(acbuf, 0, count);
			// Closing the writer flushes any characters it still buffers. readReaderToString
			// depends on this to see all the text.
			osw.close();
		}
		catch(IOException ioe) {
			result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
		}
		return result;
	}

	// ========================================================================
	/**
	 * copy a stream to a stream and close the source stream
	 *
	 * @param  instream source stream to copy to destination stream
	 * @param  outstream destination stream to copy to
	 * @return null on success or an error message string
	 */
	public static String copyStreamAndClose(InputStream instream, 
		OutputStream outstream)
	// ========================================================================
    {
		String result	= null;
		
		// Runs before the close, so the source is closed even if the copy failed.
		result = copyStream(instream, outstream);
		try {
			instream.close();
		}
		catch(IOException ioe) {
			// A failure to close replaces any earlier copy error in the returned message.
			result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
		}
		return result;
	}

	// ========================================================================
	/**
	 * copy a Reader to an OutputStreamWriter and close the Reader
	 *
	 * @param  rdr source reader to copy to the out stream
	 * @param  osw destination stream to copy to
	 * @return null on success or an error message string
	 */
	public static String copyReaderAndClose(Reader rdr, 
		OutputStreamWriter osw)
	// ========================================================================
        {
		String result = null;
		
		// Runs before the close, so the reader is closed even if the copy failed.
		result = copyReader(rdr, osw);
		try {
			rdr.close();
		}
		catch(IOException ioe) {
			// A failure to close replaces any earlier copy error in the returned message.
			result = (new StringBuffer()).append(ioe.toString()).append("\r\n").append(exceptionToString(ioe)).toString();
		}
		return result;
	}

	// ========================================================================
	/**
	 * Execute an arbitrary System Command
	 *
	 * @param  cmdLine the System Command to execute
	 * @return the 'return value' of the executed System Command
	 */
	public static int runCommand(String cmdLine)
	// ========================================================================
    {
        int result;
        try {
            // Blocks until the process ends and returns its exit status.
            Process process = Runtime.getRuntime().exec(cmdLine);
            discardStream(process.getInputStream());
            discardStream(process.getErrorStream());
            result = process.waitFor();
        }
        catch(Exception ex) {
            // A start or wait failure is reported as -99, which is distinct from the process's own
            // exit codes. The details go to standard error.
            result = -99;
            String strError = (new StringBuffer()).append(ex.toString()).append("\r\n").append(exceptionToString(ex)).toString();
            System.err.println(strError);
        }
        return result;
    }

	private static void discardStream(final InputStream in)
	{
		new Thread() {
			public void run() {
				try {
					byte[] buf = new byte[256];
					while (in.read(buf) != -1) {
					}
					in.close();
				} catch (IOException ioe) {
				}
			}
		}.start();
	}

	// ========================================================================
	/**
	 * Filter the a file through a System Command
	 * create the output file and copy the error output 
	 *
	 * @param infile absolute path of the input file to filter
	 * @param outfile absolute path of the file to receive the filted input
	 * @param cmdLine System Command used to filter the file
	 * @return null on success or an error message string
	 */
    public static String runFilterCommand(String infile, String outfile, String cmdLine)
	// ========================================================================
    {
        String result = null;
		// The error capture file sits beside the output file, named "<outfile>.tmp.err".
		String errout = (new StringBuffer()).append(outfile).append(".tmp.err").toString();
		try {
            // The command's words are its arguments, and its input, output and errors are the three
            // files; no shell runs it. Example: "sort" with in "a" and out "b" is reported as
            // "sort <a >b 2>b.tmp.err".
            ProcessBuilder filter = new ProcessBuilder(cmdLine.trim().split("\\s+"));
            filter.redirectInput(new File(infile)).redirectOutput(new File(outfile)).redirectError(new File(errout));
            cmdLine = (new StringBuffer()).append(cmdLine).append(" <").append(infile).append(" >").append(outfile).append(" 2>").append(errout).toString();
            if(0 != filter.start().waitFor()) {
				String strError = (new StringBuffer()).append("error on runCmdLine <").append(cmdLine).append(">").append("\r\n").toString();
				try {
					// On a nonzero exit, the returned message carries the text of the error
					// capture file.
					String  sErrout = readFileToString(errout);
					strError	= (new StringBuffer()).append(strError).append(sErrout).toString();
					return strError;
				} catch(Exception ed) {
                    strError = (new StringBuffer()).append(strError).append("... Could not read errout file: <").append(errout).append(">").append("\r\n").toString();
					strError = (new StringBuffer()).append(strError).append(ed.toString()).append("\r\n").append(exceptionToString(ed)).append("\r\n").toString();
					return strError;
				}
            } else {
                // After a zero exit, the error capture file is deleted and the output file is kept.
				deleteFile(errout);
			}
        }
        catch(Exception ex) {
            result = (new StringBuffer()).append("Exception in filterFile: ").append("\r\n").toString();
            result = (new StringBuffer()).append(result).append(ex.toString()).append("\r\n").toString();
            ex.printStackTrace();
        }
        return result;
    }

	// ========================================================================
	/**
	 * Compare the existence of two files
	 *
	 * @param  file1 absolute pathname of file1 to compare
	 * @param  file2 absolute pathname of file1 to compare
	 * @return null on success or an error message string
	 */
   public static String compareFileExistence(String file1, String file2)
	// ========================================================================
    		throws Exception
   {
		boolean exists1;
		boolean exists2;
		String result;
		
		result = null;
		// Return values: null when neither file exists, "" when both exist, and a message when
		// only one exists. Callers treat "" as "go on and compare contents".
		exists1 = fileExists(file1);
		exists2 = fileExists(file2);
		if (!exists1 && !exists2) {
			result = null;
		} else if (!exists1 && exists2) {
			result = (new StringBuffer()).append("Files differ: f1 does not exist. ").append("f1name: <").append(file1).append(">").toString();
		} else if (exists1 && !exists2) {
			result = (new StringBuffer()).append("Files differ: f2 does not exist. ").append("f2name: <").append(file2).append(">").toString();
		} else if (exists1 && exists2) {
			result = "";
		}
		return result;
	}

	// ========================================================================
	/**
	 * Compare two files as binary 
	 *
	 * @param  file1 absolute pathname of file1 to compare
	 * @param  file2 absolute pathname of file1 to compare
	 * @return null on success or an error message string
	 */
	public static String compareFilesBinary(String file1, String file2)
	// ========================================================================
	{
		String errormessage;
		String result;
		
		errormessage = "Something did not match";
		result = null;
		try {
			result = compareFileExistence(file1, file2);
			// Compares against the "" returned by compareFileExistence. A null result, meaning
			// neither file exists, is also returned here as success.
			if (result != "") {
				return	result;
			} else {
				FileInputStream is1 = new FileInputStream(file1);
				FileInputStream is2 = new FileInputStream(file2);

				int cs;
				int cs2;
				int position = 0;
				
				cs 	= -1;
				cs2	= -1;
				// Compares one byte at a time. When one file is shorter, its -1 differs from the
				// other's byte, so the reported position is the shorter file's length.
				while (true) {
					cs 		= is1.read();
					cs2		= is2.read();
					if ((char) cs != (char) cs2) {
						Integer position1 = new Integer(position);
						errormessage = (new StringBuffer()).append("Files differ starting at ")
							.append(position1.toString())
							.append("\r\n")
							.append("f1name: <")
							.append(file1)
							.append(">")
							.append("\r\n")
							.append("f2name: <")
							.append(file2)
							.append(">")
							.toString();
							is1.close();
							is2.close();
						return	errormessage;
					}
					// Reached only when both reads matched, so -1 here means both files ended at
					// the same point.
					if (cs == -1) {
						is1.close();
						is2.close();
						return	null;
					}
					position++;
				}
			}
		} catch (Exception ef) {
			// Streams opened before the exception are not closed on this path.
			errormessage = (new StringBuffer()).append("Exception while comparing files:\r\n")
				.append("f1name: <")
				.append(file1)
				.append(">")
				.append("\r\n")
				.append("f2name: <")
				.append(file2)
				.append(">")
				.append("\r\n")
				.toString();
			result = (new StringBuffer()).append(errormessage)
				.append(ef.toString())
				.append("\r\n")
				.append(exceptionToString(ef))
				.append("\r\n").toString();
		}
		return	result;
	}

	// ========================================================================
	/**
	 * Compare two text files 
	 *
	 * @param  file1 absolute pathname of file1 to compare
	 * @param  file2 absolute pathname of file1 to compare
	 * @return null on success or an error message string
	 */
	public static String compareTextFiles(String file1, String file2)
	// ========================================================================
	{
		// Exact comparison: no trimming, no blank-line skipping, no skip string.
		return	compareTextFilesTrimmed(file1, file2, false);
	}

	// ========================================================================
	/**
	 * Compare two text files - which may include trailing spaces and blank lines 
	 *
	 * @param  file1 absolute pathname of file1 to compare
	 * @param  file2 absolute pathname of file1 to compare
	 * @param ignoreblanks trim lines and skip blank lines in the comparison
	 * @return null on success or an error message string
	 */
	public static String compareTextFilesTrimmed(String file1, String file2, boolean ignoreblanks)
	// ========================================================================
	{
		// A null skip string turns off line skipping.
		return	compareTextFilesSkipping(file1, file2, ignoreblanks, null);
	}

	// ========================================================================
	/**
	 * Compare two text files - skipping " -- lines which contain a particuar string
	 *
	 * @param file1 absolute pathname of file1 to compare
	 * @param file2 absolute pathname of file2 to compare
	 * @param ignoreblanks trim lines and skip blank lines in the comparison
	 * @param  skipstring string to test to skip line in comparison
	 */
	public static String compareTextFilesSkipping(String file1, String file2, boolean ignoreblanks, String skipstring)
	// ========================================================================
	{
		String errormessage;
		String result;
		
		errormessage = "Something did not match";
		result = null;
		try {
			result = compareFileExistence(file1, file2);
			if (result != "") {
				return	result;
			} else {
				FileReader file11 = new FileReader(file1);
				FileReader file22 = new FileReader(file2);
				BufferedReader in1 = new BufferedReader(file11);
				BufferedReader in2 = new BufferedReader(file22);
				int lc1;
				int lc2;
		
				// The counters count every physical line read, skipped ones included, so reported
				// line numbers match positions in the files.
				lc1 = 0;
				lc2 = 0;
				while (true) {
					int cs2 = -1;
					String str1 = in1.readLine();
					lc1++;

					if(skipstring != null && str1 != null) {
						// A line is skipped only when skipstring occurs after its first character.
						// A line that starts with skipstring is still compared.
						while ( null != str1 && (str1.indexOf(skipstring) > 0)) {
							str1 = in1.readLine();
							lc1++;
						}
					}	
					// Blank-line skipping runs after skip-string skipping. A line read while
					// skipping blanks is not checked again for skipstring.
					if (ignoreblanks & str1 != null) {
						str1 = str1.trim();
							while ( null != str1 && str1.length() == 0) {
								str1 = in1.readLine();
								if (null != str1) {
									str1 = str1.trim();
								}
								lc1++;
						}
					}
					String str2 = in2.readLine();
					lc2++;

					if(skipstring != null && str2 != null) {
						while ( null != str2 && (str2.indexOf(skipstring) > 0)) {
							str2 = in2.readLine();
							lc2++;
						}
					}	
					if (ignoreblanks & str2 != null) {
						str2 = str2.trim();
							while ( null != str2 && str2.length() == 0) {
								str2 = in2.readLine();
								if (null != str2) {
									str2 = str2.trim();
								}
								lc2++;
						}
					}
					// Both readers ended together when both lines are null, and the files count as
					// equal.
					if ((str1 != null) || (str2 != null)) {
						// One file running out before the other is reported as a difference, with
						// that side shown as "null".
						if ( (str1 == null) || (str2 == null) || !(str1.equals(str2))) {
							Integer l1	= new Integer(lc1);
							Integer l2 = new Integer(lc2);
							errormessage = (new StringBuffer()).append("Files differ:\r\n")
								.append("f1name: <")
								.append(file1)
								.append("> line: ")
								.append(l1.toString())
								.append("\r\n")
								.append("f2name: <")
								.append(file2)
								.append("> line: ")
								.append(l2.toString())
								.append("\r\n")
								.append("str1: <")
								.append(str1)
								.append(">")
								.append("\r\n")
								.append("str2: <")
								.append(str2)
								.append(">")
								.append("\r\n")
								.append("diff:  ")
								.toString();
							// Pads with spaces under the "str1"/"str2" lines so the "|" marks the
							// first differing column. For "abc" and "abd", two spaces are added.
							int d = indexOfFirstDifference(str1, str2);
							while (d > 0) {
								errormessage = (new StringBuffer()).append(errormessage)
									.append(" ")
									.toString();
								d--;
							}
							errormessage = (new StringBuffer()).append(errormessage)
								.append("|\r\n")
								.toString();
							result = errormessage;
							break;
						}
					} else {
						result = null;
						break;
					}
				}
				in1.close();
				in2.close();
				return	result;
			}
		} catch (Exception ef) {
			errormessage = (new StringBuffer()).append("Exception while comparing files:\r\n")
				.append("f1name: <")
				.append(file1)
				.append(">")
				.append("\r\n")
				.append("f2name: <")
				.append(file2)
				.append(">")
				.append("\r\n")
				.toString();
			result = (new StringBuffer()).append(errormessage)
				.append(ef.toString())
				.append("\r\n")
				.append(exceptionToString(ef))
				.append("\r\n").toString();
		}
		return	result;
	}

	// ========================================================================
	/**
	 * find a file in a given directory using a base name, number, and suffix
	 *
	 * @param stub the directory and basename desired
	 * @param n the maximum number of attempts
	 * @param prepend prepend or append the suffix number to the basename
	 * @param  spch the String to insert between the basename and suffix
	 * @return a suffixed File name satisfying the criteria
	 */
	public static File uniqueFile(File stub, int n, boolean prepend, String spch)
	// ========================================================================
    {
        File file1 = null;
        StringTokenizer st = null;
        String stg = null;
        // Candidates are built in the stub's parent directory. A stub without a parent directory
        // fails here.
        String ss = (new StringBuffer()).append((new File(stub.getParent())).getAbsolutePath()).append(System.getProperty("file.separator")).toString();
        int i = 0;
		file1 = stub;
        // Tries numbers 1..n in order while the candidate exists. With n = 0, only the stub itself
        // is checked.
        for(; file1.exists() && i < n; file1 = new File((new StringBuffer()).append(ss).append(stg).toString())) {
            i++;
            // With prepend, spch "_" and "report.xls", candidates are "1_report.xls",
            // "2_report.xls", and so on.
            if(prepend)
                stg = (new StringBuffer()).append(i).append(spch).append(stub.getName()).toString();
            else
            {
                // Otherwise the number goes before the last extension: "report.xls" gives
                // "report_1.xls". A name without a dot throws NoSuchElementException.
                st = new StringTokenizer(stub.getName(), ".");
                stg = st.nextToken();
                for(int j = 0, m = st.countTokens() - 1; j < m; j++)
                    stg = (new StringBuffer()).append(stg).append(".").append(st.nextToken()).toString();

                stg = (new StringBuffer()).append(stg).append(spch).append(i).append(".").append(st.nextToken()).toString();
            }
        }

        // null means all n numbered names were already taken.
        if(file1.exists())
            return null;
        else
            return file1;
    }

	// ========================================================================
	/**
	 * return an elapsed time formatted as a String 
	 *
	 * @param elapsedTime calendar time value expressed in milliseconds
	 * @return String representing the elapsed time
	 */
    public static String formatElapsedTime(long elapsedTime)
	// ========================================================================
    {
		StringBuffer strbuf = new StringBuffer(24);
     
        // Example: 3723004 gives "3723004 [1:02:03.004]". Hours are not wrapped at 24.
        long hours = elapsedTime / 3600000L;
        long minutes = (elapsedTime % 3600000L) / 60000L;
        long seconds = (elapsedTime % 60000L) / 1000L;
        long milliseconds = elapsedTime % 1000L;
      
		strbuf.append(elapsedTime)
			.append(" [");
			
        strbuf.append(hours)
			.append(":");
        if(minutes < 10L)
            strbuf.append("0");
        strbuf.append(minutes)
			.append(":");
		if(seconds < 10L)
            strbuf.append("0");
       strbuf.append(seconds)
			.append(".");

	   // Milliseconds are always the same width, with no loss of information    
        if(milliseconds < 10L)
            strbuf.append("0");

        if(milliseconds < 100L)
            strbuf.append("0");
        strbuf.append(milliseconds)
			.append("]");
        
		return strbuf.toString();
    }

	// ========================================================================
	/**
	 * parse '&'-separated name=value pairs into a Hashtable
	 */
	public static Hashtable parseQueryString(String strQueryString)
	// ========================================================================
{
    // Values are not URL-decoded. A repeated name keeps its last value.
    Hashtable k = new Hashtable();
    StringTokenizer st = new StringTokenizer(strQueryString, "&");
    while(st.hasMoreTokens()) {
        String str = st.nextToken();
        // Splits at the first '=', so "a=b=c" maps "a" to "b=c". A pair without '=' throws
        // StringIndexOutOfBoundsException.
        k.put(str.substring(0, str.indexOf("=")), str.substring(str.indexOf("=") + 1));
    }
    return k;
}


}
