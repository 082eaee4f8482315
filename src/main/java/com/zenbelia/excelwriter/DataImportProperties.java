/*
 * Settings passed to the importData methods of Area: column names as first row, transposition, row
 * and column truncation with limits, and column filters by index or name.
 */
package com.zenbelia.excelwriter;

public interface DataImportProperties {
        /**
         * Interface fields are implicitly public, static and final, so every implementation shares
         * these constants.
         */
        static final int ALLCOLUMNS = 256;
        static final int ALLROWS = 65537;

        boolean getUseColumnNames();
        void setUseColumnNames(boolean useColumnNames);
        
        boolean getTranspose();
        void setTranspose(boolean transpose);
        
        boolean getTruncateRows();
        void setTruncateRows(boolean truncateRows);
        
        boolean getTruncateColumns();
        void setTruncateColumns(boolean truncateColumns);
        
        void setTruncate(boolean truncate);
        
        int getMaxRows();
        void setMaxRows(int maxRows);
        
        int getMaxColumns();
        void setMaxColumns(int maxColumns);
        
        int[] getColumnIndexFilter();
        void setColumnIndexFilter(int [] columnFilter);
        
        String[] getColumnNameFilter();
		void setColumnNameFilter(String [] columnFilter);
}
