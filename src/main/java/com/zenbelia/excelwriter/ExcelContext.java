package com.zenbelia.excelwriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/***********************************************************
* ExcelContext
*
* 	Stores persistent data in a series of key/value pairs.
*   Can store and load these as key=value lines in a file.
***********************************************************/
class ExcelContext {

	/*******************************************************
	* data members
	*******************************************************/

	private HashMap values;
	private static volatile int counter = 0;
	private static volatile long startTime = System.currentTimeMillis();
	private static volatile boolean inUse = false;


	/*******************************************************
	* constructors and helpers
	*******************************************************/

	public ExcelContext() {
		values = new HashMap();
	}


	/*******************************************************
	* public methods
	*******************************************************/


		/*******************************************************
		* Hashtable-like pass-through methods
		*******************************************************/

	public Object get(String key) {
		return values.get(key);
	}

	public Object put(String key, Object value) {
		return values.put(key, value);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public int size() {
		return values.size();
	}

	public void clear() {
		values.clear();
	}


		/*******************************************************
		* load, save, etc.
		*******************************************************/

	/*******************************************************
	* load()
	*
	*	Loads the persistent file from disk into the context.
	*
	*******************************************************/

	public void load(String path) throws IOException {
		// A null path is treated as nothing to load, and a path that does not exist leaves the
		// context unchanged rather than failing.
		if (path == null) return;

		InputStreamReader isr = null;
		BufferedReader br = null;
		String line = null;

		try {
			File file = new File(path);
			if (!file.exists()) return;

			isr = new FileReader(file);
			br = new BufferedReader(isr);

			// Each line splits at its first '=', so a value may itself contain '='; lines with no
			// '=' or an empty key are skipped. Loaded pairs are added to existing ones, and a
			// repeated key keeps the last value read.
			while (null != (line = br.readLine())) {
				int indexEquals = line.indexOf('=');
				if (indexEquals < 1) continue;	// no equals or no key
				// Values load back as Strings whatever type they had when saved, because save()
				// writes toString() of each value.
				this.put(line.substring(0, indexEquals), line.substring(indexEquals + 1));
			}
		}

		finally {
			line = null;
			// Closing the BufferedReader also closes the FileReader underneath it, so the second
			// close acts on an already closed reader.
			if (br != null) br.close();
			br = null;
			if (isr != null) isr.close();
			isr = null;
		}
	}


	/*******************************************************
	* save()
	*
	*	Saves the persistent file to disk from the context.
	*
	*******************************************************/

	public void save(String path) throws IOException {
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;

		try {
			// get keys and values from the map
			Set set = values.entrySet();
			String key;
			String value;

			// The file is truncated and rewritten, so any entry not in the map is lost. Entries
			// come out in HashMap iteration order, which is unspecified.
			osw = new FileWriter(path, false);	// replace if exists
			bw = new BufferedWriter(osw);

			for(Iterator it = set.iterator(); it.hasNext(); ) {
				Map.Entry me = (Map.Entry) it.next();
				// A null key or null value in the map makes toString() throw here, and the file is
				// left with only the entries written so far.
				key = me.getKey().toString();
				value = me.getValue().toString();
				bw.write(key);
				bw.write('=');
				bw.write(value);
				// Lines end in CRLF; readLine() in load() accepts this ending. A key or value
				// containing '=' in the key, or a line break, does not read back the same way.
				bw.write("\r\n");
			}
		}

		finally {
			if (bw != null) bw.close();
			bw = null;
			if (osw != null) osw.close();
			osw = null;
		}

	}


	/*******************************************************
	* getStartTime()
	*
	*	Returns the time that this class was loaded.
	*
	*******************************************************/

	public static long getStartTime() {
		return startTime;
	}


	/*******************************************************
	* markInUse()
	*
	*	Does the behind-the-scenes work to optionally act as a
	*	semaphore. Used in the development versions to ensure
	*	that ExcelWriter can only be used by one thread at a time.
	*
	*******************************************************/

	public static void markInUse() {
		inUse = true;
	}

	public static void markFree() {
		inUse = false;
	}

	/**
	 * For key editions 2, 5 and 6 only (developer and free), a second caller is refused while the
	 * flag is set, until markFree() is called. The test and the set are two separate steps, so two threads can both pass before
	 * either sets the flag.
	 */
	public static void checkThreadUse(LicenseKey app) {
		if (app.getEdition() == 2
		    ||app.getEdition() == 6 
			||app.getEdition() == 5) {

			// set an internal semaphore
			if (inUse) throw new ExcelWriterException("This is a development version of ExcelWriter.\n"
			                                     + "It cannot be used in a multithreaded server environment. Another thread is using ExcelWriter.");
			ExcelContext.markInUse();
		}
	}

}
