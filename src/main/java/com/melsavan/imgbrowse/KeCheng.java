/*
 * Public mutable string fields with no validation; unset fields stay null.
 */
package com.melsavan.imgbrowse;

public class KeCheng {
	public String id;
	public String name;
	public String description;
	public String learner;
	public String picSmall;
	public String picBig;
}
