package com.zenbelia.excelwriter;

// MessageSink allows the LicenseCommandLine to use the same objects to
// handle errors as LicenseFrame does

interface MessageSink {
    /**
     * Implementations may end the program.
     */
    void showFatal(String message);

    void showError(String message);
};
