package com.zenbelia.excelwriter;

/**
 * Specifies methods that enable an object to get and set four ints.
 */
interface QuadInts {
    /**
     * Gets the first int.
     */
    int getFirst();

    /**
     * Gets the second int.
     */
    int getSecond();

    /**
     * Gets the third int.
     */
    int getThird();

    /**
     * Gets the fourth int.
     */
    int getFourth();

    /**
     * Sets the first int.
     *
     * @param first the first int
     */
    void setFirst(int first);

    /**
     * Sets the second int.
     *
     * @param second the second int
     */
    void setSecond(int second);

    /**
     * Sets the third int.
     *
     * @param third the third int
     */
    void setThird(int third);

    /**
     * Sets the fourth int.
     *
     * @param fourth the fourth int
     */
    void setFourth(int fourth);
}
