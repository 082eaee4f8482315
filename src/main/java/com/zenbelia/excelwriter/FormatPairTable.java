/*
 * Holds a fixed table that maps each RecordKey, built from two numbers, to an array of related
 * keys, and answers lookups by those two numbers through getSiblings. Keys whose first number is
 * 2, 3, 6 or 7 map to themselves. A key (10, n) maps to (2, n+3) and (6, n), and a key (11, n)
 * maps to (3, n+3) and (7, n). (11, 2) adds (12, 1), and (12, 1) maps to (3, 5) and (7, 2).
 */
package com.zenbelia.excelwriter;

class FormatPairTable extends AbstractRangeSource {

  private static RecordKey kindTwoFour = new RecordKey(2, 4);
  private static RecordKey kindThreeFour = new RecordKey(3, 4);
  private static RecordKey kindSixOne = new RecordKey(6, 1);
  private static RecordKey kindSevenOne = new RecordKey(7, 1);
  private static RecordKey kindTenOne = new RecordKey(10, 1);
  private static RecordKey kindElevenOne = new RecordKey(11, 1);

  private static RecordKey kindTwoFive = new RecordKey(2, 5);
  private static RecordKey kindThreeFive = new RecordKey(3, 5);
  private static RecordKey kindTenTwo = new RecordKey(10, 2);
  private static RecordKey kindElevenTwo = new RecordKey(11, 2);
  private static RecordKey kindSixTwo = new RecordKey(6, 2);
  private static RecordKey kindSevenTwo = new RecordKey(7, 2);
  private static RecordKey kindTwelveOne = new RecordKey(12, 1);

  private static RecordKey kindTwoSix = new RecordKey(2, 6);
  private static RecordKey kindThreeSix = new RecordKey(3, 6);
  private static RecordKey kindTenThree = new RecordKey(10, 3);
  private static RecordKey kindElevenThree = new RecordKey(11, 3);
  private static RecordKey kindSixThree = new RecordKey(6, 3);
  private static RecordKey kindSevenThree = new RecordKey(7, 3);

  /**
   * A table row: the key that is looked up and the keys returned for it.
   */
  static class KindMapping {
    public RecordKey key;
    public RecordKey[] values;

    public KindMapping(RecordKey k, RecordKey[] v) {
      key = k;
      values = v;
    }
  }

  /**
   * Order matters only in that getSiblings returns the first row whose numbers match.
   */
  private static KindMapping[] mappings = {
      new KindMapping(kindTwoFour, new RecordKey[]{kindTwoFour}),
      new KindMapping(kindThreeFour, new RecordKey[]{kindThreeFour}),
      new KindMapping(kindSixOne, new RecordKey[]{kindSixOne}),
      new KindMapping(kindTenOne, new RecordKey[]{kindTwoFour, kindSixOne}),
      new KindMapping(kindSevenOne, new RecordKey[]{kindSevenOne}),
      new KindMapping(kindElevenOne, new RecordKey[]{kindThreeFour, kindSevenOne}),
      new KindMapping(kindTwoFive, new RecordKey[]{kindTwoFive}),
      new KindMapping(kindThreeFive, new RecordKey[]{kindThreeFive}),
      new KindMapping(kindSixTwo, new RecordKey[]{kindSixTwo}),
      new KindMapping(kindTenTwo, new RecordKey[]{kindTwoFive, kindSixTwo}),
      new KindMapping(kindSevenTwo, new RecordKey[]{kindSevenTwo}),
      new KindMapping(kindElevenTwo, new RecordKey[]{kindThreeFive, kindSevenTwo, kindTwelveOne}),
      new KindMapping(kindTwelveOne, new RecordKey[]{kindThreeFive, kindSevenTwo}),
      new KindMapping(kindTwoSix, new RecordKey[]{kindTwoSix}),
      new KindMapping(kindThreeSix, new RecordKey[]{kindThreeSix}),
      new KindMapping(kindSixThree, new RecordKey[]{kindSixThree}),
      new KindMapping(kindTenThree, new RecordKey[]{kindTwoSix, kindSixThree}),
      new KindMapping(kindSevenThree, new RecordKey[]{kindSevenThree}),
      new KindMapping(kindElevenThree, new RecordKey[]{kindThreeSix, kindSevenThree})
  };

  public RecordKey[] getSiblings(int kind, int subkind) {
    // A linear scan that compares getAppId with kind and getVersion with subkind. It returns the
    // table's own array, so a caller changing that array changes later lookups.
    for (int i = 0; i < mappings.length; i++) {
      if (mappings[i].key.getAppId() == kind && mappings[i].key.getVersion() == subkind) {
        return mappings[i].values;
      }
    }
    // An unknown pair, such as (4, 1), gets a new empty array rather than null.
    return new RecordKey[0];
  }
}
