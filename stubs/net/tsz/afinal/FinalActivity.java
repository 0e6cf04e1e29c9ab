// Small working replacement for afinal's FinalActivity (net.tsz.afinal): after setContentView, each
// field marked @ViewInject(id = ...) gets the view with that id.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	/**
	 * Only this overload injects; afinal also injects after setContentView(View) calls.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Class<?> c = getClass(); c != null && c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				} catch (IllegalArgumentException e) {
					throw new IllegalStateException("view " + view + " does not fit " + field, e);
				}
			}
		}
	}

	/** A hook for subclasses to release what they hold; FinalActivity itself holds nothing. */
	public void destroy() {
	}
}
