package com.calsario.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponeBean {
    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("body_size")
    public long bodySize;

    /**
     * Success requires msg to equal "OK" exactly, case-sensitive, and a positive body_size; a null
     * msg or a zero size counts as failure.
     */
    public boolean isSuccessful(){
        if(msg !=null && msg.equals("OK") && bodySize>0){
            return true;
        }
        return false;
    }
}
