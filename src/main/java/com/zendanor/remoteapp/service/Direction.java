package com.zendanor.remoteapp.service;

/**
 *
 * Direction definition of AV Server
 *
 */
public interface Direction {
	/**
	 * UP and MINUS share 0, and DOWN and PLUS share 1, so a value alone does not say which pair is
	 * meant.
	 */
	int UP		= 0;
	int DOWN	= 1;
	int MINUS	= 0;
	int PLUS	= 1;
}
