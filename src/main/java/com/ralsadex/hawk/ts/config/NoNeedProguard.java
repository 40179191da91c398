package com.ralsadex.hawk.ts.config;

/**
 * 此接口用来标识，被此接口继承的类或接口，不需要接受proguard的混淆。
 */
public interface NoNeedProguard {
}
