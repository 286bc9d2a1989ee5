/*
 * Static accessors over one private SharedPreferences file named "ViewItNow", holding the user,
 * the password, a single-or-multi mode flag and the product list. Each setter writes one key with
 * commit, which saves the change before returning. The product list is stored as one "|"-joined
 * string and split again when read.
 */
package com.jalrenia.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferencesStore
{
	public static String getUser(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		// Returns "" when no user has been saved.
		return pref.getString("mUser", "");
	}

	public static void setUser(Context context, String mUser)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("mUser", mUser);
		edit.commit();
	}

	public static void setProducts(Context context, ArrayList<String> products)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// The list only round-trips when no name contains "|". For example, ["a", "b"] is stored
		// as "a|b".
		edit.putString("product", TextUtils.join("|", products));
		edit.commit();
	}

	public static String getPassword(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		return pref.getString("mPassword", "");
	}

	public static void setPassword(Context context, String mPassword)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("mPassword", mPassword);
		edit.commit();
	}
	
	public static void setSingleMode(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isSingle", true);
		edit.commit();
	}

	public static void setMultiMode(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isSingle", false);
		edit.commit();
	}

	public static boolean isSingleMode(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		// Defaults to false, so before any login the mode reads as multi.
		return pref.getBoolean("isSingle", false);
	}

	public static void clearProducts(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Writes "" instead of removing the key, and getProducts treats "" as no products and
		// returns null.
		edit.putString("product", "");
		edit.commit();
	}

	public static ArrayList<String> getProducts(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("ViewItNow", Context.MODE_PRIVATE);
		String prefStore = pref.getString("product", "");

		if (!prefStore.equals(""))
		{
			// The pipe is escaped because split takes a regular expression in which "|" means
			// alternation. For example, "a|b" splits to [a, b].
			String[] split = prefStore.split("\\|");
			ArrayList<String> products = new ArrayList<String>(Arrays.asList(split));
			return products;
		}
		else
		{
			return null;
		}
	}
}
