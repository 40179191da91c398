/*
 * Base for handlers that turn a TWPath into a TWObject, each carrying a fixed name.
 */
package com.ralsadex.tw.tw;

public abstract class RouteHandler {

    private String name;

    public abstract TWObject resolve(TWPath path);

    protected RouteHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
