package com.zenbelia.excelwriter;

class UnitConverter
{
    public static final double TWIPS_PER_POINT = 20.0;
    public static final double POINTS_PER_INCH = 72.0;
    public static final double PIXELS_PER_INCH = 96.0;
    public static final int EMU_PER_INCH = 914400;
    public static final int EMU_PER_CM = 360000;
    public static final int EMU_PER_POINT = 12700;

    public static double twipsToPoints(int twips)
    {
        return twips / TWIPS_PER_POINT;
    }
    
    public static int pointsToTwips(double points)
    {
        // The cast truncates toward zero, so 0.99 twips of remainder are dropped.
        return (int) (points * TWIPS_PER_POINT);
    }
    
    public static int pointsToPixels(double points)
    {
        // A 96 per inch pixel over 72 per inch points gives 12 points = 16 pixels.
        return (int) ((points / POINTS_PER_INCH) * PIXELS_PER_INCH);
    }

    public static double pixelsToPoints(double pixels)
    {
        return (pixels / PIXELS_PER_INCH) * POINTS_PER_INCH;
    }

    /**
     * The half unit added shrinks with places, and scaling uses ten to the power of places, so the
     * result has that many decimals: 1.234 with places 2 becomes 1.23.
     */
    public static double roundTo(double number, int places)
    {
       double fiver = 0.5;
       
       for (int i = 0; i < places; i++)
           fiver /= 10;
       
       number += fiver;
       number *= Math.pow(10, places);
       number = (long) number;
       number /= Math.pow(10, places);

       return number;
    }
}
