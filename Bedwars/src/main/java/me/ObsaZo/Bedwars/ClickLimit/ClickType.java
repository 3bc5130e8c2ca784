/*
 * Names the mouse button that a LimitClicksEvent reports as over its limit.
 */
package me.ObsaZo.Bedwars.ClickLimit;

public enum ClickType {

	RIGHTCLICK,
	LEFTCLICK;
}
