/*
 * Turns a server response into Category objects and leaves onSuccess and onFailure to subclasses.
 * The response must be an object whose "data" key holds an array. The categoryCode, categoryName
 * and icon of each element become its id, name and icon.
 */
package com.ralledor.sdk;

import com.ralledor.bean.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

abstract public class CategoryCallback implements JSONCallback<List<Category>> {

	@Override
	public List<Category> parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);

		JSONArray arr = root.getJSONArray("data");

		// An empty array gives null, not an empty list, so callers must check for null.
		if (arr == null || arr.length() == 0) {
			return null;
		}

		List<Category> categoryList = new ArrayList<Category>();

		for (int i = 0; i < arr.length(); i++) {
			JSONObject jsonCategory = arr.getJSONObject(i);
			Category category = new Category();
			// optString gives "" for a missing key, so these setters never receive null.
			category.setId(jsonCategory.optString("categoryCode"));
			category.setName(jsonCategory.optString("categoryName"));
			category.setIcon(jsonCategory.optString("icon"));

			categoryList.add(category);
		}
		
		return categoryList;
	}
}
