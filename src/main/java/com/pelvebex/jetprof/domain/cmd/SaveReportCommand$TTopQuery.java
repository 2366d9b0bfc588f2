package com.pelvebex.jetprof.domain.cmd;

import unnamed.Monitored;

/**
 * Top query template variable.
 */
@Monitored
public class SaveReportCommand$TTopQuery
{
	//--------------------------------------------------------
	// INSTANCE VARIABLES
	//--------------------------------------------------------

	/**
	 * Number
	 */
	public int number;

	/**
	 * User
	 */
	public String user;

	/**
	 * Schema
	 */
	public String schema;

	/**
	 * Query
	 */
	public String query;

	/**
	 * Threads
	 */
	public String threads;

	/**
	 * Bar style
	 */
	public String barStyle;

	/**
	 * Width of the filled part of the bar
	 */
	public int filledBarWidth;

	/**
	 * Total time
	 */
	public String totalTime;
}
