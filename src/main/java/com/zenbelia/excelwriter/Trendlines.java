package com.zenbelia.excelwriter;

/**
 * Defines a collection of Trendline metadata associated with a
 * given chart series. A trendline is represented by a
 * <code>Trendline</code> object and is obtained using
 * <code>createTrendline()</code>.
 */
public interface Trendlines {
    /**
     * Number of trendlines currently in the collection.
     */
    int getCount();

    /**
     * Fetch a trendline by index.
     *
     * @return The trendline of the given index.
     */
    Trendline getTrendlineAt(int idx);

    /**
     * Creates a trendline of a given regression type.
     *
     * @param regrType Type of regression required
     */
    Trendline createTrendline(Trendline.Regression regrType);


    /**
     * Remove a trendline by index.
     *
     * @param idx Index of the trendline to be removed
     */
    Trendline remove(int idx);

    /**
     * Remove specified trendline. <code>tl</code> must be generated
     * with this object.
     *
     * @param tl Trendline to be removed
     */
    void remove(Trendline tl);
}
