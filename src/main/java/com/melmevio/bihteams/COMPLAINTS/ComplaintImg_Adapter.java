/*
 * An empty class with no fields and no methods, only the default constructor.
 */
package com.melmevio.bihteams.COMPLAINTS;

public class ComplaintImg_Adapter {
}
