// Stand-in for afinal's @ViewInject (net.tsz.afinal.annotation.view): marks a FinalActivity field
// that gets the view with this id after setContentView.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();
}
