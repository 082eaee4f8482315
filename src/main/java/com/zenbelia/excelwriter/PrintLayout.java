package com.zenbelia.excelwriter;

/**
 * Print layout choices kept in the sheet's print size record.
 */
class PrintLayout
{
    /**
     * How a chart is sized on the printed page; the value is the record's code.
     */
    enum FitMode
    {
        Unchanged(0), Screen(1), Page(2), Custom(3);

        private final int value;

        FitMode(int value)
        {
            this.value = value;
        }

        int getValue()
        {
            return value;
        }

        /**
         * This is a linear search over the four codes. Any code outside 0 to 3 throws rather than
         * returning null.
         */
        static FitMode findByValue(int value)
        {
            for (FitMode f : values())
            {
                if (f.value == value)
                {
                    return f;
                }
            }
            throw new RuntimeException("Unknown enumerated value: FitMode" + value);
        }
    }
}
