package com.pelvebex.jetprof.domain.cmd;

import unnamed.Monitored;

/**
 * Template preset variable.
 */
@Monitored
public class SaveReportCommand$TPreset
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
