package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Registry of worksheet functions, filled once when the class is initialized. Each instance
 * records one function's internal name, numeric index, argument count bounds, return class and
 * argument descriptors. The JVM completes class initialization under its own lock, so every entry
 * is in place before any caller reaches findByName or findByIndex.
 */
class FormulaParser3
{
    /**
     * Internal name. It is the key in byName and in the properties bundle, and it is what toString
     * returns.
     */
    private String name;

    /**
     * Numeric index, written as funcIndex. It is the key in byIndex and is not unique across
     * entries.
     */
    private int index;

    /**
     * Lower bound on the argument count; isVarArgs compares it with maxArgs.
     */
    private int minArgs;

    private int maxArgs;

    private Token.ValueClass returnType;

    /**
     * Descriptors in call order. One descriptor can stand for many positions, so this length is
     * usually below maxArgs; for example, it is 2 for xlfSum against a maxArgs of 30.
     */
    private FunctionArg[] args;


    /**
     * Maps each internal name, such as "xlfSum", to its entry. The constructor writes into this
     * table while the table block runs. Static initializers and field initializers run in textual
     * order, so this declaration must stay above that block; moved below it, the field would still
     * be null when the first constructor runs. Names are compared case-sensitively, so "xlfFindb"
     * and "xlfFindB" are separate keys. A second entry with exactly the same name replaces the
     * first.
     */
    private static Hashtable byName = new Hashtable();
    /**
     * Maps the index, boxed as an Integer, to its entry. The same ordering rule as for byName
     * applies. When two entries share an index, the one constructed later wins. "xlfIndex",
     * "xlfLookup" and "xlfAvedev" each keep only their second definition here. "xlfFindB",
     * "xlfReplaceB", "xlfRightB" and "xlfSearchB" replace their lower-case-b twins at 205, 207,
     * 209 and 206.
     */
    private static Hashtable byIndex = new Hashtable();
    /**
     * Keys are internal names and values are localized display names. findByName searches the
     * values and getLocalName reads by key. Every name in the table block therefore needs a key in
     * the resource, or getLocalName and writeTo throw MissingResourceException for that entry.
     */
    private static ResourceBundle functionNames;

    /**
     * This block runs before the table block because static initializers execute in textual order.
     * Any throw from here fails class initialization: the first use of the class gets
     * ExceptionInInitializerError and later uses get NoClassDefFoundError. ExcelWriterException
     * must be unchecked for these throws to compile inside a static initializer.
     */
    static
    {
        try
        {
            InputStream is = ResourceStreams.openResource("", "FunctionNames.properties");
            // A null stream means the resource was not found. It is reported with the same
            // exception type as a read failure, so callers see one kind of error either way.
            if (is == null)
            {
                throw new ExcelWriterException("Failed to load FunctionNames.properties resource");
            }

            // The bundle reads all key and value pairs here. Later lookups in findByName and
            // getLocalName work only from the loaded bundle and never touch the stream again.
            functionNames = new PropertyResourceBundle(is);
        }
        catch (IOException x)
        {
            throw new ExcelWriterException("Unable to load localized function names");
        }
    }

    /**
     * These aliases must be declared above the table block. The block uses them by simple name,
     * and Java rejects a simple-name reference from a static initializer to a static field
     * declared after it. NONE serves as the "any" class: writeTo prints it as "Any" for a return
     * type and as "?" in an argument pattern.
     */
    private static final Token.ValueClass valueType = Token.ValueClass.VALUE;
    private static final Token.ValueClass referenceType = Token.ValueClass.REFERENCE;
    private static final Token.ValueClass arrayType = Token.ValueClass.ARRAY;
    private static final Token.ValueClass anyType = Token.ValueClass.NONE;

    /**
     * Builds the whole function table once, at class initialization. Each constructor call
     * registers itself in byName and byIndex, so the local variables are never read and exist only
     * to name the entries. Arguments to each call are the internal name, index, minimum and
     * maximum argument counts, return class, and argument descriptors. Each descriptor fills as
     * many consecutive positions as its repeat count. For example, "xlfSum" has one REFERENCE
     * descriptor plus one optional REFERENCE descriptor repeated 29 times, giving positions 0 to
     * 29 for a maximum of 30 arguments. Because a later entry with the same key replaces an
     * earlier one, the order of entries in this block decides what the lookups return.
     */
    static
    {

        // db functions
        FormulaParser3 dAverage = new FormulaParser3("xlfDaverage", 42,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(referenceType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(referenceType)
                                                     }
                                                    );

        FormulaParser3 dCount = new FormulaParser3("xlfDcount", 40,
                                                   2, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType, true, 0),
                                                       new FunctionArg(referenceType)
                                                   }
                                                  );

        FormulaParser3 dCountA = new FormulaParser3("xlfDcounta", 199,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(valueType, true, 0),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        FormulaParser3 dget = new FormulaParser3("xlfDget", 235,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        FormulaParser3 dMax = new FormulaParser3("xlfDmax", 44,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        FormulaParser3 dMin = new FormulaParser3("xlfDmin", 43,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        FormulaParser3 dProduct = new FormulaParser3("xlfDproduct", 189,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(referenceType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(referenceType)
                                                     }
                                                    );

        FormulaParser3 dStDev = new FormulaParser3("xlfDstdev", 45,
                                                   3, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(referenceType)
                                                   }
                                                  );

        FormulaParser3 dStDevP = new FormulaParser3("xlfDstdevp", 195,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        FormulaParser3 dSum = new FormulaParser3("xlfDsum", 41,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        FormulaParser3 dvar = new FormulaParser3("xlfDvar", 47,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        FormulaParser3 dvarp = new FormulaParser3("xlfDvarp", 196,
                                                  3, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(referenceType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(referenceType)
                                                  }
                                                 );

        // Date/time functions
        FormulaParser3 date = new FormulaParser3("xlfDate", 65,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 datevalue = new FormulaParser3("xlfDatevalue", 140,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 day = new FormulaParser3("xlfDay", 67,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 days360 = new FormulaParser3("xlfDays360", 220,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 hour = new FormulaParser3("xlfHour", 71,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 minute = new FormulaParser3("xlfMinute", 72,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 month = new FormulaParser3("xlfMonth", 68,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Zero arguments and an empty descriptor array. isVarArgs is false, getArgType throws for
        // every index, and writeTo emits no Arg children.
        FormulaParser3 now = new FormulaParser3("xlfNow", 74,
                                                0, 0, valueType,
                                                new FunctionArg[]{}
                                               );

        FormulaParser3 second = new FormulaParser3("xlfSecond", 73,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 time = new FormulaParser3("xlfTime", 66,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 timevalue = new FormulaParser3("xlfTimevalue", 141,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 today = new FormulaParser3("xlfToday", 221,
                                                  0, 0, valueType,
                                                  new FunctionArg[]{}
                                                 );

        FormulaParser3 weekday = new FormulaParser3("xlfWeekday", 70,
                                                    1, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 0)
                                                    }
                                                   );

        FormulaParser3 year = new FormulaParser3("xlfYear", 69,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // financial functions
        FormulaParser3 db = new FormulaParser3("xlfDb", 247,
                                               4, 5, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 0)
                                               }
                                              );

        FormulaParser3 ddb = new FormulaParser3("xlfDdb", 144,
                                                4, 5, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 0)
                                                }
                                               );

        FormulaParser3 fv = new FormulaParser3("xlfFv", 57,
                                               3, 5, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 1)
                                               }
                                              );

        FormulaParser3 ipmt = new FormulaParser3("xlfIpmt", 167,
                                                 4, 6, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 1)
                                                 }
                                                );

        FormulaParser3 irr = new FormulaParser3("xlfIrr", 62,
                                                1, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(arrayType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 ispmt = new FormulaParser3("xlfIspmt", 350,
                                                  4, 4, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 mirr = new FormulaParser3("xlfMirr", 61,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Three required VALUE positions plus one optional descriptor repeated twice give
        // positions 0 to 4, matching the maximum of 5.
        FormulaParser3 nper = new FormulaParser3("xlfNper", 58,
                                                 3, 5, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 2)
                                                 }
                                                );

        // 1 plus 1 plus 28 positions gives 30, the maximum; the first two positions are required.
        FormulaParser3 npv = new FormulaParser3("xlfNpv", 11,
                                                2, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 28)
                                                }
                                               );

        // Positions 0 to 2 are required and 3 to 4 come from the optional descriptor repeated
        // twice, matching the maximum of 5.
        FormulaParser3 pmt = new FormulaParser3("xlfPmt", 59,
                                                3, 5, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 2)
                                                }
                                               );

        FormulaParser3 ppmt = new FormulaParser3("xlfPpmt", 168,
                                                 4, 6, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 2)
                                                 }
                                                );

        // Same layout as xlfPmt: three required positions and two optional, for a maximum of 5.
        FormulaParser3 pv = new FormulaParser3("xlfPv", 56,
                                               3, 5, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 2)
                                               }
                                              );

        // Three required positions plus an optional descriptor repeated three times gives 6, the
        // maximum.
        FormulaParser3 rate = new FormulaParser3("xlfRate", 60,
                                                 3, 6, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 3)
                                                 }
                                                );

        FormulaParser3 sln = new FormulaParser3("xlfSln", 142,
                                                3, 3, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 syd = new FormulaParser3("xlfSyd", 143,
                                                4, 4, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Five required positions plus two optional gives 7, the maximum.
        FormulaParser3 vdb = new FormulaParser3("xlfVdb", 222,
                                                5, 7, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 2)
                                                }
                                               );

        // information functions
        FormulaParser3 cell = new FormulaParser3("xlfCell", 125,
                                                 1, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType, true)
                                                 }
                                                );

        FormulaParser3 countBlank = new FormulaParser3("xlfCountblank", 347,
                                                       1, 1, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(referenceType)
                                                       }
                                                      );

        FormulaParser3 info = new FormulaParser3("xlfInfo", 244,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 isblank = new FormulaParser3("xlfIsblank", 129,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 iserr = new FormulaParser3("xlfIserr", 126,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 iserror = new FormulaParser3("xlfIserror", 3,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 islogical = new FormulaParser3("xlfIslogical", 198,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 isna = new FormulaParser3("xlfIsna", 2,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 isnontext = new FormulaParser3("xlfIsnontext", 190,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 isnumber = new FormulaParser3("xlfIsnumber", 128,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 isref = new FormulaParser3("xlfIsref", 105,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 istext = new FormulaParser3("xlfIstext", 127,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 n = new FormulaParser3("xlfN", 131,
                                              1, 1, valueType,
                                              new FunctionArg[]
                                              {
                                                  new FunctionArg(valueType)
                                              }
                                             );

        // Same shape as xlfNow: no arguments, no descriptors, and getArgType always throws.
        FormulaParser3 na = new FormulaParser3("xlfNa", 10,
                                               0, 0, valueType,
                                               new FunctionArg[]{}
                                              );

        FormulaParser3 type = new FormulaParser3("xlfType", 86,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // logical functions
        FormulaParser3 and = new FormulaParser3("xlfAnd", 36,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 29)
                                                }
                                               );

        FormulaParser3 lfalse = new FormulaParser3("xlfFalse", 35,
                                                   0, 0, valueType,
                                                   new FunctionArg[]{}
                                                  );

        // The return class and all three descriptors are NONE, so writeTo emits returnType "Any"
        // and pattern "?" for each argument. The optional third descriptor gives positions 0 to 2,
        // matching min 2 and max 3.
        FormulaParser3 lif = new FormulaParser3("xlfIf", 1,
                                                2, 3, anyType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType, true)
                                                }
                                               );

        FormulaParser3 not = new FormulaParser3("xlfNot", 38,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 or = new FormulaParser3("xlfOr", 37,
                                               1, 30, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 29)
                                               }
                                              );

        FormulaParser3 ltrue = new FormulaParser3("xlfTrue", 34,
                                                  0, 0, valueType,
                                                  new FunctionArg[]{}
                                                 );

        // lookup and reference functions
        FormulaParser3 address = new FormulaParser3("xlfAddress", 219,
                                                    2, 5, referenceType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 3)
                                                    }
                                                   );

        FormulaParser3 areas = new FormulaParser3("xlfAreas", 75,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(referenceType)
                                                  }
                                                 );

        // The first position is VALUE and the rest are NONE. getArgType(0) is VALUE, getArgType(1)
        // to getArgType(29) are NONE, and 30 throws. That is 1 plus 1 plus 28 positions against a
        // maximum of 30.
        FormulaParser3 choose = new FormulaParser3("xlfChoose", 100,
                                                   2, 30, anyType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(anyType),
                                                       new FunctionArg(anyType, true, 28)
                                                   }
                                                  );

        FormulaParser3 column = new FormulaParser3("xlfColumn", 9,
                                                   0, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType, true, 0)
                                                   }
                                                  );

        FormulaParser3 columns = new FormulaParser3("xlfColumns", 77,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        FormulaParser3 hlookup = new FormulaParser3("xlfHlookup", 101,
                                                    3, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );


        // Array form of xlfIndex. The reference form below has the same name and index and is
        // constructed afterwards, so it replaces this entry in both byName and byIndex. Lookups
        // return the reference form.
        FormulaParser3 index1 = new FormulaParser3("xlfIndex", 29,
                                                   2, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(valueType, true, 2)
                                                   }
                                                  );

        // Positions: 0 is REFERENCE and 1 to 3 are VALUE, covering the maximum of 4. This is the
        // definition both lookups return for "xlfIndex" and 29.
        FormulaParser3 index2 = new FormulaParser3("xlfIndex", 29,
                                                   2, 4, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType, true, 3)
                                                   }
                                                  );

        // Returns REFERENCE, so writeTo emits returnType "Reference". The optional second position
        // is VALUE.
        FormulaParser3 indirect = new FormulaParser3("xlfIndirect", 148,
                                                     1, 2, referenceType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType, true)
                                                     }
                                                    );

        // Three-argument form of xlfLookup. The two-argument form below has the same name and
        // index and replaces it in both tables.
        FormulaParser3 lookup1 = new FormulaParser3("xlfLookup", 28,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        // This is what both lookups return for "xlfLookup" and 28. It has two positions, VALUE
        // then ARRAY, so getArgType(2) throws even though the replaced form had a third position.
        FormulaParser3 lookup2 = new FormulaParser3("xlfLookup", 28,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        FormulaParser3 match = new FormulaParser3("xlfMatch", 64,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Position 0 is REFERENCE and positions 1 to 4 are VALUE. The last two come from one
        // optional descriptor repeated twice.
        FormulaParser3 offset = new FormulaParser3("xlfOffset", 78,
                                                   3, 5, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true, 2)
                                                   }
                                                  );

        FormulaParser3 row = new FormulaParser3("xlfRow", 8,
                                                0, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(referenceType, true, 0)
                                                }
                                               );

        FormulaParser3 rows = new FormulaParser3("xlfRows", 76,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(arrayType)
                                                 }
                                                );

        // Returns REFERENCE while taking a single ARRAY argument.
        FormulaParser3 transpose = new FormulaParser3("xlfTranspose", 83,
                                                      1, 1, referenceType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(arrayType)
                                                      }
                                                     );

        FormulaParser3 vlookup = new FormulaParser3("xlfVlookup", 102,
                                                    3, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );

        // math and trig functions
        FormulaParser3 abs = new FormulaParser3("xlfAbs", 24,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 acos = new FormulaParser3("xlfAcos", 99,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 acosh = new FormulaParser3("xlfAcosh", 233,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 asin = new FormulaParser3("xlfAsin", 98,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 asinh = new FormulaParser3("xlfAsinh", 232,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 atan = new FormulaParser3("xlfAtan", 18,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 atan2 = new FormulaParser3("xlfAtan2", 97,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 atanh = new FormulaParser3("xlfAtanh", 234,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 ceiling = new FormulaParser3("xlfCeiling", 288,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 combin = new FormulaParser3("xlfCombin", 276,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 cos = new FormulaParser3("xlfCos", 16,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 cosh = new FormulaParser3("xlfCosh", 230,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 countIf = new FormulaParser3("xlfCountif", 346,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 degrees = new FormulaParser3("xlfDegrees", 343,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 even = new FormulaParser3("xlfEven", 279,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 exp = new FormulaParser3("xlfExp", 21,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 fact = new FormulaParser3("xlfFact", 184,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 floor = new FormulaParser3("xlfFloor", 285,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 Int = new FormulaParser3("xlfInt", 25,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 ln = new FormulaParser3("xlfLn", 22,
                                               1, 1, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType)
                                               }
                                              );

        FormulaParser3 log = new FormulaParser3("xlfLog", 109,
                                                1, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true)
                                                }
                                               );

        FormulaParser3 log10 = new FormulaParser3("xlfLog10", 23,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 mdeterm = new FormulaParser3("xlfMdeterm", 163,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        FormulaParser3 minverse = new FormulaParser3("xlfMinverse", 164,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        FormulaParser3 mmult = new FormulaParser3("xlfMmult", 165,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        FormulaParser3 mod = new FormulaParser3("xlfMod", 39,
                                                2, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 odd = new FormulaParser3("xlfOdd", 298,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 pi = new FormulaParser3("xlfPi", 19,
                                               0, 0, valueType,
                                               new FunctionArg[]{}
                                              );
        
        FormulaParser3 power = new FormulaParser3("xlfPower", 337,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 product = new FormulaParser3("xlfProduct", 183,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 29)
                                                    }
                                                   );

        FormulaParser3 radians = new FormulaParser3("xlfRadians", 342,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 rand = new FormulaParser3("xlfRand", 63,
                                                 0, 0, valueType,
                                                 new FunctionArg[]{}
                                                );

        FormulaParser3 roman = new FormulaParser3("xlfRoman", 354,
                                                  1, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        FormulaParser3 round = new FormulaParser3("xlfRound", 27,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 rounddown = new FormulaParser3("xlfRounddown", 213,
                                                      2, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 roundup = new FormulaParser3("xlfRoundup", 212,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 sign = new FormulaParser3("xlfSign", 26,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 sin = new FormulaParser3("xlfSin", 15,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 sinh = new FormulaParser3("xlfSinh", 229,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 sqrt = new FormulaParser3("xlfSqrt", 20,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Position 0 is VALUE, position 1 is REFERENCE, and positions 2 to 29 come from one
        // optional REFERENCE descriptor repeated 28 times, matching the maximum of 30.
        FormulaParser3 subtotal = new FormulaParser3("xlfSubtotal", 344,
                                                     2, 30, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(referenceType),
                                                         new FunctionArg(referenceType, true, 28)
                                                     }
                                                    );

        // All thirty positions are REFERENCE, so getArgType(29) is REFERENCE and getArgType(30)
        // throws with "max is 30".
        FormulaParser3 sum = new FormulaParser3("xlfSum", 4,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(referenceType),
                                                    new FunctionArg(referenceType, true, 29)
                                                }
                                               );

        FormulaParser3 sumif = new FormulaParser3("xlfSumif", 345,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(referenceType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(referenceType, true)
                                                  }
                                                 );

        // Thirty ARRAY positions: one required plus 29 optional.
        FormulaParser3 sumproduct = new FormulaParser3("xlfSumproduct", 228,
                                                       1, 30, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(arrayType),
                                                           new FunctionArg(arrayType, true, 29)
                                                       }
                                                      );

        FormulaParser3 sumsq = new FormulaParser3("xlfSumsq", 321,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        FormulaParser3 sumx2my2 = new FormulaParser3("xlfSumx2my2", 304,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        FormulaParser3 sumx2py2 = new FormulaParser3("xlfSumx2py2", 305,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        FormulaParser3 sumxmy2 = new FormulaParser3("xlfSumxmy2", 303,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        FormulaParser3 tan = new FormulaParser3("xlfTan", 17,
                                                1, 1, valueType,
                                                new FunctionArg[]{
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 tanh = new FormulaParser3("xlfTanh", 231,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 trunc = new FormulaParser3("xlfTrunc", 197,
                                                  1, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        // statistical functions
        FormulaParser3 avedev1 = new FormulaParser3("xlfAvedev", 269,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 29)
                                                    }
                                                   );

        // Constructed after the 30-argument form with the same name and index, so this
        // single-ARRAY form is what findByIndex(269) and byName return. With minArgs equal to
        // maxArgs, isVarArgs is false for it.
        FormulaParser3 avedev2 = new FormulaParser3("xlfAvedev", 269,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Arguments use NONE rather than VALUE, so getArgType reports NONE for every position and
        // writeTo writes pattern "?".
        FormulaParser3 average = new FormulaParser3("xlfAverage", 5,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(anyType),
                                                        new FunctionArg(anyType, true, 29)
                                                    }
                                                   );

        FormulaParser3 betadist = new FormulaParser3("xlfBetadist", 270,
                                                     3, 5, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType, true, 2)
                                                     }
                                                    );

        FormulaParser3 betainv = new FormulaParser3("xlfBetainv", 272,
                                                    3, 5, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 2)
                                                    }
                                                   );

        FormulaParser3 binomdist = new FormulaParser3("xlfBinomdist", 273,
                                                      4, 4, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 chidist = new FormulaParser3("xlfChidist", 274,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 chiinv = new FormulaParser3("xlfChiinv", 275,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );
           
        FormulaParser3 chitest = new FormulaParser3("xlfChitest", 306,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        FormulaParser3 confidence = new FormulaParser3("xlfConfidence", 277,
                                                       3, 3, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType)
                                                       }
                                                      );

        FormulaParser3 correl = new FormulaParser3("xlfCorrel", 307,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(referenceType)
                                                   }
                                                  );

        FormulaParser3 count = new FormulaParser3("xlfCount", 0,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(anyType),
                                                      new FunctionArg(anyType, true, 29)
                                                  }
                                                 );

        FormulaParser3 counta = new FormulaParser3("xlfCounta", 169,
                                                   1, 30, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(anyType),
                                                       new FunctionArg(anyType, true, 29)
                                                   }
                                                  );

        FormulaParser3 covar = new FormulaParser3("xlfCovar", 308,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        FormulaParser3 critbinom = new FormulaParser3("xlfCritbinom", 278,
                                                      3, 3, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 devsq = new FormulaParser3("xlfDevsq", 318,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        FormulaParser3 expondist = new FormulaParser3("xlfExpondist", 280,
                                                      3, 3, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 fdist = new FormulaParser3("xlfFdist", 281,
                                                  3, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 finv = new FormulaParser3("xlfFinv", 282,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 fisher = new FormulaParser3("xlfFisher", 283,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );
        
        FormulaParser3 fisherinv = new FormulaParser3("xlfFisherinv", 284,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 forecast = new FormulaParser3("xlfForecast", 309,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        FormulaParser3 frequency = new FormulaParser3("xlfFrequency", 252,
                                                      2, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(arrayType),
                                                          new FunctionArg(arrayType)
                                                      }
                                                     );

        FormulaParser3 ftest = new FormulaParser3("xlfFtest", 310,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        FormulaParser3 gammadist = new FormulaParser3("xlfGammadist", 286,
                                                      4, 4, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 gammainv = new FormulaParser3("xlfGammainv", 287,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 gammaln = new FormulaParser3("xlfGammaln", 271,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 geomean = new FormulaParser3("xlfGeomean", 319,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 29)
                                                    }
                                                   );

        // One required ARRAY position followed by three single optional descriptors. Positions are
        // 0 ARRAY, 1 ARRAY, 2 ARRAY, 3 VALUE.
        FormulaParser3 growth = new FormulaParser3("xlfGrowth", 52,
                                                   1, 4, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        FormulaParser3 harmean = new FormulaParser3("xlfHarmean", 320,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(anyType),
                                                        new FunctionArg(anyType, true, 29)
                                                    }
                                                   );

        FormulaParser3 hypgeomdist = new FormulaParser3("xlfHypgeomdist", 289,
                                                        4, 4, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType)
                                                        }
                                                       );

        FormulaParser3 intercept = new FormulaParser3("xlfIntercept", 311,
                                                      2, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(arrayType),
                                                          new FunctionArg(arrayType)
                                                      }
                                                     );

        FormulaParser3 kurt = new FormulaParser3("xlfKurt", 322,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(anyType),
                                                     new FunctionArg(anyType, true, 29)
                                                 }
                                                );

        FormulaParser3 large = new FormulaParser3("xlfLarge", 325,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Returns ARRAY, so writeTo emits returnType "Array". Positions are 0 and 1 ARRAY, then 2
        // and 3 VALUE.
        FormulaParser3 linest = new FormulaParser3("xlfLinest", 49,
                                                   1, 4, arrayType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(valueType, true),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        FormulaParser3 logest = new FormulaParser3("xlfLogest", 51,
                                                   1, 4, arrayType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(valueType, true),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        FormulaParser3 loginv = new FormulaParser3("xlfLoginv", 291,
                                                   3, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 lognormdist = new FormulaParser3("xlfLognormdist", 290,
                                                        2, 3, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType, true)
                                                        }
                                                       );

        FormulaParser3 max = new FormulaParser3("xlfMax", 7,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType, true, 29)
                                                }
                                               );

        FormulaParser3 median = new FormulaParser3("xlfMedian", 227,
                                                   1, 30, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(anyType),
                                                       new FunctionArg(anyType, true, 29)
                                                   }
                                                  );

        FormulaParser3 min = new FormulaParser3("xlfMin", 6,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType, true, 29)
                                                }
                                               );

        FormulaParser3 mode = new FormulaParser3("xlfMode", 330,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(anyType),
                                                     new FunctionArg(anyType, true, 29)
                                                 }
                                                );

        FormulaParser3 negbinomdist = new FormulaParser3("xlfNegbinomdist", 292,
                                                         3, 3, valueType,
                                                         new FunctionArg[]
                                                         {
                                                             new FunctionArg(valueType),
                                                             new FunctionArg(valueType),
                                                             new FunctionArg(valueType)
                                                         }
                                                        );

        FormulaParser3 normdist = new FormulaParser3("xlfNormdist", 293,
                                                     4, 4, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 norminv = new FormulaParser3("xlfNorminv", 295,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 normsdist = new FormulaParser3("xlfNormsdist", 294,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 normsinv = new FormulaParser3("xlfNormsinv", 296,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 pearson = new FormulaParser3("xlfPearson", 312,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        FormulaParser3 percentile = new FormulaParser3("xlfPercentile", 328,
                                                       2, 2, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(arrayType),
                                                           new FunctionArg(valueType)
                                                       }
                                                      );

        FormulaParser3 percentrank = new FormulaParser3("xlfPercentrank", 329,
                                                        2, 3, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(arrayType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType)
                                                        }
                                                       );

        FormulaParser3 permut = new FormulaParser3("xlfPermut", 299,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 poisson = new FormulaParser3("xlfPoisson", 300,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 prob = new FormulaParser3("xlfProb", 317,
                                                 3, 4, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true)
                                                 }
                                                );

        FormulaParser3 quartile = new FormulaParser3("xlfQuartile", 327,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 rank = new FormulaParser3("xlfRank", 216,
                                                 2, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(valueType, true)
                                                 }
                                                );

        FormulaParser3 rsq = new FormulaParser3("xlfRsq", 313,
                                                2, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(arrayType),
                                                    new FunctionArg(arrayType)
                                                }
                                               );

        FormulaParser3 skew = new FormulaParser3("xlfSkew", 323,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 29)
                                                 }
                                                );

        FormulaParser3 slope = new FormulaParser3("xlfSlope", 315,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        FormulaParser3 small = new FormulaParser3("xlfSmall", 326,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 standardize = new FormulaParser3("xlfStandardize", 297,
                                                        3, 3, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType)
                                                        }
                                                       );

        FormulaParser3 stdev = new FormulaParser3("xlfStdev", 12,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        FormulaParser3 stdevp = new FormulaParser3("xlfStdevp", 193,
                                                   1, 30, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true, 29)
                                                   }
                                                  );

        FormulaParser3 steyx = new FormulaParser3("xlfSteyx", 314,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        FormulaParser3 tdist = new FormulaParser3("xlfTdist", 301,
                                                  3, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 tinv = new FormulaParser3("xlfTinv", 332,
                                                 2, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 trend = new FormulaParser3("xlfTrend", 50,
                                                  1, 4, arrayType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 trimmean = new FormulaParser3("xlfTrimmean", 331,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 ttest = new FormulaParser3("xlfTtest", 316,
                                                  4, 4, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 var = new FormulaParser3("xlfVar", 46,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 29)
                                                }
                                               );

        FormulaParser3 varp = new FormulaParser3("xlfVarp", 194,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 29)
                                                 }
                                                );

        FormulaParser3 weibull = new FormulaParser3("xlfWeibull", 302,
                                                    4, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 ztest = new FormulaParser3("xlfZtest", 324,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // text functions
        FormulaParser3 asc = new FormulaParser3("xlfAsc", 214,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 tchar = new FormulaParser3("xlfChar", 111,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                  }
                                                 );

        FormulaParser3 clean = new FormulaParser3("xlfClean", 162,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 code = new FormulaParser3("xlfCode", 121,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 concatenate = new FormulaParser3("xlfConcatenate", 336,
                                                        1, 30, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType, true, 30)
                                                        }
                                                       );

        FormulaParser3 dollar = new FormulaParser3("xlfDollar", 13,
                                                   1, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        FormulaParser3 exact = new FormulaParser3("xlfExact", 117,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 find1 = new FormulaParser3("xlfFind", 124,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        FormulaParser3 findb = new FormulaParser3("xlfFindb", 205,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        FormulaParser3 fixed = new FormulaParser3("xlfFixed", 14,
                                                  1, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 2)
                                                  }
                                                 );

        FormulaParser3 proper = new FormulaParser3("xlfProper", 114,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        FormulaParser3 replace = new FormulaParser3("xlfReplace", 119,
                                                    4, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        FormulaParser3 replaceb = new FormulaParser3("xlfReplaceb", 207,
                                                     4, 4, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 rept = new FormulaParser3("xlfRept", 30,
                                                 2, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 right = new FormulaParser3("xlfRight", 116,
                                                  1, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        FormulaParser3 rightb = new FormulaParser3("xlfRightb", 209,
                                                   1, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        FormulaParser3 search = new FormulaParser3("xlfSearch", 82,
                                                   2, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        FormulaParser3 searchb = new FormulaParser3("xlfSearchb", 206,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );

        FormulaParser3 substitute = new FormulaParser3("xlfSubstitute", 120,
                                                       3, 4, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType, true)
                                                       }
                                                      );

        FormulaParser3 t = new FormulaParser3("xlfT", 130,
                                              1, 1, valueType,
                                              new FunctionArg[]
                                              {
                                                  new FunctionArg(valueType)
                                              }
                                             );

        FormulaParser3 text = new FormulaParser3("xlfText", 48,
                                                 2, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 trim = new FormulaParser3("xlfTrim", 118,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        FormulaParser3 upper = new FormulaParser3("xlfUpper", 113,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 value = new FormulaParser3("xlfValue", 33,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );


        FormulaParser3 hyperlink = new FormulaParser3("xlfHyperlink", 359,
                                                      2, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        FormulaParser3 len = new FormulaParser3("xlfLen", 32,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        FormulaParser3 averageA = new FormulaParser3("xlfAverageA", 361,
                                                     1, 30, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType, true, 29)
                                                     }
                                                    );

        FormulaParser3 bahtText = new FormulaParser3("xlfBahttext", 255,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        FormulaParser3 errorType = new FormulaParser3("xlfErrorType", 261,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // A different byName key from "xlfFindb" because the case differs. It shares index 205 and
        // is constructed later, so findByIndex(205) returns this entry.
        FormulaParser3 findB = new FormulaParser3("xlfFindB", 205,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        FormulaParser3 left = new FormulaParser3("xlfLeft", 115,
                                                 1, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true)
                                                 }
                                                );

        FormulaParser3 lower = new FormulaParser3("xlfLower", 112,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        FormulaParser3 maxA = new FormulaParser3("xlfMaxA", 362,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 29)
                                                 }
                                                );

        // A single required VALUE descriptor repeated three times fills positions 0, 1 and 2. This
        // matches three separate descriptors in both getArgType and the count checks.
        FormulaParser3 mid = new FormulaParser3("xlfMid", 31,
                                                3, 3, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType, false, 3)
                                                }
                                               );

        FormulaParser3 midA = new FormulaParser3("xlfMidA", 363,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, false, 29)
                                                 }
                                                );

        FormulaParser3 phonetic = new FormulaParser3("xlfPhonetic", 360,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(referenceType)
                                                     }
                                                    );

        // One required VALUE descriptor repeated four times fills positions 0 to 3. "xlfReplaceB"
        // and "xlfReplaceb" are distinct byName keys, but this entry is later at index 207 and is
        // what findByIndex(207) returns.
        FormulaParser3 replaceB = new FormulaParser3("xlfReplaceB", 207,
                                                     4, 4, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType, false, 4)
                                                     }
                                                    );

        // Shares index 209 with "xlfRightb" and is constructed later, so findByIndex(209) returns
        // this entry. byName still holds both under their distinct keys.
        FormulaParser3 rightB = new FormulaParser3("xlfRightB", 209,
                                                   1, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Positions 0 to 2 come from the required descriptor repeated three times, and positions 3
        // to 29 from the optional one repeated 27 times: 3 plus 27 gives the maximum of 30.
        FormulaParser3 rtd = new FormulaParser3("xlfRTD", 255,
                                                3, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType, false, 3),
                                                    new FunctionArg(valueType, true, 27)
                                                }
                                               );

        // Shares index 206 with "xlfSearchb" and is constructed later, so findByIndex(206) returns
        // this entry.
        FormulaParser3 searchB = new FormulaParser3("xlfSearchB", 206,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );

	FormulaParser3 stdevA = new FormulaParser3("xlfStdeva", 366,
						   1, 30, valueType,
						   new FunctionArg[]
						   {
						       new FunctionArg(valueType),
						       new FunctionArg(valueType, true, 29)
						   }
						  );

	FormulaParser3 stdevpA = new FormulaParser3("xlfStdevpa", 364,
						    1, 30, valueType,
						    new FunctionArg[]
						    {
							new FunctionArg(valueType),
							new FunctionArg(valueType, true, 29)
						    }
						   );

	FormulaParser3 varA = new FormulaParser3("xlfVarA", 367,
						 1, 30, valueType,
						 new FunctionArg[]
						 {
						     new FunctionArg(valueType),
						     new FunctionArg(valueType, true, 29)
						 }
						);

	FormulaParser3 varpA = new FormulaParser3("xlfVarPA", 365,
						  1, 30, valueType,
						  new FunctionArg[]
						  {
						      new FunctionArg(valueType),
						      new FunctionArg(valueType, true, 29)
						  }
						 );
    }


    /**
     * Matches against localized display names, not internal names. Each bundle value is trimmed
     * and lower-cased and compared with the argument treated the same way, so " SUM " matches a
     * display value of "Sum". This is a linear scan over every bundle key on each call. If two
     * keys carry the same display name, the first one the enumeration yields wins, and
     * ResourceBundle does not define that order. A null name throws NullPointerException.
     */
    public static FormulaParser3 findByName(String name)
    {
        Enumeration e = functionNames.getKeys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            String val = functionNames.getString(key);
            // Both sides must be normalized the same way, or matching breaks. toLowerCase uses the
            // default locale, so the result can change with the locale for letters such as the
            // dotted and dotless I.
            if (val.trim().toLowerCase().equals(name.trim().toLowerCase()))
            {
                // The bundle key, not the display value, is used against byName. If the bundle
                // holds a key that no entry registered, this returns null instead of throwing.
                return (FormulaParser3)byName.get(key);
            }
        }
        // Reached only when no display name matches. The message quotes the name as passed, before
        // trimming.
        throw new ExcelWriterException("Unable to find function '" + name +
                                       "' in function table.");
    }

    /**
     * Returns null for an index with no entry instead of throwing, unlike findByName. For a shared
     * index it returns the entry constructed last; for example, 29 yields the four-argument
     * reference form of xlfIndex.
     */
    public static FormulaParser3 findByIndex(int index)
    {
        // Hashtable matches keys by equals, so a freshly boxed Integer finds the key the
        // constructor stored.
        return (FormulaParser3)byIndex.get(new Integer(index));
    }


    /**
     * Returns the internal name such as "xlfSum", not the localized one.
     */
    public String toString()
    {
        return this.getName();
    }

    /**
     * Private, so entries exist only through the static table block. The args array is kept as
     * passed, and its descriptors define what getArgType can answer.
     */
    private FormulaParser3(String name, int index, int minArgs, int maxArgs,
                           Token.ValueClass returnType, FunctionArg[] args)
    {
        this.name = name;
        this.index = index;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.returnType = returnType;
        this.args = args;

        // Registration is a side effect of construction and the only way an entry becomes
        // reachable. If a later entry shares only the name or only the index, it replaces this one
        // under that key alone. This entry stays reachable through the other key.
        byName.put(this.name, this);
        byIndex.put(new Integer(this.index), this);

    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Reads the bundle by internal name. ResourceBundle.getString throws MissingResourceException
     * if the name has no key.
     */
    public String getLocalName()
    {
        return functionNames.getString(this.name);
    }

    public int getIndex()
    {
        return this.index;
    }

    public int getMaxArgs()
    {
        return this.maxArgs;
    }

    public int getMinArgs()
    {
        return this.minArgs;
    }

    public Token.ValueClass getReturnType()
    {
        return this.returnType;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it changes this entry for every
     * later caller.
     */
    public FunctionArg[] getArgs()
    {
        return this.args;
    }

    /**
     * True whenever the two bounds differ, regardless of the descriptors. For example, xlfDays360
     * (2, 3) counts as variadic even though it takes at most three arguments, while xlfNow (0, 0)
     * does not.
     */
    public boolean isVarArgs()
    {
        return (this.getMinArgs() != this.getMaxArgs());
    }

    /**
     * An instance method, but it reads only the static table, so every entry returns the same
     * result. It is built from byIndex, so each index appears once; entries replaced by a later
     * one with the same index, such as the array form of xlfIndex, are absent. Hashtable values
     * come back in no defined order. A new array is built on every call.
     */
    public FormulaParser3[] getAll()
    {
        return (FormulaParser3[])byIndex.values().toArray(new FormulaParser3[0]);
    }

    /**
     * Maps a zero-based argument position to its value class by walking the descriptors in order.
     * Each descriptor fills repeats times types.length positions. For xlfOffset (REFERENCE; VALUE;
     * VALUE; VALUE repeated 2) the positions are 0 REFERENCE, 1 to 4 VALUE, and 5 throws. Neither
     * the optional flag nor minArgs and maxArgs take part here, so the answer reaches only as far
     * as the descriptors do.
     */
    public Token.ValueClass getArgType(int argIndex)
    {
        int actual = 0;

        for (int i = 0; i < args.length; i++)
        {
            FunctionArg a = args[i];
            // A descriptor with several types runs through its whole type list on each repeat. For
            // example, {VALUE, REFERENCE} with repeats 2 yields VALUE, REFERENCE, VALUE,
            // REFERENCE. A repeat count of 0 skips the descriptor entirely.
            for (int j = 0; j < FunctionArg.getRepeats(a); j++)
            {
                for (int k = 0; k < FunctionArg.getTypes(a).length; k++)
                {
                    // A negative argIndex never equals the counter, so it falls through to the
                    // exception below.
                    if (actual == argIndex)
                    {
                        return FunctionArg.getTypes(a)[k];
                    }
                    actual++;
                }
            }
        }
        // Here actual equals the total number of positions, which is one more than the highest
        // valid index. For xlfDate, asking for 3 reports "asked for 3, max is 3". For a function
        // with no descriptors, such as xlfNow, any request reports max 0.
        throw new ExcelWriterException("Requested arg type for non-existant argument: " +
                "asked for " + argIndex + ", max is " + actual);
    }

    /**
     * Writes one FuncDef element with the function's attributes and one Arg child per descriptor.
     * getLocalName is called after startElement, so a missing bundle key throws while the element
     * is already started.
     */
    public void writeTo(XmlBuilder xml)
    {
        xml.startElement("FuncDef");
        xml.addAttribute("funcName", this.getName());
        xml.addAttribute("funcLocalName", this.getLocalName());
        xml.addAttribute("funcIndex", this.getIndex());
        xml.addAttribute("minArgs", this.getMinArgs());
        xml.addAttribute("maxArgs", this.getMaxArgs());
        Token.ValueClass retType = this.getReturnType();
        // Stays empty if the return class is none of the four constants. The checks are
        // independent ifs, and because the constants differ, at most one of them assigns.
        String retTypeStr = "";
        if (retType == Token.ValueClass.ARRAY)
        {
            retTypeStr = "Array";
        }
        if (retType == Token.ValueClass.VALUE)
        {
            retTypeStr = "Value";
        }
        if (retType == Token.ValueClass.REFERENCE)
        {
            retTypeStr = "Reference";
        }
        if (retType == Token.ValueClass.NONE)
        {
            retTypeStr = "Any";
        }
        xml.addAttribute("returnType", retTypeStr);
        // Derived from minArgs and maxArgs alone, not from the descriptors.
        xml.addAttribute("varArgs", isVarArgs());
        // One Arg per descriptor, not per position. xlfSum writes two Arg elements even though it
        // accepts thirty arguments.
        for (int i = 0; i < this.getArgs().length; i++)
        {
            this.getArgs()[i].writeTo(xml);
        }
        xml.endElement();
    }

    /**
     * Describes a run of argument positions. types lists the classes taken in turn, repeats says
     * how many times that list repeats, and optional marks whether the run may be left out.
     * Entries in the table pass these in call order.
     */
    static class FunctionArg 
    {
        private boolean optional;
        /**
         * Every constructor assigns repeats, so this initial 0 is always overwritten. The
         * constructors without a count set it to 1. A count of 0 makes the descriptor fill no
         * positions in getArgType.
         */
        private int repeats = 0;
        private Token.ValueClass[] types;


        // single arg of fixed type
        public FunctionArg(Token.ValueClass type)
        {
            // Defaults to required and one repeat, so it fills exactly one position.
            this(new Token.ValueClass[] {type}, false, 1);
        }

        // multi-arg of fixed type
        public FunctionArg(Token.ValueClass[] types)
        {
            this(types, false, 1);
        }

        // single optional arg of fixed type
        public FunctionArg(Token.ValueClass type, boolean optional)
        {
            // An optional single position; used for trailing arguments such as the third one of
            // xlfIf.
            this(new Token.ValueClass[] {type}, optional, 1);
        }

        // optional multi-arg of fixed type
        public FunctionArg(Token.ValueClass[] types, boolean optional)
        {
            this(types, optional, 1);
        }

        // single arg of fixed type with optional flag and repeat count
        public FunctionArg(Token.ValueClass type, boolean optional, int repeats)
        {
            this(new Token.ValueClass[] {type}, optional, repeats);
        }

        // optional multi-arg that can be many different types
        public FunctionArg(Token.ValueClass[] types, boolean optional, int repeats)
        {
            // The array is stored as given. The single-type constructors build a fresh one-element
            // array on each call, so those entries never share one.
            this.types = types;
            this.optional = optional;
            this.repeats = repeats;
        }

        public boolean isOptional()
        {
            return this.optional;
        }

        public int getRepeats()
        {
            return this.repeats;
        }

        public Token.ValueClass[] getTypes()
        {
            return this.types;
        }

        /**
         * Writes the pattern as one letter per type joined by commas: {VALUE} gives "V",
         * {REFERENCE, VALUE} gives "R,V", {NONE} gives "?". optional and repeats are separate
         * attributes, so xlfSum's second descriptor writes optional true, repeats 29 and pattern
         * R.
         */
        public void writeTo(XmlBuilder xml)
        {
            xml.startElement("Arg");
            xml.addAttribute("optional", this.isOptional());
            xml.addAttribute("repeats", this.getRepeats());
            StringBuffer typeString = new StringBuffer();
            for (int i = 0; i < this.getTypes().length; i++)
            {
                Token.ValueClass t = this.getTypes()[i];
                if (t == Token.ValueClass.ARRAY)
                {
                    typeString.append("A");
                }
                if (t == Token.ValueClass.VALUE)
                {
                    typeString.append("V");
                }
                if (t == Token.ValueClass.REFERENCE)
                {
                    typeString.append("R");
                }
                if (t == Token.ValueClass.NONE)
                {
                    typeString.append("?");
                }
                // The separator goes between types only and never after the last one.
                if ((i + 1) < this.getTypes().length)
                {
                    typeString.append(",");
                }
            }
            xml.addAttribute("pattern", typeString.toString());
            xml.endElement();
        }

        /**
         * Returns the same value as the instance getter; getArgType uses this static form. A null
         * descriptor throws NullPointerException.
         */
        static int getRepeats(FunctionArg f) { return f.repeats; }

        /**
         * Same values as getTypes(); a null descriptor throws NullPointerException.
         */
        static Token.ValueClass[] getTypes(FunctionArg f) { return f.types; }
    }
}
