/*
 * Holds a status, a message and a list of KeCheng records.
 */
package com.melsavan.imgbrowse;

import java.util.List;

public class RspData {
	public String status;
    public String msg;
    public List<KeCheng> data;
}
