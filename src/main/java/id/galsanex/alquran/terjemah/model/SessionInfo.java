/*
 * Serializable pair of a session's name and the page, counted from 1, that it starts at, read from
 * the catalog.
 */
package id.galsanex.alquran.terjemah.model;

import java.io.Serializable;

public class SessionInfo implements Serializable {
    private String mName;
    /**
     * Integer rather than int, so a null from the catalog can be kept.
     */
    private Integer mInitialPage;

    public SessionInfo(String name, Integer initialPage) {
        mName = name;
        mInitialPage = initialPage;
    }

    public String getName() {
        return mName;
    }

    /**
     * Null when the session has no initial page.
     */
    public Integer getInitialPage() {
        return mInitialPage;
    }
}
