/*
 * Joins a hyperlink's address and optional sub-address into one path, and treats a missing address
 * as empty.
 */
package com.brabeza;

// a hyperlink of a task
public class LinkItem
{
    private final String path;

    LinkItem(String address, String subAddress)
    {
        String link = null == address ? "" : address;
        if (null != subAddress && subAddress.length() > 0)
        {
            // Address "a.htm" with sub-address "b" gives "a.htm#b".
            link = link + "#" + subAddress;
        }
        path = link;
    }

    public boolean isSupported()
    {
        return path.length() > 0;
    }

    public String getPath()
    {
        return path;
    }
}
