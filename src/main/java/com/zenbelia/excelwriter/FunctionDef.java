/*
 * Builds, when the class is first loaded, a fixed table of worksheet function definitions and
 * indexes it two ways: by internal name in byName and by integer index in byIndex. The first
 * static initializer loads the FunctionNames.properties bundle that maps internal names to
 * localized display names. The second creates every definition, and each constructor call
 * registers itself in both tables, so the table fields must be set before that block runs.
 * findByName goes from a localized name through the bundle to an internal key and then to byName,
 * while findByIndex reads byIndex directly. Each definition carries arity bounds, a result value
 * class and FunctionArg descriptors, which getArgType flattens into positional argument types and
 * writeTo renders as XML.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Each instance describes one function: its internal name, integer index, argument count bounds,
 * result value class and argument descriptors. The only constructor is private, is called only
 * from the second static block, and stores each new instance in both lookup tables. No setter is
 * shown, so the values stay as constructed. Where two definitions share a name or an index, the
 * later constructor call replaces the earlier one in that table.
 */
class FunctionDef
{
    /**
     * Internal name. It is the key in byName and also the bundle key that getLocalName and
     * findByName use. A definition whose name is absent from FunctionNames.properties cannot be
     * reached through findByName, and getLocalName throws for it.
     */
    private String name;

    /**
     * Integer key in byIndex. Several definitions in the static block share an index (29, 28, 269,
     * 205, 206, 207, 209, 255). For each of these, only the one constructed last is what
     * findByIndex and getAll return.
     */
    private int index;

    /**
     * Smallest allowed argument count. It ranges from 0, for entries such as the one under index
     * 74, up to 5, for the one under index 222. isVarArgs compares it with maxArgs.
     */
    private int minArgs;

    /**
     * Largest allowed argument count; the highest value used in the table is 30. When it equals
     * minArgs the function has fixed arity.
     */
    private int maxArgs;

    /**
     * Value class of the result, set through the aliases below to VALUE, REFERENCE, ARRAY or NONE.
     * writeTo turns it into the labels Value, Reference, Array or Any.
     */
    private Token.ValueClass returnType;

    /**
     * Argument descriptors in positional order. One descriptor can stand for several positions,
     * since getArgType expands each one into getRepeats times getTypes().length slots. The array
     * is the one passed to the constructor, and getArgs returns that same array.
     */
    private FunctionArg[] args;


    /**
     * Maps internal name to definition. Static fields and static blocks initialize together in
     * textual order, so this field and byIndex must be set before the definition block runs. The
     * constructor puts into them, and a still-null table would fail there with a
     * NullPointerException.
     */
    private static Hashtable byName = new Hashtable();
    /**
     * Maps a boxed Integer index to a definition. A put with an index already present replaces the
     * stored value, which is how later duplicates win.
     */
    private static Hashtable byIndex = new Hashtable();
    /**
     * Bundle of localized names keyed by internal name, assigned once by the first static block.
     * findByName scans it and getLocalName reads it.
     */
    private static ResourceBundle functionNames;

    /**
     * Runs before the definition block because static initializers execute in source order. Any
     * exception escaping it aborts initialization of FunctionDef: the JVM wraps it in
     * ExceptionInInitializerError, and later uses of the class in the same class loader fail with
     * NoClassDefFoundError. Because it is thrown from a static initializer, ExcelWriterException
     * has to be an unchecked exception.
     */
    static
    {
        try
        {
            // Opens FunctionNames.properties through ResourceStreams; a null result is treated as
            // a missing resource.
            InputStream is = ResourceStreams.openResource("", "FunctionNames.properties");
            // Checked before the bundle is built, so a missing resource is reported with the file
            // name rather than as a failure inside the bundle constructor.
            if (is == null)
            {
                // Escapes the static initializer and leaves the whole class unusable, so no
                // definition or lookup is available after a missing resource.
                throw new ExcelWriterException("Failed to load FunctionNames.properties resource");
            }

            // PropertyResourceBundle reads and parses the whole stream in its constructor, using
            // properties file syntax. The keys it finds are the ones findByName later enumerates.
            functionNames = new PropertyResourceBundle(is);
        }
        catch (IOException x)
        {
            // An IOException while reading has the same effect as a missing resource: class
            // initialization fails and the class cannot be used.
            throw new ExcelWriterException("Unable to load localized function names");
        }
    }

    /**
     * Short aliases for the value class constants used in the definition block. They are object
     * references, not compile-time constants, so they are assigned in textual order. They have to
     * come before that block to be non-null when it reads them.
     */
    private static final Token.ValueClass valueType = Token.ValueClass.VALUE;
    /**
     * REFERENCE alias, labelled Reference by writeTo and R in an argument pattern.
     */
    private static final Token.ValueClass referenceType = Token.ValueClass.REFERENCE;
    /**
     * ARRAY alias, labelled Array by writeTo and A in an argument pattern.
     */
    private static final Token.ValueClass arrayType = Token.ValueClass.ARRAY;
    /**
     * anyType stands for NONE; writeTo labels it Any in returnType and ? in argument patterns.
     */
    private static final Token.ValueClass anyType = Token.ValueClass.NONE;

    /**
     * Creates every definition. Each constructor call registers itself in byName and byIndex, so
     * the local variables are never read afterwards and only hold the new objects. Order matters
     * only where names or indices repeat, since the later call wins. The group comments have no
     * effect on lookup.
     */
    static
    {

        // db functions
        FunctionDef dAverage = new FunctionDef("xlfDaverage", 42,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(referenceType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(referenceType)
                                                     }
                                                    );

        // Registered as xlfDcount under index 40 with 2 to 3 arguments, so isVarArgs is true. Its
        // descriptors flatten to three slots: getArgType(0) is REFERENCE, getArgType(1) is VALUE
        // from the descriptor flagged optional, and getArgType(2) is REFERENCE.
        FunctionDef dCount = new FunctionDef("xlfDcount", 40,
                                                   2, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType, true, 1),
                                                       new FunctionArg(referenceType)
                                                   }
                                                  );

        // Same argument shape as the preceding entry, under index 199: slots REFERENCE, VALUE,
        // REFERENCE with arity 2 to 3. writeTo emits its middle Arg with optional="true" and
        // repeats="1".
        FunctionDef dCountA = new FunctionDef("xlfDcounta", 199,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(valueType, true, 1),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        // Fixed arity of 3, so isVarArgs is false. writeTo renders it as a FuncDef with funcIndex
        // 235, minArgs and maxArgs 3, returnType "Value", varArgs false, and three Arg children
        // with patterns "R", "V" and "R".
        FunctionDef dget = new FunctionDef("xlfDget", 235,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        // Three fixed slots, REFERENCE, VALUE, REFERENCE, under index 44. Asking getArgType for
        // index 3 walks all three descriptors without a match and throws with "max is 3".
        FunctionDef dMax = new FunctionDef("xlfDmax", 44,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        // Index 43, with the same fixed three-slot REFERENCE, VALUE, REFERENCE shape;
        // findByIndex(43) returns this entry once the static block has run.
        FunctionDef dMin = new FunctionDef("xlfDmin", 43,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        // Index 189, with the fixed REFERENCE, VALUE, REFERENCE argument shape and a VALUE result.
        FunctionDef dProduct = new FunctionDef("xlfDproduct", 189,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(referenceType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(referenceType)
                                                     }
                                                    );

        // Index 45; three required arguments typed REFERENCE, VALUE, REFERENCE, each descriptor
        // repeating once.
        FunctionDef dStDev = new FunctionDef("xlfDstdev", 45,
                                                   3, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(referenceType)
                                                   }
                                                  );

        // Index 195, same shape as its neighbours. Each of the three descriptors is built by the
        // single-type constructor, so each is non-optional with one repeat.
        FunctionDef dStDevP = new FunctionDef("xlfDstdevp", 195,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        // Index 41; fixed arity 3, so minArgs equals maxArgs and isVarArgs returns false.
        FunctionDef dSum = new FunctionDef("xlfDsum", 41,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        // Index 47, with the fixed REFERENCE, VALUE, REFERENCE shape shared by this group.
        FunctionDef dvar = new FunctionDef("xlfDvar", 47,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(referenceType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType)
                                                 }
                                                );

        // Index 196, last of the group. Like the others, its byName key is its internal name,
        // which getLocalName also uses to read the bundle.
        FunctionDef dvarp = new FunctionDef("xlfDvarp", 196,
                                                  3, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(referenceType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(referenceType)
                                                  }
                                                 );

        // Date/time functions
        FunctionDef date = new FunctionDef("xlfDate", 65,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 140; one required VALUE argument, so getArgType(0) is VALUE and any other index
        // throws.
        FunctionDef datevalue = new FunctionDef("xlfDatevalue", 140,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 67, one VALUE argument.
        FunctionDef day = new FunctionDef("xlfDay", 67,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 220 with arity 2 to 3; getArgType answers VALUE for indices 0 to 2.
        FunctionDef days360 = new FunctionDef("xlfDays360", 220,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 71, one VALUE argument and a VALUE result.
        FunctionDef hour = new FunctionDef("xlfHour", 71,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 72, single VALUE argument.
        FunctionDef minute = new FunctionDef("xlfMinute", 72,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 68, single VALUE argument.
        FunctionDef month = new FunctionDef("xlfMonth", 68,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 74 with no arguments. The empty descriptor array makes writeTo emit a FuncDef with
        // no Arg children, and getArgType throws for every index with "max is 0".
        FunctionDef now = new FunctionDef("xlfNow", 74,
                                                0, 0, valueType,
                                                new FunctionArg[]{}
                                               );

        // Index 73, single VALUE argument.
        FunctionDef second = new FunctionDef("xlfSecond", 73,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 66, three required VALUE arguments in fixed arity.
        FunctionDef time = new FunctionDef("xlfTime", 66,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 141, single VALUE argument.
        FunctionDef timevalue = new FunctionDef("xlfTimevalue", 141,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 221, another zero-argument entry; minArgs and maxArgs are both 0, so isVarArgs is
        // false.
        FunctionDef today = new FunctionDef("xlfToday", 221,
                                                  0, 0, valueType,
                                                  new FunctionArg[]{}
                                                 );

        // Index 70 with 1 to 2 arguments. The second descriptor carries the optional flag with one
        // repeat, giving two VALUE slots.
        FunctionDef weekday = new FunctionDef("xlfWeekday", 70,
                                                    1, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 1)
                                                    }
                                                   );

        // Index 69, single VALUE argument.
        FunctionDef year = new FunctionDef("xlfYear", 69,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // financial functions
        FunctionDef db = new FunctionDef("xlfDb", 247,
                                               4, 5, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 1)
                                               }
                                              );

        // Index 144 with 4 to 5 arguments: four required VALUE descriptors and one optional VALUE
        // descriptor make five slots, matching maxArgs.
        FunctionDef ddb = new FunctionDef("xlfDdb", 144,
                                                4, 5, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 1)
                                                }
                                               );

        // Index 57 with 3 to 5 arguments. The last descriptor repeats twice, so slots 0 to 4 are
        // all VALUE. getArgType(4) is found on the second repeat of the fourth descriptor (i 3, j
        // 1, k 0).
        FunctionDef fv = new FunctionDef("xlfFv", 57,
                                               3, 5, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 2)
                                               }
                                              );

        // Index 167 with 4 to 6 arguments: four required VALUE slots plus an optional descriptor
        // repeated twice, six slots in all.
        FunctionDef ipmt = new FunctionDef("xlfIpmt", 167,
                                                 4, 6, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 2)
                                                 }
                                                );

        // Index 62 with 1 to 2 arguments; getArgType(0) is ARRAY and getArgType(1) is VALUE.
        FunctionDef irr = new FunctionDef("xlfIrr", 62,
                                                1, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(arrayType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 350, fixed arity 4 with four VALUE slots.
        FunctionDef ispmt = new FunctionDef("xlfIspmt", 350,
                                                  4, 4, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 61, fixed arity 3; the first slot is ARRAY and the other two are VALUE.
        FunctionDef mirr = new FunctionDef("xlfMirr", 61,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 58, same 3 to 5 shape as the entry under index 57: three VALUE slots plus an
        // optional VALUE descriptor repeated twice.
        FunctionDef nper = new FunctionDef("xlfNper", 58,
                                                 3, 5, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 2)
                                                 }
                                                );

        // Index 11 with 2 to 30 arguments. The first two descriptors give one slot each and the
        // third gives 28, 30 in total. So getArgType(29) returns VALUE on the last repeat, and
        // getArgType(30) throws with "max is 30".
        FunctionDef npv = new FunctionDef("xlfNpv", 11,
                                                2, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 28)
                                                }
                                               );

        // Index 59, 3 to 5 VALUE arguments; the last two come from one optional descriptor with
        // two repeats.
        FunctionDef pmt = new FunctionDef("xlfPmt", 59,
                                                3, 5, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 2)
                                                }
                                               );

        // Index 168 with 4 to 6 arguments: three required VALUE slots and an optional descriptor
        // repeated three times, six slots.
        FunctionDef ppmt = new FunctionDef("xlfPpmt", 168,
                                                 4, 6, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 3)
                                                 }
                                                );

        // Index 56, 3 to 5 VALUE arguments in the same shape as the entries under 57, 58 and 59.
        FunctionDef pv = new FunctionDef("xlfPv", 56,
                                               3, 5, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 2)
                                               }
                                              );

        // Index 60 with 3 to 6 arguments; the optional descriptor repeats three times to cover
        // slots 3 to 5.
        FunctionDef rate = new FunctionDef("xlfRate", 60,
                                                 3, 6, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 3)
                                                 }
                                                );

        // Index 142, fixed three VALUE arguments.
        FunctionDef sln = new FunctionDef("xlfSln", 142,
                                                3, 3, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 143, fixed four VALUE arguments.
        FunctionDef syd = new FunctionDef("xlfSyd", 143,
                                                4, 4, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 222 with 5 to 7 arguments: five required VALUE descriptors plus one optional
        // descriptor repeated twice, seven slots.
        FunctionDef vdb = new FunctionDef("xlfVdb", 222,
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
        FunctionDef cell = new FunctionDef("xlfCell", 125,
                                                 1, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(referenceType, true)
                                                 }
                                                );

        // Index 347; its single required argument is REFERENCE while the result is VALUE.
        FunctionDef countBlank = new FunctionDef("xlfCountblank", 347,
                                                       1, 1, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(referenceType)
                                                       }
                                                      );

        // Index 244, one VALUE argument.
        FunctionDef info = new FunctionDef("xlfInfo", 244,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 129, one VALUE argument.
        FunctionDef isblank = new FunctionDef("xlfIsblank", 129,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 126, one VALUE argument.
        FunctionDef iserr = new FunctionDef("xlfIserr", 126,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 3, one VALUE argument; findByIndex(3) returns this entry.
        FunctionDef iserror = new FunctionDef("xlfIserror", 3,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 198, one VALUE argument.
        FunctionDef islogical = new FunctionDef("xlfIslogical", 198,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 2, one VALUE argument.
        FunctionDef isna = new FunctionDef("xlfIsna", 2,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 190, one VALUE argument.
        FunctionDef isnontext = new FunctionDef("xlfIsnontext", 190,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 128, one VALUE argument.
        FunctionDef isnumber = new FunctionDef("xlfIsnumber", 128,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 105. Its argument is declared VALUE, not REFERENCE, so getArgType(0) returns
        // VALUE.
        FunctionDef isref = new FunctionDef("xlfIsref", 105,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 127, one VALUE argument.
        FunctionDef istext = new FunctionDef("xlfIstext", 127,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 131, registered as xlfN. The local variable name plays no part; only the
        // registered name reaches the lookup tables.
        FunctionDef n = new FunctionDef("xlfN", 131,
                                              1, 1, valueType,
                                              new FunctionArg[]
                                              {
                                                  new FunctionArg(valueType)
                                              }
                                             );

        // Index 10, zero arguments.
        FunctionDef na = new FunctionDef("xlfNa", 10,
                                               0, 0, valueType,
                                               new FunctionArg[]{}
                                              );

        // Index 86, one VALUE argument.
        FunctionDef type = new FunctionDef("xlfType", 86,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // logical functions
        FunctionDef and = new FunctionDef("xlfAnd", 36,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 29)
                                                }
                                               );

        // Index 35, zero arguments, registered as xlfFalse whatever the local variable is called.
        FunctionDef lfalse = new FunctionDef("xlfFalse", 35,
                                                   0, 0, valueType,
                                                   new FunctionArg[]{}
                                                  );

        // Index 1 with 2 to 3 arguments. The result and all three slots use anyType, which is
        // NONE, so writeTo reports returnType "Any" and each Arg pattern as "?". The third slot
        // carries the optional flag.
        FunctionDef lif = new FunctionDef("xlfIf", 1,
                                                2, 3, anyType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType, true)
                                                }
                                               );

        // Index 38, one VALUE argument.
        FunctionDef not = new FunctionDef("xlfNot", 38,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 37 with 1 to 30 arguments: one required VALUE descriptor plus an optional one
        // repeated 29 times, 30 slots in all.
        FunctionDef or = new FunctionDef("xlfOr", 37,
                                               1, 30, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType),
                                                   new FunctionArg(valueType, true, 29)
                                               }
                                              );

        // Index 34, zero arguments.
        FunctionDef ltrue = new FunctionDef("xlfTrue", 34,
                                                  0, 0, valueType,
                                                  new FunctionArg[]{}
                                                 );

        // lookup and reference functions
        FunctionDef address = new FunctionDef("xlfAddress", 219,
                                                    2, 5, referenceType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 3)
                                                    }
                                                   );

        // Index 75; a single REFERENCE argument.
        FunctionDef areas = new FunctionDef("xlfAreas", 75,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(referenceType)
                                                  }
                                                 );

        // Index 100 with 2 to 30 arguments and a NONE result. Slot 0 is VALUE and slots 1 to 29
        // are NONE; the last 28 of these come from one optional descriptor.
        FunctionDef choose = new FunctionDef("xlfChoose", 100,
                                                   2, 30, anyType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(anyType),
                                                       new FunctionArg(anyType, true, 28)
                                                   }
                                                  );

        // Index 9 with 0 to 1 arguments. The only descriptor is an optional REFERENCE, so
        // getArgType(0) still returns REFERENCE even though a call may have no arguments.
        FunctionDef column = new FunctionDef("xlfColumn", 9,
                                                   0, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType, true, 1)
                                                   }
                                                  );

        // Index 77; one ARRAY argument.
        FunctionDef columns = new FunctionDef("xlfColumns", 77,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Index 101 with 3 to 4 arguments: slots VALUE, ARRAY, VALUE and an optional VALUE.
        FunctionDef hlookup = new FunctionDef("xlfHlookup", 101,
                                                    3, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );


        // First entry named xlfIndex under index 29, with 2 to 3 arguments: ARRAY, then two
        // optional VALUE slots. The next definition uses the same name and index, so its
        // constructor overwrites this one in both byName and byIndex. After the block, this entry
        // is reachable from neither table nor from getAll.
        FunctionDef index1 = new FunctionDef("xlfIndex", 29,
                                                   2, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(valueType, true, 2)
                                                   }
                                                  );

        // Second xlfIndex entry, which replaces the previous one: 2 to 4 arguments, slot 0
        // REFERENCE and slots 1 to 3 VALUE from one descriptor repeated three times.
        // findByIndex(29) and findByName therefore both yield this definition.
        FunctionDef index2 = new FunctionDef("xlfIndex", 29,
                                                   2, 4, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType, true, 3)
                                                   }
                                                  );

        // Index 148 with 1 to 2 VALUE arguments and a REFERENCE result, so writeTo reports
        // returnType "Reference".
        FunctionDef indirect = new FunctionDef("xlfIndirect", 148,
                                                     1, 2, referenceType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType, true)
                                                     }
                                                    );

        // First xlfLookup entry under index 28, with three fixed slots: VALUE, REFERENCE,
        // REFERENCE. The next definition reuses both keys and replaces it in both tables.
        FunctionDef lookup1 = new FunctionDef("xlfLookup", 28,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        // Replacing xlfLookup entry under index 28, so lookups by either key see fixed arity 2
        // with slots VALUE then ARRAY.
        FunctionDef lookup2 = new FunctionDef("xlfLookup", 28,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Index 64 with 2 to 3 arguments: VALUE, ARRAY and an optional VALUE.
        FunctionDef match = new FunctionDef("xlfMatch", 64,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Index 78 with 3 to 5 arguments: REFERENCE, VALUE, VALUE, then an optional VALUE
        // descriptor repeated twice. Its result class is VALUE.
        FunctionDef offset = new FunctionDef("xlfOffset", 78,
                                                   3, 5, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true, 2)
                                                   }
                                                  );

        // Index 8, same 0 to 1 shape as the entry under index 9: one optional REFERENCE slot.
        FunctionDef row = new FunctionDef("xlfRow", 8,
                                                0, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(referenceType, true, 1)
                                                }
                                               );

        // Index 76; one ARRAY argument.
        FunctionDef rows = new FunctionDef("xlfRows", 76,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(arrayType)
                                                 }
                                                );

        // Index 83; an ARRAY argument and a REFERENCE result.
        FunctionDef transpose = new FunctionDef("xlfTranspose", 83,
                                                      1, 1, referenceType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(arrayType)
                                                      }
                                                     );

        // Index 102, same 3 to 4 shape as the entry under index 101: VALUE, ARRAY, VALUE, optional
        // VALUE.
        FunctionDef vlookup = new FunctionDef("xlfVlookup", 102,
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
        FunctionDef abs = new FunctionDef("xlfAbs", 24,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 99, one VALUE argument.
        FunctionDef acos = new FunctionDef("xlfAcos", 99,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 233, one VALUE argument.
        FunctionDef acosh = new FunctionDef("xlfAcosh", 233,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 98, one VALUE argument.
        FunctionDef asin = new FunctionDef("xlfAsin", 98,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 232, one VALUE argument.
        FunctionDef asinh = new FunctionDef("xlfAsinh", 232,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 18, one VALUE argument.
        FunctionDef atan = new FunctionDef("xlfAtan", 18,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 97, fixed two VALUE arguments.
        FunctionDef atan2 = new FunctionDef("xlfAtan2", 97,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 234, one VALUE argument.
        FunctionDef atanh = new FunctionDef("xlfAtanh", 234,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 288, fixed two VALUE arguments.
        FunctionDef ceiling = new FunctionDef("xlfCeiling", 288,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 276, fixed two VALUE arguments.
        FunctionDef combin = new FunctionDef("xlfCombin", 276,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 16, one VALUE argument.
        FunctionDef cos = new FunctionDef("xlfCos", 16,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 230, one VALUE argument.
        FunctionDef cosh = new FunctionDef("xlfCosh", 230,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 346, fixed arity 2: a REFERENCE slot followed by a VALUE slot.
        FunctionDef countIf = new FunctionDef("xlfCountif", 346,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 343, one VALUE argument.
        FunctionDef degrees = new FunctionDef("xlfDegrees", 343,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 279, one VALUE argument.
        FunctionDef even = new FunctionDef("xlfEven", 279,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 21, one VALUE argument.
        FunctionDef exp = new FunctionDef("xlfExp", 21,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 184, one VALUE argument.
        FunctionDef fact = new FunctionDef("xlfFact", 184,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 285, fixed two VALUE arguments.
        FunctionDef floor = new FunctionDef("xlfFloor", 285,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 25, one VALUE argument, registered as xlfInt; the capitalised local name has no
        // effect.
        FunctionDef Int = new FunctionDef("xlfInt", 25,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 22, one VALUE argument.
        FunctionDef ln = new FunctionDef("xlfLn", 22,
                                               1, 1, valueType,
                                               new FunctionArg[]
                                               {
                                                   new FunctionArg(valueType)
                                               }
                                              );

        // Index 109 with 1 to 2 VALUE arguments; the second descriptor is optional with one
        // repeat.
        FunctionDef log = new FunctionDef("xlfLog", 109,
                                                1, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true)
                                                }
                                               );

        // Index 23, one VALUE argument.
        FunctionDef log10 = new FunctionDef("xlfLog10", 23,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 163; one ARRAY argument and a VALUE result.
        FunctionDef mdeterm = new FunctionDef("xlfMdeterm", 163,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Index 164; one ARRAY argument, and the declared result class is VALUE.
        FunctionDef minverse = new FunctionDef("xlfMinverse", 164,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        // Index 165, fixed two ARRAY arguments.
        FunctionDef mmult = new FunctionDef("xlfMmult", 165,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        // Index 39, fixed two VALUE arguments.
        FunctionDef mod = new FunctionDef("xlfMod", 39,
                                                2, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 298, one VALUE argument.
        FunctionDef odd = new FunctionDef("xlfOdd", 298,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 19, zero arguments.
        FunctionDef pi = new FunctionDef("xlfPi", 19,
                                               0, 0, valueType,
                                               new FunctionArg[]{}
                                              );
        
        // Index 337, fixed two VALUE arguments.
        FunctionDef power = new FunctionDef("xlfPower", 337,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 183 with 1 to 30 VALUE arguments: one required slot plus 29 from a single optional
        // descriptor.
        FunctionDef product = new FunctionDef("xlfProduct", 183,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 29)
                                                    }
                                                   );

        // Index 342, one VALUE argument.
        FunctionDef radians = new FunctionDef("xlfRadians", 342,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 63, zero arguments.
        FunctionDef rand = new FunctionDef("xlfRand", 63,
                                                 0, 0, valueType,
                                                 new FunctionArg[]{}
                                                );

        // Index 354 with 1 to 2 VALUE arguments, the second optional.
        FunctionDef roman = new FunctionDef("xlfRoman", 354,
                                                  1, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Index 27, fixed two VALUE arguments.
        FunctionDef round = new FunctionDef("xlfRound", 27,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 213, fixed two VALUE arguments.
        FunctionDef rounddown = new FunctionDef("xlfRounddown", 213,
                                                      2, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 212, fixed two VALUE arguments.
        FunctionDef roundup = new FunctionDef("xlfRoundup", 212,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 26, one VALUE argument.
        FunctionDef sign = new FunctionDef("xlfSign", 26,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 15, one VALUE argument.
        FunctionDef sin = new FunctionDef("xlfSin", 15,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 229, one VALUE argument.
        FunctionDef sinh = new FunctionDef("xlfSinh", 229,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 20, one VALUE argument.
        FunctionDef sqrt = new FunctionDef("xlfSqrt", 20,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 344 with 2 to 30 arguments. Slot 0 is VALUE, slot 1 is REFERENCE, and slots 2 to
        // 29 are REFERENCE from one optional descriptor repeated 28 times. For example,
        // getArgType(1) matches on the second descriptor when actual has reached 1.
        FunctionDef subtotal = new FunctionDef("xlfSubtotal", 344,
                                                     2, 30, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(referenceType),
                                                         new FunctionArg(referenceType, true, 28)
                                                     }
                                                    );

        // Index 4 with 1 to 30 arguments, all REFERENCE: slot 0 comes from the required descriptor
        // and slots 1 to 29 from the optional one repeated 29 times. writeTo shows the second Arg
        // as optional="true" repeats="29" pattern="R".
        FunctionDef sum = new FunctionDef("xlfSum", 4,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(referenceType),
                                                    new FunctionArg(referenceType, true, 29)
                                                }
                                               );

        // Index 345 with 2 to 3 arguments: REFERENCE, VALUE and an optional REFERENCE.
        FunctionDef sumif = new FunctionDef("xlfSumif", 345,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(referenceType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(referenceType, true)
                                                  }
                                                 );

        // Index 228 with 1 to 30 ARRAY arguments, 29 of them from one optional repeated
        // descriptor.
        FunctionDef sumproduct = new FunctionDef("xlfSumproduct", 228,
                                                       1, 30, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(arrayType),
                                                           new FunctionArg(arrayType, true, 29)
                                                       }
                                                      );

        // Index 321 with 1 to 30 VALUE arguments.
        FunctionDef sumsq = new FunctionDef("xlfSumsq", 321,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        // Index 304, fixed two ARRAY arguments.
        FunctionDef sumx2my2 = new FunctionDef("xlfSumx2my2", 304,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        // Index 305, fixed two ARRAY arguments.
        FunctionDef sumx2py2 = new FunctionDef("xlfSumx2py2", 305,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        // Index 303, fixed two ARRAY arguments.
        FunctionDef sumxmy2 = new FunctionDef("xlfSumxmy2", 303,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Index 17, one VALUE argument.
        FunctionDef tan = new FunctionDef("xlfTan", 17,
                                                1, 1, valueType,
                                                new FunctionArg[]{
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 231, one VALUE argument.
        FunctionDef tanh = new FunctionDef("xlfTanh", 231,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 197 with 1 to 2 arguments, all typed VALUE.
        FunctionDef trunc = new FunctionDef("xlfTrunc", 197,
                                                  1, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        // statistical functions
        FunctionDef avedev1 = new FunctionDef("xlfAvedev", 269,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 29)
                                                    }
                                                   );

        // Second xlfAvedev entry under index 269. It shares both keys with the previous
        // definition, so it replaces that one in byName and byIndex. Lookups therefore report
        // fixed arity 1 with a single ARRAY slot.
        FunctionDef avedev2 = new FunctionDef("xlfAvedev", 269,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Index 5 with 1 to 30 arguments typed NONE. The result class is VALUE, so writeTo reports
        // returnType "Value" while each Arg pattern is "?".
        FunctionDef average = new FunctionDef("xlfAverage", 5,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(anyType),
                                                        new FunctionArg(anyType, true, 29)
                                                    }
                                                   );

        // Index 270 with 3 to 5 VALUE arguments; the last two come from one optional descriptor
        // repeated twice.
        FunctionDef betadist = new FunctionDef("xlfBetadist", 270,
                                                     3, 5, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType, true, 2)
                                                     }
                                                    );

        // Index 272, the same 3 to 5 VALUE shape.
        FunctionDef betainv = new FunctionDef("xlfBetainv", 272,
                                                    3, 5, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 2)
                                                    }
                                                   );

        // Index 273, fixed four VALUE arguments.
        FunctionDef binomdist = new FunctionDef("xlfBinomdist", 273,
                                                      4, 4, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 274, fixed two VALUE arguments.
        FunctionDef chidist = new FunctionDef("xlfChidist", 274,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 275, fixed two VALUE arguments.
        FunctionDef chiinv = new FunctionDef("xlfChiinv", 275,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );
           
        // Index 306, fixed two REFERENCE arguments.
        FunctionDef chitest = new FunctionDef("xlfChitest", 306,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(referenceType),
                                                        new FunctionArg(referenceType)
                                                    }
                                                   );

        // Index 277, fixed three VALUE arguments.
        FunctionDef confidence = new FunctionDef("xlfConfidence", 277,
                                                       3, 3, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType)
                                                       }
                                                      );

        // Index 307, fixed two REFERENCE arguments.
        FunctionDef correl = new FunctionDef("xlfCorrel", 307,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(referenceType),
                                                       new FunctionArg(referenceType)
                                                   }
                                                  );

        // Index 0 with 1 to 30 arguments of class NONE. findByIndex(0) returns this entry; zero is
        // an ordinary Integer key in byIndex.
        FunctionDef count = new FunctionDef("xlfCount", 0,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(anyType),
                                                      new FunctionArg(anyType, true, 29)
                                                  }
                                                 );

        // Index 169 with 1 to 30 NONE arguments.
        FunctionDef counta = new FunctionDef("xlfCounta", 169,
                                                   1, 30, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(anyType),
                                                       new FunctionArg(anyType, true, 29)
                                                   }
                                                  );

        // Index 308, fixed two ARRAY arguments.
        FunctionDef covar = new FunctionDef("xlfCovar", 308,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        // Index 278, fixed three VALUE arguments.
        FunctionDef critbinom = new FunctionDef("xlfCritbinom", 278,
                                                      3, 3, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 318 with 1 to 30 VALUE arguments.
        FunctionDef devsq = new FunctionDef("xlfDevsq", 318,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        // Index 280, fixed three VALUE arguments.
        FunctionDef expondist = new FunctionDef("xlfExpondist", 280,
                                                      3, 3, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 281, fixed three VALUE arguments.
        FunctionDef fdist = new FunctionDef("xlfFdist", 281,
                                                  3, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 282, fixed three VALUE arguments.
        FunctionDef finv = new FunctionDef("xlfFinv", 282,
                                                 3, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 283, one VALUE argument.
        FunctionDef fisher = new FunctionDef("xlfFisher", 283,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );
        
        // Index 284, one VALUE argument.
        FunctionDef fisherinv = new FunctionDef("xlfFisherinv", 284,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 309, fixed three arguments: VALUE, ARRAY, ARRAY.
        FunctionDef forecast = new FunctionDef("xlfForecast", 309,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(arrayType)
                                                     }
                                                    );

        // Index 252, fixed two ARRAY arguments.
        FunctionDef frequency = new FunctionDef("xlfFrequency", 252,
                                                      2, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(arrayType),
                                                          new FunctionArg(arrayType)
                                                      }
                                                     );

        // Index 310, fixed two ARRAY arguments.
        FunctionDef ftest = new FunctionDef("xlfFtest", 310,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        // Index 286, fixed four VALUE arguments.
        FunctionDef gammadist = new FunctionDef("xlfGammadist", 286,
                                                      4, 4, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 287, fixed three VALUE arguments.
        FunctionDef gammainv = new FunctionDef("xlfGammainv", 287,
                                                     3, 3, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 271, one VALUE argument.
        FunctionDef gammaln = new FunctionDef("xlfGammaln", 271,
                                                    1, 1, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 319 with 1 to 30 VALUE arguments.
        FunctionDef geomean = new FunctionDef("xlfGeomean", 319,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true, 29)
                                                    }
                                                   );

        // Index 52 with 1 to 4 arguments: a required ARRAY, two optional ARRAY slots and an
        // optional VALUE slot, each descriptor repeating once.
        FunctionDef growth = new FunctionDef("xlfGrowth", 52,
                                                   1, 4, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Index 320 with 1 to 30 NONE arguments.
        FunctionDef harmean = new FunctionDef("xlfHarmean", 320,
                                                    1, 30, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(anyType),
                                                        new FunctionArg(anyType, true, 29)
                                                    }
                                                   );

        // Index 289, fixed four VALUE arguments.
        FunctionDef hypgeomdist = new FunctionDef("xlfHypgeomdist", 289,
                                                        4, 4, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType)
                                                        }
                                                       );

        // Index 311, fixed two ARRAY arguments.
        FunctionDef intercept = new FunctionDef("xlfIntercept", 311,
                                                      2, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(arrayType),
                                                          new FunctionArg(arrayType)
                                                      }
                                                     );

        // Index 322 with 1 to 30 NONE arguments.
        FunctionDef kurt = new FunctionDef("xlfKurt", 322,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(anyType),
                                                     new FunctionArg(anyType, true, 29)
                                                 }
                                                );

        // Index 325, fixed arity 2: ARRAY then VALUE.
        FunctionDef large = new FunctionDef("xlfLarge", 325,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 49 with 1 to 4 arguments and an ARRAY result, which writeTo reports as returnType
        // "Array". Its slots are ARRAY, optional ARRAY, optional VALUE and optional VALUE.
        FunctionDef linest = new FunctionDef("xlfLinest", 49,
                                                   1, 4, arrayType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(valueType, true),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Index 51, same shape as the entry under index 49, including the ARRAY result.
        FunctionDef logest = new FunctionDef("xlfLogest", 51,
                                                   1, 4, arrayType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(arrayType),
                                                       new FunctionArg(arrayType, true),
                                                       new FunctionArg(valueType, true),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Index 291, fixed three VALUE arguments.
        FunctionDef loginv = new FunctionDef("xlfLoginv", 291,
                                                   3, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 290 with 2 to 3 VALUE arguments, the third optional.
        FunctionDef lognormdist = new FunctionDef("xlfLognormdist", 290,
                                                        2, 3, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType, true)
                                                        }
                                                       );

        // Index 7 with 1 to 30 NONE arguments.
        FunctionDef max = new FunctionDef("xlfMax", 7,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType, true, 29)
                                                }
                                               );

        // Index 227 with 1 to 30 NONE arguments.
        FunctionDef median = new FunctionDef("xlfMedian", 227,
                                                   1, 30, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(anyType),
                                                       new FunctionArg(anyType, true, 29)
                                                   }
                                                  );

        // Index 6 with 1 to 30 NONE arguments.
        FunctionDef min = new FunctionDef("xlfMin", 6,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(anyType),
                                                    new FunctionArg(anyType, true, 29)
                                                }
                                               );

        // Index 330 with 1 to 30 NONE arguments.
        FunctionDef mode = new FunctionDef("xlfMode", 330,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(anyType),
                                                     new FunctionArg(anyType, true, 29)
                                                 }
                                                );

        // Index 292, fixed three VALUE arguments.
        FunctionDef negbinomdist = new FunctionDef("xlfNegbinomdist", 292,
                                                         3, 3, valueType,
                                                         new FunctionArg[]
                                                         {
                                                             new FunctionArg(valueType),
                                                             new FunctionArg(valueType),
                                                             new FunctionArg(valueType)
                                                         }
                                                        );

        // Index 293, fixed four VALUE arguments.
        FunctionDef normdist = new FunctionDef("xlfNormdist", 293,
                                                     4, 4, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 295, fixed three VALUE arguments.
        FunctionDef norminv = new FunctionDef("xlfNorminv", 295,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 294, one VALUE argument.
        FunctionDef normsdist = new FunctionDef("xlfNormsdist", 294,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Index 296, one VALUE argument.
        FunctionDef normsinv = new FunctionDef("xlfNormsinv", 296,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 312, fixed two ARRAY arguments.
        FunctionDef pearson = new FunctionDef("xlfPearson", 312,
                                                    2, 2, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(arrayType),
                                                        new FunctionArg(arrayType)
                                                    }
                                                   );

        // Index 328: ARRAY then VALUE, fixed arity 2.
        FunctionDef percentile = new FunctionDef("xlfPercentile", 328,
                                                       2, 2, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(arrayType),
                                                           new FunctionArg(valueType)
                                                       }
                                                      );

        // Index 329 with arity 2 to 3; the slots are ARRAY, VALUE, VALUE.
        FunctionDef percentrank = new FunctionDef("xlfPercentrank", 329,
                                                        2, 3, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(arrayType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType)
                                                        }
                                                       );

        // Index 299, fixed two VALUE arguments.
        FunctionDef permut = new FunctionDef("xlfPermut", 299,
                                                   2, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 300, fixed three VALUE arguments.
        FunctionDef poisson = new FunctionDef("xlfPoisson", 300,
                                                    3, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 317 with 3 to 4 arguments: ARRAY, ARRAY, VALUE and an optional VALUE.
        FunctionDef prob = new FunctionDef("xlfProb", 317,
                                                 3, 4, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true)
                                                 }
                                                );

        // Index 327: ARRAY then VALUE, fixed arity 2.
        FunctionDef quartile = new FunctionDef("xlfQuartile", 327,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 216 with 2 to 3 arguments: VALUE, ARRAY and an optional VALUE.
        FunctionDef rank = new FunctionDef("xlfRank", 216,
                                                 2, 3, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(arrayType),
                                                     new FunctionArg(valueType, true)
                                                 }
                                                );

        // Index 313, fixed two ARRAY arguments.
        FunctionDef rsq = new FunctionDef("xlfRsq", 313,
                                                2, 2, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(arrayType),
                                                    new FunctionArg(arrayType)
                                                }
                                               );

        // Index 323 with 1 to 30 VALUE arguments.
        FunctionDef skew = new FunctionDef("xlfSkew", 323,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 29)
                                                 }
                                                );

        // Index 315, fixed two ARRAY arguments.
        FunctionDef slope = new FunctionDef("xlfSlope", 315,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        // Index 326: ARRAY then VALUE, fixed arity 2.
        FunctionDef small = new FunctionDef("xlfSmall", 326,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 297, fixed three VALUE arguments.
        FunctionDef standardize = new FunctionDef("xlfStandardize", 297,
                                                        3, 3, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType)
                                                        }
                                                       );

        // Index 12 with 1 to 30 VALUE arguments.
        FunctionDef stdev = new FunctionDef("xlfStdev", 12,
                                                  1, 30, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 29)
                                                  }
                                                 );

        // Index 193 with 1 to 30 VALUE arguments.
        FunctionDef stdevp = new FunctionDef("xlfStdevp", 193,
                                                   1, 30, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true, 29)
                                                   }
                                                  );

        // Index 314, fixed two ARRAY arguments.
        FunctionDef steyx = new FunctionDef("xlfSteyx", 314,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType)
                                                  }
                                                 );

        // Index 301, fixed three VALUE arguments.
        FunctionDef tdist = new FunctionDef("xlfTdist", 301,
                                                  3, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 332, fixed two VALUE arguments.
        FunctionDef tinv = new FunctionDef("xlfTinv", 332,
                                                 2, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 50 with 1 to 4 arguments and an ARRAY result; its four slots are ARRAY, ARRAY,
        // ARRAY, VALUE.
        FunctionDef trend = new FunctionDef("xlfTrend", 50,
                                                  1, 4, arrayType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 331: ARRAY then VALUE, fixed arity 2.
        FunctionDef trimmean = new FunctionDef("xlfTrimmean", 331,
                                                     2, 2, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(arrayType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 316, fixed arity 4: ARRAY, ARRAY, VALUE, VALUE.
        FunctionDef ttest = new FunctionDef("xlfTtest", 316,
                                                  4, 4, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 46 with 1 to 30 VALUE arguments.
        FunctionDef var = new FunctionDef("xlfVar", 46,
                                                1, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType),
                                                    new FunctionArg(valueType, true, 29)
                                                }
                                               );

        // Index 194 with 1 to 30 VALUE arguments.
        FunctionDef varp = new FunctionDef("xlfVarp", 194,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 29)
                                                 }
                                                );

        // Index 302, fixed four VALUE arguments.
        FunctionDef weibull = new FunctionDef("xlfWeibull", 302,
                                                    4, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Index 324 with 2 to 3 arguments: ARRAY, VALUE and an optional VALUE.
        FunctionDef ztest = new FunctionDef("xlfZtest", 324,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(arrayType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // text functions
        FunctionDef asc = new FunctionDef("xlfAsc", 214,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 111, one VALUE argument. The trailing comma in the array initializer is legal Java
        // and adds no element.
        FunctionDef tchar = new FunctionDef("xlfChar", 111,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                  }
                                                 );

        // Index 162, one VALUE argument.
        FunctionDef clean = new FunctionDef("xlfClean", 162,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 121, one VALUE argument.
        FunctionDef code = new FunctionDef("xlfCode", 121,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 336 with arity 1 to 30; every slot is VALUE.
        FunctionDef concatenate = new FunctionDef("xlfConcatenate", 336,
                                                        1, 30, valueType,
                                                        new FunctionArg[]
                                                        {
                                                            new FunctionArg(valueType),
                                                            new FunctionArg(valueType, true, 30)
                                                        }
                                                       );

        // Index 13 with 1 to 2 VALUE arguments, the second optional.
        FunctionDef dollar = new FunctionDef("xlfDollar", 13,
                                                   1, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Index 117, fixed two VALUE arguments.
        FunctionDef exact = new FunctionDef("xlfExact", 117,
                                                  2, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 124 with 2 to 3 VALUE arguments, the third optional.
        FunctionDef find1 = new FunctionDef("xlfFind", 124,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Registered as xlfFindb under index 205. A later entry, xlfFindB, uses the same index, so
        // byIndex ends up pointing there. This entry stays in byName under its own key, because
        // Hashtable string keys are case-sensitive.
        FunctionDef findb = new FunctionDef("xlfFindb", 205,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Index 14 with 1 to 3 VALUE arguments; the last two come from one optional descriptor
        // repeated twice.
        FunctionDef fixed = new FunctionDef("xlfFixed", 14,
                                                  1, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true, 2)
                                                  }
                                                 );

        // Index 114, one VALUE argument.
        FunctionDef proper = new FunctionDef("xlfProper", 114,
                                                   1, 1, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType)
                                                   }
                                                  );

        // Index 119, fixed four VALUE arguments.
        FunctionDef replace = new FunctionDef("xlfReplace", 119,
                                                    4, 4, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType)
                                                    }
                                                   );

        // Registered as xlfReplaceb under index 207. The later xlfReplaceB entry takes over index
        // 207 in byIndex, and this one remains reachable by name.
        FunctionDef replaceb = new FunctionDef("xlfReplaceb", 207,
                                                     4, 4, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 30, fixed two VALUE arguments.
        FunctionDef rept = new FunctionDef("xlfRept", 30,
                                                 2, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 116 with 1 to 2 VALUE arguments, the second optional.
        FunctionDef right = new FunctionDef("xlfRight", 116,
                                                  1, 2, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Registered as xlfRightb under index 209; xlfRightB later replaces it in byIndex only.
        FunctionDef rightb = new FunctionDef("xlfRightb", 209,
                                                   1, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Index 82 with 2 to 3 VALUE arguments, the third optional.
        FunctionDef search = new FunctionDef("xlfSearch", 82,
                                                   2, 3, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Registered as xlfSearchb under index 206; xlfSearchB later replaces it in byIndex only.
        FunctionDef searchb = new FunctionDef("xlfSearchb", 206,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );

        // Index 120 with 3 to 4 VALUE arguments, the fourth optional.
        FunctionDef substitute = new FunctionDef("xlfSubstitute", 120,
                                                       3, 4, valueType,
                                                       new FunctionArg[]
                                                       {
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType),
                                                           new FunctionArg(valueType, true)
                                                       }
                                                      );

        // Index 130, one VALUE argument, registered as xlfT.
        FunctionDef t = new FunctionDef("xlfT", 130,
                                              1, 1, valueType,
                                              new FunctionArg[]
                                              {
                                                  new FunctionArg(valueType)
                                              }
                                             );

        // Index 48, fixed two VALUE arguments.
        FunctionDef text = new FunctionDef("xlfText", 48,
                                                 2, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 118, one VALUE argument.
        FunctionDef trim = new FunctionDef("xlfTrim", 118,
                                                 1, 1, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType)
                                                 }
                                                );

        // Index 113, one VALUE argument.
        FunctionDef upper = new FunctionDef("xlfUpper", 113,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 33, one VALUE argument.
        FunctionDef value = new FunctionDef("xlfValue", 33,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );


        // Index 359 with 1 to 2 VALUE arguments, the second optional.
        FunctionDef hyperlink = new FunctionDef("xlfHyperlink", 359,
                                                      1, 2, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType),
                                                          new FunctionArg(valueType, true)
                                                      }
                                                     );

        // Index 32, one VALUE argument.
        FunctionDef len = new FunctionDef("xlfLen", 32,
                                                1, 1, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType)
                                                }
                                               );

        // Index 361 with 1 to 30 VALUE arguments.
        FunctionDef averageA = new FunctionDef("xlfAverageA", 361,
                                                     1, 30, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType),
                                                         new FunctionArg(valueType, true, 29)
                                                     }
                                                    );

        // Registered as xlfBahttext under index 255. The later xlfRTD entry also uses index 255
        // and replaces this one in byIndex, so findByIndex(255) does not return it.
        FunctionDef bahtText = new FunctionDef("xlfBahttext", 255,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType)
                                                     }
                                                    );

        // Index 261, one VALUE argument.
        FunctionDef errorType = new FunctionDef("xlfErrorType", 261,
                                                      1, 1, valueType,
                                                      new FunctionArg[]
                                                      {
                                                          new FunctionArg(valueType)
                                                      }
                                                     );

        // Registered as xlfFindB under index 205 with 2 to 3 VALUE arguments. Because it comes
        // after xlfFindb, it is the entry findByIndex(205) returns.
        FunctionDef findB = new FunctionDef("xlfFindB", 205,
                                                  2, 3, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType),
                                                      new FunctionArg(valueType, true)
                                                  }
                                                 );

        // Index 115 with 1 to 2 VALUE arguments, the second optional.
        FunctionDef left = new FunctionDef("xlfLeft", 115,
                                                 1, 2, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true)
                                                 }
                                                );

        // Index 112, one VALUE argument.
        FunctionDef lower = new FunctionDef("xlfLower", 112,
                                                  1, 1, valueType,
                                                  new FunctionArg[]
                                                  {
                                                      new FunctionArg(valueType)
                                                  }
                                                 );

        // Index 362 with 1 to 30 VALUE arguments.
        FunctionDef maxA = new FunctionDef("xlfMaxA", 362,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, true, 29)
                                                 }
                                                );

        // Index 31, fixed arity 3 from a single non-optional descriptor repeated three times.
        // getArgType(0), (1) and (2) all return VALUE through the j loop, and writeTo emits one
        // Arg with repeats="3".
        FunctionDef mid = new FunctionDef("xlfMid", 31,
                                                3, 3, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType, false, 3)
                                                }
                                               );

        // Registered as xlfMinA under index 363 with arity 1 to 30. Slot 0 comes from the first
        // descriptor and slots 1 to 29 from the second, whose optional flag is false, so writeTo
        // reports optional="false" there.
        FunctionDef midA = new FunctionDef("xlfMinA", 363,
                                                 1, 30, valueType,
                                                 new FunctionArg[]
                                                 {
                                                     new FunctionArg(valueType),
                                                     new FunctionArg(valueType, false, 29)
                                                 }
                                                );

        // Index 360; a single REFERENCE argument.
        FunctionDef phonetic = new FunctionDef("xlfPhonetic", 360,
                                                     1, 1, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(referenceType)
                                                     }
                                                    );

        // Registered as xlfReplaceB under index 207, replacing xlfReplaceb in byIndex. A single
        // descriptor repeated four times gives four VALUE slots.
        FunctionDef replaceB = new FunctionDef("xlfReplaceB", 207,
                                                     4, 4, valueType,
                                                     new FunctionArg[]
                                                     {
                                                         new FunctionArg(valueType, false, 4)
                                                     }
                                                    );

        // Registered as xlfRightB under index 209, so findByIndex(209) returns this entry; 1 to 2
        // VALUE arguments.
        FunctionDef rightB = new FunctionDef("xlfRightB", 209,
                                                   1, 2, valueType,
                                                   new FunctionArg[]
                                                   {
                                                       new FunctionArg(valueType),
                                                       new FunctionArg(valueType, true)
                                                   }
                                                  );

        // Registered as xlfRTD under index 255, replacing xlfBahttext in byIndex. Arity is 3 to
        // 30: three required VALUE slots from one descriptor repeated three times, then 27
        // optional VALUE slots, 30 in all.
        FunctionDef rtd = new FunctionDef("xlfRTD", 255,
                                                3, 30, valueType,
                                                new FunctionArg[]
                                                {
                                                    new FunctionArg(valueType, false, 3),
                                                    new FunctionArg(valueType, true, 27)
                                                }
                                               );

        // Registered as xlfSearchB under index 206, replacing xlfSearchb in byIndex; 2 to 3 VALUE
        // arguments.
        FunctionDef searchB = new FunctionDef("xlfSearchB", 206,
                                                    2, 3, valueType,
                                                    new FunctionArg[]
                                                    {
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType),
                                                        new FunctionArg(valueType, true)
                                                    }
                                                   );

	// Index 366 with 1 to 30 VALUE arguments.
	FunctionDef stdevA = new FunctionDef("xlfStdeva", 366,
						   1, 30, valueType,
						   new FunctionArg[]
						   {
						       new FunctionArg(valueType),
						       new FunctionArg(valueType, true, 29)
						   }
						  );

	// Index 364 with 1 to 30 VALUE arguments.
	FunctionDef stdevpA = new FunctionDef("xlfStdevpa", 364,
						    1, 30, valueType,
						    new FunctionArg[]
						    {
							new FunctionArg(valueType),
							new FunctionArg(valueType, true, 29)
						    }
						   );

	// Index 367 with 1 to 30 VALUE arguments.
	FunctionDef varA = new FunctionDef("xlfVarA", 367,
						 1, 30, valueType,
						 new FunctionArg[]
						 {
						     new FunctionArg(valueType),
						     new FunctionArg(valueType, true, 29)
						 }
						);

	// Registered as xlfVarPA under index 365 with 1 to 30 VALUE arguments. This is the last
	// definition, so no later entry can replace it.
	FunctionDef varpA = new FunctionDef("xlfVarPA", 365,
						  1, 30, valueType,
						  new FunctionArg[]
						  {
						      new FunctionArg(valueType),
						      new FunctionArg(valueType, true, 29)
						  }
						 );
    }


    /**
     * Resolves a localized function name to its definition. It walks every key of the bundle,
     * compares that key's localized value with the requested name after trimming and lowercasing
     * both, and on the first match returns the byName entry for that key. Example: if some key K
     * had the value "Sum", a call with " sum " matches K and returns byName.get(K). A null name
     * throws NullPointerException at the comparison, and a name with no matching value throws
     * ExcelWriterException.
     */
    public static FunctionDef findByName(String name)
    {
        // The key order of a PropertyResourceBundle is not specified, so when two keys share a
        // localized value, which one matches first is not fixed. Each call scans the whole bundle,
        // taking time linear in its size.
        Enumeration e = functionNames.getKeys();
        while (e.hasMoreElements())
        {
            // Bundle keys are strings, so the cast holds.
            String key = (String)e.nextElement();
            String val = functionNames.getString(key);
            // Both sides are trimmed and lowercased with the default locale on every iteration.
            // That locale's case rules can differ from plain ASCII case folding.
            if (val.trim().toLowerCase().equals(name.trim().toLowerCase()))
            {
                // The match yields a bundle key, which is then looked up in byName. If the bundle
                // has a key with no registered definition, this returns null rather than throwing.
                return (FunctionDef)byName.get(key);
            }
        }
        // Reached only after every bundle value has failed to match.
        throw new ExcelWriterException("Unable to find function '" + name +
                                       "' in function table.");
    }

    /**
     * Direct lookup by integer index. It returns null when no definition uses the index. For an
     * index used twice it returns the definition constructed last, for example the xlfRTD entry
     * for 255.
     */
    public static FunctionDef findByIndex(int index)
    {
        // A new Integer is built for the lookup. Hashtable compares keys with equals and hashCode,
        // so it finds the Integer stored by the constructor even though the two are different
        // objects.
        return (FunctionDef)byIndex.get(new Integer(index));
    }


    /**
     * Gives the internal name, not the localized one from getLocalName.
     */
    public String toString()
    {
        return this.getName();
    }

    /**
     * Private, so definitions exist only as created in the static block. It keeps the args array
     * as given and registers the instance under both keys before returning. An earlier entry with
     * the same name or index is replaced in that table.
     */
    private FunctionDef(String name, int index, int minArgs, int maxArgs,
                           Token.ValueClass returnType, FunctionArg[] args)
    {
        this.name = name;
        this.index = index;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.returnType = returnType;
        this.args = args;

        // put replaces any value already stored for this key. That is why, of the two definitions
        // named xlfIndex, only the second is found by name.
        byName.put(this.name, this);
        // Index registration; the boxed key matches the boxing used in findByIndex.
        byIndex.put(new Integer(this.index), this);

    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Reads the bundle by internal name. ResourceBundle.getString throws MissingResourceException
     * when the key is absent, so this throws for any definition the properties file does not list.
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
     * Returns the stored array itself, the same one passed to the constructor, not a copy. Changes
     * to it would alter what getArgType and writeTo see.
     */
    public FunctionArg[] getArgs()
    {
        return this.args;
    }

    /**
     * True whenever the bounds differ. The entry under index 4 has bounds 1 and 30, so true; index
     * 24 has 1 and 1, so false; zero-argument entries such as index 74 have 0 and 0, so false.
     * Optional flags on descriptors play no part.
     */
    public boolean isVarArgs()
    {
        return (this.getMinArgs() != this.getMaxArgs());
    }

    /**
     * Lists the definitions reachable through byIndex, one per distinct index, so entries replaced
     * by a later one with the same index are left out. It reads only static state but is an
     * instance method, so a caller needs some definition to call it on. The order follows the
     * Hashtable's iteration order, which is not specified.
     */
    public FunctionDef[] getAll()
    {
        // Passing a zero-length FunctionDef array makes toArray allocate an array of that runtime
        // type, so the cast succeeds.
        return (FunctionDef[])byIndex.values().toArray(new FunctionDef[0]);
    }

    /**
     * Gives the declared value class of the argument at position argIndex, counting from 0.
     * Descriptors are expanded in order, each contributing its type list once per repeat. For the
     * xlfSubtotal entry (VALUE, REFERENCE, then REFERENCE repeated 28 times), index 0 gives VALUE,
     * 1 to 29 give REFERENCE, and 30 throws. Optional flags and the minArgs and maxArgs bounds are
     * not consulted.
     */
    public Token.ValueClass getArgType(int argIndex)
    {
        // Position of the slot being checked; once all loops end it equals the total number of
        // slots.
        int actual = 0;

        for (int i = 0; i < args.length; i++)
        {
            FunctionArg a = args[i];
            // Repeats the descriptor's type list; a descriptor with repeats 0 would add no slots.
            for (int j = 0; j < FunctionArg.getRepeats(a); j++)
            {
                // A multi-type descriptor covers several consecutive slots per repeat, one for
                // each entry in its type list.
                for (int k = 0; k < FunctionArg.getTypes(a).length; k++)
                {
                    // Matches when the running position reaches the requested one; the type comes
                    // from the current entry of the current repeat.
                    if (actual == argIndex)
                    {
                        return FunctionArg.getTypes(a)[k];
                    }
                    actual++;
                }
            }
        }
        // Thrown for an index at or past the total slot count, and for any negative index, which
        // actual never equals. The number after "max is" is the slot count, one more than the
        // highest valid index: for a one-argument entry, asking for index 1 reports max 1.
        throw new ExcelWriterException("Requested arg type for non-existant argument: " +
                "asked for " + argIndex + ", max is " + actual);
    }

    /**
     * Writes this definition as one FuncDef element. The name, localized name, index and bounds
     * become attributes, followed by the result class as a label and the variable-arity flag, and
     * then one Arg child for each descriptor.
     */
    public void writeTo(XmlBuilder xml)
    {
        xml.startElement("FuncDef");
        xml.addAttribute("funcName", this.getName());
        // Calls getLocalName, so writing a definition missing from the bundle throws
        // MissingResourceException after the FuncDef element has been started.
        xml.addAttribute("funcLocalName", this.getLocalName());
        xml.addAttribute("funcIndex", this.getIndex());
        xml.addAttribute("minArgs", this.getMinArgs());
        xml.addAttribute("maxArgs", this.getMaxArgs());
        Token.ValueClass retType = this.getReturnType();
        // Stays empty only if the result class is none of the four constants tested below.
        String retTypeStr = "";
        // These are separate if statements; because the four constants are distinct, at most one
        // assignment happens.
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
        // NONE is labelled Any, matching the anyType alias.
        if (retType == Token.ValueClass.NONE)
        {
            retTypeStr = "Any";
        }
        xml.addAttribute("returnType", retTypeStr);
        // Derived from the bounds, not stored: true when minArgs differs from maxArgs.
        xml.addAttribute("varArgs", isVarArgs());
        // Arg elements are written before endElement, so they nest inside FuncDef in descriptor
        // order.
        for (int i = 0; i < this.getArgs().length; i++)
        {
            this.getArgs()[i].writeTo(xml);
        }
        xml.endElement();
    }

    /**
     * Describes one group of argument positions: a list of value classes, how many times that list
     * repeats, and whether it is flagged optional. FunctionDef.getArgType expands it into repeats
     * times types.length slots.
     */
    static class FunctionArg 
    {
        /**
         * Reported by isOptional and writeTo; getArgType ignores it.
         */
        private boolean optional;
        /**
         * The initializer value 0 never survives construction, because every constructor ends in
         * the three-argument one that assigns it. Each constructor other than that one passes 1.
         */
        private int repeats = 0;
        /**
         * Value classes for consecutive positions within one repeat; the single-type constructors
         * wrap their argument in a one-element array.
         */
        private Token.ValueClass[] types;


        // single arg of fixed type
        public FunctionArg(Token.ValueClass type)
        {
            // Delegates with optional false and one repeat.
            this(new Token.ValueClass[] {type}, false, 1);
        }

        // multi-arg of fixed type
        public FunctionArg(Token.ValueClass[] types)
        {
            // Keeps the given array itself, with optional false and one repeat.
            this(types, false, 1);
        }

        // single optional arg of fixed type
        public FunctionArg(Token.ValueClass type, boolean optional)
        {
            // One-element type list, one repeat, optional as given.
            this(new Token.ValueClass[] {type}, optional, 1);
        }

        // optional multi-arg of fixed type
        public FunctionArg(Token.ValueClass[] types, boolean optional)
        {
            // Given type list, one repeat, optional as given.
            this(types, optional, 1);
        }

        // single arg of fixed type with optional flag and repeat count
        public FunctionArg(Token.ValueClass type, boolean optional, int repeats)
        {
            // Wraps the type in a one-element array. repeats sets how many consecutive positions
            // share it, such as 29 for the trailing arguments of the 1 to 30 entries.
            this(new Token.ValueClass[] {type}, optional, repeats);
        }

        // optional multi-arg that can be many different types
        public FunctionArg(Token.ValueClass[] types, boolean optional, int repeats)
        {
            // Assigns the fields, and every other constructor chains here. The array is stored as
            // passed.
            this.types = types;
            this.optional = optional;
            this.repeats = repeats;
        }

        public boolean isOptional()
        {
            return this.optional;
        }

        /**
         * Repeat count as constructed; every descriptor in the table uses at least 1.
         */
        public int getRepeats()
        {
            return this.repeats;
        }

        public Token.ValueClass[] getTypes()
        {
            return this.types;
        }

        /**
         * Writes one Arg element with the optional flag, the repeat count and a pattern of one
         * letter per type, separated by commas. Example: types VALUE and REFERENCE give pattern
         * "V,R"; a single NONE type gives "?".
         */
        public void writeTo(XmlBuilder xml)
        {
            xml.startElement("Arg");
            xml.addAttribute("optional", this.isOptional());
            xml.addAttribute("repeats", this.getRepeats());
            // Built one letter per type, so the pattern keeps the type order.
            StringBuffer typeString = new StringBuffer();
            for (int i = 0; i < this.getTypes().length; i++)
            {
                Token.ValueClass t = this.getTypes()[i];
                // Independent checks: each type adds exactly one of A, V, R or ?, or nothing if it
                // is none of the four.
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
                // Adds a comma after every type except the last, so a one-type list yields a
                // single letter with no separator.
                if ((i + 1) < this.getTypes().length)
                {
                    typeString.append(",");
                }
            }
            // The pattern records the types of one repeat only; the repeats attribute says how
            // many times it applies.
            xml.addAttribute("pattern", typeString.toString());
            xml.endElement();
        }

        /**
         * Static accessor used by FunctionDef.getArgType; it returns the same value as the
         * instance method getRepeats.
         */
        static int getRepeats(FunctionArg f) { return f.repeats; }

        /**
         * Static accessor used by getArgType; it returns the stored type array itself.
         */
        static Token.ValueClass[] getTypes(FunctionArg f) { return f.types; }
    }
}
