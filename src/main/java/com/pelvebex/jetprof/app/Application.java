package com.pelvebex.jetprof.app;

import javax.swing.SwingUtilities;

import unnamed.AppLauncher;
import unnamed.CrashHandler;

/**
 * Application entry point
 */
public class Application
{
	//--------------------------------------------------------
	// STATIC METHODS
	//--------------------------------------------------------

	/**
	 * Main application entry point.
	 *
	 * @param args command line arguments
	 */
	public static void main (String[] args)
	{
		// install custom error handlers
		CrashHandler.install ();

		// default handler for uncaught exceptions of all threads
		Thread.setDefaultUncaughtExceptionHandler (new CrashHandler ());

		// Startup is handed to the Swing event thread, so the handlers above are installed before
		// any UI code runs and can catch its failures.
		SwingUtilities.invokeLater (new AppLauncher (args));
	}
}
