/*
 * Brand reference, an id and a display name, read from server answers.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

public class Brand {
    @Expose
    public int Id;
    @Expose
    public String Name;
}
