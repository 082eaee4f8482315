package com.zenbelia.excelwriter;

/**
 * Measured width of a string
 */
class LineWidth
{
    /** Measured width in pixels **/
    private double width;

    /** String value measured **/
    private String text;

    /**
     * Create a line-width pair
     *
     * @param str    String to be measured
     * @param pwidth Width of line in pixels
     */
    public LineWidth(String str, double pwidth)
    {
        text = str;
        width = pwidth;
    }

    /** Get the width in pixels **/
    public double getWidth()
    {
        return width;
    }

    /** Get the contents of the line this pair represents **/
    public String getText()
    {
        return text;
    }

    /** Stringify for debugging **/
    public String toString()
    {
        return "LineWidth [width = " + width + ", string = " + text;
    }


    /** Sort in ascending order **/
    public static void sortByWidth(LineWidth[] input)
    {
        for (int i = 1; i < input.length; i++)
        {
            for (int j = 0; j < input.length - i; j++)
            {
                LineWidth tmp = input[j];

                if (tmp.width > input[j + 1].width)
                {
                    input[j] = input[j + 1];
                    input[j + 1] = tmp;
                }
            }
        }
    }

    public static void main (String[] args)
    {
        LineWidth[] segs = new LineWidth[10];
        segs[0] = new LineWidth(null, 22222);
        segs[1] = new LineWidth(null, 20);
        segs[2] = new LineWidth(null, 22);
        segs[3] = new LineWidth(null, 19);
        segs[4] = new LineWidth(null, 17);
        segs[5] = new LineWidth(null, 12);
        segs[6] = new LineWidth(null, 2);
        segs[7] = new LineWidth(null, 222);
        segs[8] = new LineWidth(null, 2);
        segs[9] = new LineWidth(null, 2222);
        
        sortByWidth(segs);
        
        for (int i = 0; i < segs.length; i++)
        {
            System.out.println(segs[i]);
        }
    }


}
