package com.ximalaya.ting.android.opensdk.model.category;

import java.util.List;

/** Stand-in for the Ximalaya SDK's CategoryList. */
public class CategoryList {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
