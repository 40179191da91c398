package com.ralsadex.mie.launcher.lscreen.analysis;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * One analysis record (the pipe-separated log line) waiting to be sent; queued in the database by
 * its id while offline.
 */
public class AnalysisParams implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    @PrimaryKey(column = "id")
    private String id;

    private String params;

    public AnalysisParams() {
    }

    public AnalysisParams(String params) {
        this.id = UUID.randomUUID().toString();
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public String getParams() {
        return params;
    }
}
