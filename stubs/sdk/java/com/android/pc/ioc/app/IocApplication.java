/* Stand-in for the com.android.pc.ioc injection library's Application: when any Activity is
 * created it walks the Activity's class and superclasses (superclass first) and sets the
 * @InjectLayer layout, fills @InjectView fields and the static fields of @InjectAll nested classes
 * (by id name), binds @InjectMethod methods as click handlers, then calls @InjectInit methods. */
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IocApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { inject(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
	}

	private static void inject(Activity a) {
		List<Class<?>> chain = new ArrayList<>(); // superclass first
		for (Class<?> c = a.getClass(); !c.getName().startsWith("android")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			chain.add(0, c);
		}
		try {
			for (int i = chain.size() - 1; i >= 0; i--) {
				InjectLayer layer = chain.get(i).getAnnotation(InjectLayer.class);
				if (layer != null) {
					a.setContentView(layer.value());
					break;
				}
			}
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					InjectView iv = f.getAnnotation(InjectView.class);
					if (iv != null) {
						f.setAccessible(true);
						f.set(a, a.findViewById(iv.value()));
					}
				}
				for (Class<?> holder : c.getDeclaredClasses()) {
					if (!holder.isAnnotationPresent(InjectAll.class)) continue;
					for (Field f : holder.getDeclaredFields()) {
						if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
						int id = a.getResources().getIdentifier(f.getName(), "id", a.getPackageName());
						f.setAccessible(true);
						f.set(null, id == 0 ? null : a.findViewById(id));
					}
				}
				for (Method m : c.getDeclaredMethods()) {
					InjectMethod im = m.getAnnotation(InjectMethod.class);
					if (im != null) bindClicks(a, m, im);
				}
			}
			for (Class<?> c : chain) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.isAnnotationPresent(InjectInit.class)) {
						m.setAccessible(true);
						call(m, a);
					}
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("injection failed in " + a.getClass().getName(), e);
		}
	}

	private static void bindClicks(Activity a, Method m, InjectMethod im) {
		m.setAccessible(true);
		for (InjectListener l : im.value()) {
			if (!Arrays.asList(l.listeners()).contains(OnClick.class)) continue;
			for (int id : l.ids()) {
				View v = a.findViewById(id);
				if (v == null) {
					throw new RuntimeException("no view " + id + " for " + m);
				}
				v.setOnClickListener(view -> call(m, a, view));
			}
		}
	}

	private static void call(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
