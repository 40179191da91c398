package com.ralsadex.mie.launcher.lscreen.support.network.http;

/**
 * Where and how requests of one ABizLogic go: the base URL that each Setting's path is appended
 * to, and optional headers.
 */
public class HttpConfig {

    public String baseUrl;

    public String cookie;

    public String contentType;
}
