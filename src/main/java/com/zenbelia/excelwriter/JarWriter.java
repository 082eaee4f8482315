/*
 * Queues named input streams and later writes them, in the order added, as entries of one jar
 * file. writeJar drains the queue, copying each stream into its entry and then closing it, so the
 * queue is empty afterwards and a second call would write a jar with no entries.
 */
package com.zenbelia.excelwriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * A helper class that can assemble InputStream fragments into a Jar file that
 * gets saved
 */

class JarWriter {
    private List    entries = new LinkedList();

    public void addEntry(String x, InputStream i) {
    		entries.add(new PendingEntry(x, i));
    }
    
    /**
     * Queued like any other entry under the standard manifest path; it is not moved to the front,
     * so it is written wherever it falls in the queue.
     */
    public void addManifest(InputStream s) {
        this.entries.add(new PendingEntry("META-INF/MANIFEST.MF", s));
    }
    
    
    
    public void writeJar(File dst)
    	throws IOException, FileNotFoundException
    {
        log(" - Writing file " + dst);
        FileOutputStream os = new FileOutputStream(dst);
	    JarOutputStream out = new JarOutputStream(os);
        
        log("   - Created JarOutputStream");
        while(!entries.isEmpty()) {
        	PendingEntry ent = (PendingEntry) entries.remove(0);
            log("   - Writing entry " + ent.name);
	    	JarEntry jarEnt = new JarEntry(ent.name);
            log("      - Created Jar Entry");
	    	// A name already written to this jar makes this throw a ZipException.
	    	out.putNextEntry(jarEnt);
            log("      - Added Entry to output");
	    	log("      -> entry.input: " + ent.input);
	    	copyStream(ent.input, out);
            log("      - Wrote file to entry");
	    	out.closeEntry();
            log("      - Closed JarEntry");
	    	ent.input.close();
            log("      - Closed Entry input");
        }
        log("   - Completed writing Jar file.");
        out.finish();
        out.close();
        log(" - Jar writing complete.");
    }
    
    
    
    
    
    private class PendingEntry {
        String       name = null;
        InputStream  input = null;
        
        public PendingEntry(String name, InputStream input) {
            this.name = name;
            this.input = input;
        }
    }
    
    
    private void copyStream(InputStream in, OutputStream out)
        throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1; a short read writes only the bytes
        // actually read.
        byte[] buffer = new byte[1024];
        int    read = 0;
        while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    
    
    
    /**
     * Constant false, so log prints nothing while this stays false.
     */
    private static final boolean debug = false;
    private void log(String text) {
        if (debug) {
            System.out.println(text);
        }
    }
}
