package com.lorratia.hire.business.inject;

import android.app.Activity;
import android.view.View;

import com.lorratia.hire.business.inject.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with {@link ViewInject} with the views of the given ids.
 */
public class InjectUtils {

	/**
	 * 注入 Activity 的视图，须在 setContentView 之后调用。
	 */
	public static void inject(Activity activity) {
		inject(activity.getWindow().getDecorView(), activity);
	}

	/**
	 * 在 root 中查找 target 的每个带 ViewInject 的字段（target 运行时类所声明的字段）的 id，并赋给该字段。
	 */
	public static void inject(View root, Object target) {
		// Only fields declared on the runtime class are seen, so annotated fields of a superclass
		// stay unset.
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				field.setAccessible(true);
				try {
					// An id missing from the tree sets the field to null without any error.
					field.set(target, root.findViewById(viewInject.id()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
