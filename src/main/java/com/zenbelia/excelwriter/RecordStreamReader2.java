/*
 * Turns the subrecords of a SubrecordReader into parser tokens: each subrecord's type is looked up
 * in a static table to get the token kind, and the subrecord itself becomes the token value.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

// simple table-driven token emitter
class RecordStreamReader2 implements TokenSource
{

  private SubrecordReader reader;
  private static RecordTypeTable recordTypes;

  public RecordStreamReader2(SubrecordReader newReader)
  {
    reader = newReader;
  }

  public ParseResult nextToken() throws Exception
  {
    if (reader.hasMoreSubrecords())
    {
        ObjSubrecord sub = reader.nextSubrecord();
        // Type 21 gives token 2, type 0 gives token 3, any other type gives 4.
        ParseResult res = recordTypes.findRecord(sub.getType());
        res.value = sub;
        return res;
    }
    else
    {
      // Token 0 marks end of input once the reader is finished.
      return new ParseResult(0);
    }
  }

  private class RecordTypeTable
  {
    private Hashtable table;

    public RecordTypeTable()
    {
      table = new Hashtable();
    }

    public void addRecordType(int recnum, int type)
    {
      table.put(new Integer(recnum), new Integer(type));
    }

    public ParseResult findRecord(int recnum)
    {
      Integer val = (Integer)table.get(new Integer(recnum));
      if (val == null)
      {
        return new ParseResult(4);
      }
      else
      {
        return new ParseResult(val.intValue());
      }
    }
  }

  // init the table
  static
  {
    // The table is an inner class, so a throwaway outer instance with a null reader is made just
    // to construct it.
    recordTypes = (new RecordStreamReader2(null)).new RecordTypeTable();

    recordTypes.addRecordType(21, 2);
    recordTypes.addRecordType(0, 3);

  }
}
