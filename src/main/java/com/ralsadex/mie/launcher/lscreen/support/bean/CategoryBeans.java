package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity;

import java.util.List;

/**
 * The categories answer of the server, with the cache and paging state of BaseBean.
 */
public class CategoryBeans extends BaseBean {

    private static final long serialVersionUID = 1L;

    public List<NewCategoryEntity.NewCategory> data;
}
