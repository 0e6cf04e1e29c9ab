// Small working replacement for xUtils 2's ViewUtils (com.lidroid.xutils): fills the fields marked
// @ViewInject(R.id.x) with the views found in an activity or under a root view.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/** Looks the views up in the activity's content; call after setContentView. */
	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	/** Looks the views up under root, for fragments and other holders of an inflated view. */
	public static void inject(Object handler, View root) {
		inject(handler, null, root);
	}

	private static void inject(Object handler, Activity activity, View root) {
		for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Only @ViewInject fields are filled; xUtils also binds its event and resource
				// annotations here.
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity != null ? activity.findViewById(inject.value()) : root.findViewById(inject.value());
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				} catch (IllegalArgumentException e) {
					throw new IllegalStateException("view " + view + " does not fit " + field, e);
				}
			}
		}
	}
}
