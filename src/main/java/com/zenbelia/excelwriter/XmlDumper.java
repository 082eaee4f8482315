/*
 * Command-line converter that reads an Excel workbook and prints its XML form through
 * ExcelReader.streamWorkbookXml. Input comes from standard input unless a first argument names a
 * file, and output goes to standard output unless a second argument names one. Each stage that can
 * fail exits with its own status: -1 for too many arguments, -2 when the input cannot be opened,
 * -3 for the output, and -4 for the conversion.
 */
package com.zenbelia.excelwriter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class XmlDumper
{

    public static void main(String args[])
    {
        // Zero, one or two arguments are accepted; only more than two is a usage error.
        if (args.length > 2)
        {
            System.err.println(
                    "Usage: java XMLDump [<xls_file>] [<outfile>]");
            System.exit(-1);
        }

        InputStream in = System.in;
        if (args.length > 0)
        {
            try
            {
                in = new BufferedInputStream(
                        new FileInputStream(args[0]));
            }
            catch (Exception ex)
            {
                System.err.println(
                        "Unable to open file for input: " + args[0]);
                System.err.println(ex.getMessage());
                ex.printStackTrace();
                System.exit(-2);
            }
        }

        OutputStream out = System.out;
        if (args.length > 1)
        {
            try
            {
                out = new FileOutputStream(args[1]);
            }
            catch (Exception ex)
            {
                System.err.println(
                        "Unable to open file for output: " + args[1]);
                System.err.println(ex.getMessage());
                ex.printStackTrace();
                System.exit(-3);
            }
        }

        try
        {
            dump(in, out);
        }
        catch (Exception ex)
        {
            System.err.println("Unable to write xml file");
            System.err.println(ex.getMessage());
            ex.printStackTrace();
            System.exit(-4);
        }
    }

    /**
     * Neither stream is closed here; the caller keeps ownership of both.
     */
    public static void dump(InputStream in, OutputStream out)
            throws Exception
    {
        PrintStream printer = new PrintStream(out);
	    ExcelReader reader = new ExcelReader(in);
        reader.streamWorkbookXml(printer);
    }
}
