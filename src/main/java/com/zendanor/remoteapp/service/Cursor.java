/*
 * Integer codes from 0 to 19 for cursor, enter, return, menu and the stepped up-right and
 * down-right keys; no two constants share a value.
 */
package com.zendanor.remoteapp.service;

/**
 *
 * Cursor definition of AV Server
 *
 */
public interface Cursor {
	int KEY				= 0;
	int LEFT			= 1;
	int RIGHT			= 2;
	int UP				= 3;
	int DOWN			= 4;
	int ENTER			= 5;
	int RETURN			= 6;
	int UP1_RIGHT		= 7;
	int UP2_RIGHT		= 8;
	int UP3_RIGHT		= 9;
	int UP4_RIGHT		= 10;
	int UP5_RIGHT		= 11;
	int DOWN1_RIGHT		= 12;
	int DOWN2_RIGHT		= 13;
	int DOWN3_RIGHT		= 14;
	int DOWN4_RIGHT		= 15;
	int DOWN5_RIGHT		= 16;
	int MENU			= 17;
	int OPTION_MENU		= 18;
	int INSTA_PREVUE	= 19;
}
