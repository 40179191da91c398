/*
 * Unchecked exception for string formatting failures whose message records the app's current
 * language as well as the offending text. The language is captured once, when the exception is
 * built, from the application context; getMessage joins it with the detail text.
 */
package com.ralrobex.spaceplus.base.exception;

import android.content.Context;
import android.text.TextUtils;

import com.ralrobex.spaceplus.util.LanguageUtil;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class StringFormatException extends RuntimeException {


    private static final long serialVersionUID = -4291756716057962739L;
    private String language;
    private String detailMessage;
    /**
     * The detail is stored separately because getMessage builds its own text and does not fall
     * back to the superclass message.
     */
    public StringFormatException(String detailMessage){
        super(detailMessage);
        this.detailMessage = detailMessage;
        initLocalMsg();
    }
    public static StringFormatException getStringFormatException(String detailMessage) {
        return new StringFormatException(detailMessage);
    }
 
    private void initLocalMsg() {
         
        // Without an application context, language stays null, and getMessage leaves out the
        // language part.
        Context app  =  BaseApplication.getContext();
        if(app == null){
          return;
        }
        language =  LanguageUtil.getLanguageName(app);
    }
 
    @Override
    public String getMessage() {
   
        StringBuffer sb = new StringBuffer();
        if(! TextUtils.isEmpty(language)){
            sb.append("当前语言：");
            sb.append(language);        
        }
        if(! TextUtils.isEmpty(detailMessage)){
            sb.append("  格式化的字符：");
            sb.append(detailMessage);        
        }
        return sb.toString();
    }

}
