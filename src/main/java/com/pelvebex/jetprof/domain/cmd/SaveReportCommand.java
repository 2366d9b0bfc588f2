package com.pelvebex.jetprof.domain.cmd;

import unnamed.Monitored;

/**
 * Variables of the HTML report template.
 */
public class SaveReportCommand
{
	/**
	 * Template preset variable.
	 */
	@Monitored
	public static class TPreset
	{
		//--------------------------------------------------------
		// INSTANCE VARIABLES
		//--------------------------------------------------------

		/**
		 * Name
		 */
		public String name;

		/**
		 * Anchor name
		 */
		public String anchor;

		/**
		 * Description
		 */
		public String description;

		/**
		 * Image
		 */
		public String image;
	}

	/**
	 * Top query template variable.
	 */
	@Monitored
	public static class TTopQuery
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
}
