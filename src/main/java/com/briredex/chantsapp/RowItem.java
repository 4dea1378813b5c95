/*
 * Holds one list row: a drawable id, a title, and the raw audio resource id that GnanaActivity
 * reads back through getChantId when the row is tapped. GnanaActivity builds one per array index.
 */
package com.briredex.chantsapp;

public class RowItem
{
    private int imageId;
    private String title;
    private int chantid;
 
    public RowItem( int imageId, String title, int chantid)
    {
        this.imageId = imageId;
        this.title = title;
        this.chantid=chantid;
    }
    public int getImageId()
    {
        return imageId;
    }
    public void setImageId(int imageId)
    {
        this.imageId = imageId;
    }
    public int getChantId()
    {
        return chantid;
    }
    public void setChantId(int chantid)
    {
        this.chantid= chantid;
    }
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
 
}
