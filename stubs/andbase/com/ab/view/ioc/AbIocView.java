// Small replacement for the AndBase library (com.ab.*): marks an activity field to be bound to a view.
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbIocView {
	/** the view's id */
	int id();

	/** name of the activity's public method, taking the View, that a tap calls */
	String click() default "";
}
