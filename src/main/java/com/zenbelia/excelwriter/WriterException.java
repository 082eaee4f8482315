package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Exception whose message starts with a common error prefix.
 */
class WriterException extends TraceableError {
	/** A prefix for all messages of this exception. */
	private static final String PREFIX = "An error has occurred. ";

	/**
	 * Create a WriterException without a message.
	 */
	public WriterException() {
		super(null);
	}

	/**
	 * Create a WriterException with an explanation.
	 * @param desc An explanation appended to the prefix PREFIX.
	 */
	public WriterException(final String desc) {
		// Every message built from a description starts with PREFIX.
		super(PREFIX + desc);
	}

	/**
	 * Create a WriterException with an explanation; the exception itself is not kept.
	 * @param desc an explanation appended to the prefix PREFIX.
	 */
	public WriterException(final String desc, final Exception e) {
		super(PREFIX + desc);
	}

	/**
	 * Wrap an exception, using its message after the prefix.
	 */
	public WriterException(final Exception e) {
		// The message becomes PREFIX followed by e's message. A null message appears as "null".
		super(PREFIX + e.getMessage());
	}

	/**
	 * Copy the message of another WriterException.
	 */
	public WriterException(final WriterException e) {
		// No second prefix is added, because e's message already carries it.
		super(e.getMessage());
	}


	// ---------------------------------------------------------------
	// Self test.
	// ---------------------------------------------------------------
	public static void runSelfTest(final String[] args) {
		// Test Handling an Exception.
		try {
			// A plain Exception is not a WriterException, so the second handler catches it.
			throw new Exception("Test1 of Exception");
		} catch (final WriterException e) {
			System.out.println("Got TemplateFormatException: " + e.getMessage());
		} catch (final Exception e) {
			System.out.println("Got Exception: " + e.getMessage());
		}

		// Test Handling an IOException.
		try {
			throw new IOException("Test1 of IOException");
		} catch (final IOException e) {
			System.out.println("Got IOException: " + e.getMessage());
		} catch (final Exception e) {
			System.out.println("Got Exception: " + e.getMessage());
		}

		// Test handling a WriterException.
		try {
			throw new WriterException("Test1 of TemplateFormatException");
		} catch (final WriterException e) {
			System.out.println("Got TemplateFormatException: " + e.getMessage());
		} catch (final Exception e) {
			System.out.println("Got Exception: " + e.getMessage());
		}

		// Test wrapping an IOException.
		try {
			final IOException base = new IOException("Test2 of IOException");
			throw new WriterException(base);
		} catch (final WriterException e) {
			System.out.println("Got TemplateFormatException: " + e.getMessage());
		} catch (final Exception e) {
			System.out.println("Got Exception: " + e.getMessage());
		}

		// Test wrapping a WriterException.
		try {
			final WriterException base = new WriterException("Test2 of TabletFormatException");
			// Wrapping keeps a single prefix in the printed message.
			throw new WriterException(base);
		} catch (final WriterException e) {
			System.out.println("Got TemplateFormatException: " + e.getMessage());
		} catch (final Exception e) {
			System.out.println("Got Exception: " + e.getMessage());
		}
	}
}
