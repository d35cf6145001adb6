/*
 * Inherits all behaviour from CalendarActionBarAnimations and declares nothing of its own.
 */
package com.evririo.android.mlm.office;

public class CalendarPagerAnimations extends CalendarActionBarAnimations {}
