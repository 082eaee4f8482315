package com.zenbelia.excelwriter;

/**
 * Public Trendlines object.  It holds a reference to a TrendlineCollection
 * which provides access to the functionality.
 */
class TrendlinesWrapper implements Trendlines {
    protected TrendlineCollection trendlines;


    public TrendlinesWrapper(TrendlineCollection trendlines) {
        this.trendlines = trendlines;
    }


    /**
     * Getter for the TrendlineCollection that this wrapper wraps around.
     */
    public TrendlineCollection getTrendlines() {
        return trendlines;
    }

    /**
     * @see Trendlines#getCount()
     */
    public int getCount() {
        return trendlines.getTrendlineCount();
    }


    /**
     * @see Trendlines#getTrendlineAt(int)
     */
    public Trendline getTrendlineAt(int i) {
        // The collection returns a helper; the public Trendline is taken from it.
        return trendlines.getTrendline(i).getTrendlineApi();
    }


    /**
     * @see Trendlines#createTrendline(Trendline.Regression)
     */
    public Trendline createTrendline(Trendline.Regression regression) {
        return trendlines.addTrendline(regression).getTrendlineApi();
    }


    /**
     * @see Trendlines#remove(int)
     */
    public Trendline remove(int i) {
        // Returns the public object of the removed helper, so the caller can still reference it.
        return trendlines.removeTrendlineAt(i).getTrendlineApi();
    }


    /**
     * @see Trendlines#remove(Trendline)
     */
    public void remove(Trendline trendline) {
        // Only accepts TrendlineImpl instances; any other Trendline implementation causes a
        // ClassCastException.
        trendlines.removeTrendline(((TrendlineImpl)trendline).getTrendline());
    }
}
