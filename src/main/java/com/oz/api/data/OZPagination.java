/*
 * Base of the paged list types. OZAPI2.paged sets both links after parsing, and passing a link to
 * the matching UsingUrl call fetches the neighbouring page. A null link means there is no page in
 * that direction.
 */
package com.oz.api.data;

/**
 * Paging state of a list response: the links to the previous and the next page, null where there
 * is none. The list classes extend it; OZAPI2 fills the links after each list call.
 */
public class OZPagination extends OZObject2
{
    private static final long serialVersionUID = 1L;

    private String nextUrl;
    private String previousUrl;

    public String getNextUrl()
    {
        return nextUrl;
    }

    public String getPreviousUrl()
    {
        return previousUrl;
    }

    public void setNextUrl(String nextUrl)
    {
        this.nextUrl = nextUrl;
    }

    public void setPreviousUrl(String previousUrl)
    {
        this.previousUrl = previousUrl;
    }
}
