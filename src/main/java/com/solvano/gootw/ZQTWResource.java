/*
 * Resolves Android resource ids by name at run time, using reflection on the app's generated R
 * class instead of compile-time field references. Each typed getter passes its resource type name
 * to GetIdByName. That method finds the nested R class for the type and reads the named static int
 * field. Any failed lookup gives 0.
 */
package com.solvano.gootw;

import android.content.Context;

public class ZQTWResource {
	final static String TAG_ANIM = "anim";
	final static String TAG_BOOL = "bool";
	final static String TAG_COLOR = "color";
	final static String TAG_DRAWABLE = "drawable";
	final static String TAG_ID = "id";
	final static String TAG_INT = "integer";
	final static String TAG_LAYOUT = "layout";
	final static String TAG_STR = "string";
	final static String TAG_STYLE = "style";

	public static int GetID(Context context, String id) {
		return GetIdByName(context, TAG_ID, id);
	}

	public static int GetImage(Context context, String id) {
		return GetIdByName(context, TAG_DRAWABLE, id);
	}

	public static int GetLayout(Context context, String id) {
		return GetIdByName(context, TAG_LAYOUT, id);
	}

	public static int GetString(Context context, String id) {
		return GetIdByName(context, TAG_STR, id);
	}

	public static int GetBool(Context context, String id) {
		return GetIdByName(context, TAG_BOOL, id);
	}

	public static int GetInt(Context context, String id) {
		return GetIdByName(context, TAG_INT, id);
	}

	public static int GetAnim(Context context, String id) {
		return GetIdByName(context, TAG_ANIM, id);
	}

	public static int GetColor(Context context, String id) {
		return GetIdByName(context, TAG_COLOR, id);
	}

	public static int GetStyle(Context context, String id) {
		return GetIdByName(context, TAG_STYLE, id);
	}

	/**
	 * Loads packageName + ".R", so it relies on the R class living under the context's package
	 * name; GetID(ctx, "button1") scans R's nested classes, picks R$id and returns its button1
	 * field.
	 */
	public static int GetIdByName(Context context, String tag, String name) {
		String packageName = context.getPackageName();
		int id = 0;

		try {
			Class<?> clazz = Class.forName(packageName + ".R");
			Class<?>[] classes = clazz.getClasses();

			Class<?> desireClass = null;

			// Nested class names look like Outer$inner, so the part after $ is the resource type
			// compared with tag.
			for (int i = 0; i < classes.length; i++)
				if (classes[i].getName().split("\\$")[1].equals(tag)) {
					desireClass = classes[i];
					break;
				}

			// If no nested class matches, id stays 0; a missing field raises NoSuchFieldException,
			// which is caught below.
			if (desireClass != null)
				id = desireClass.getField(name)
						.getInt(desireClass);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		} catch (SecurityException e) {
			e.printStackTrace();

		} catch (IllegalAccessException e) {
			e.printStackTrace();

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Every failure returns 0, which callers receive as if it were a real id.
		return id;
	}
}
