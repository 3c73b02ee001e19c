/*
 * Resolves Android resource identifiers by name and type, caching each result in a per-type
 * ResourceTypeCache. setup() chooses the R class and resource package. Lookups then read the
 * static field from the R class's nested type class when it can be loaded, else fall back to
 * Resources.getIdentifier with the chosen package. The static wrappers log exceptions and return
 * 0. Every wrapper except id() adds the "ppy_" prefix.
 */
package com.jalvedex.social.internal;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public final class ResourceLookup {
	public static final class ResourceTypeCache {
		private Class innerClass;
		private HashMap<String, Integer> cache;
		private String type;

		private ResourceTypeCache() {}

		public ResourceTypeCache(String type) {
			this.cache = new HashMap<>();
			this.type = type;
		}

		public static String getAccessToken() {
			return null;
		}

		public static String getAppId() {
			return null;
		}

		public static void initialize(Context context){
		}
		public static boolean isSessionValid() {
			return false;
		}

		public static void login(Activity activity) {
		}

		public static void logout() {
		}

		public final int get(String name) {
			return get(name, true);
		}

		/**
		 * The cache key includes the prefix. A miss loads the nested R class lazily, which is
		 * retried on later misses while it stays null. If rClass is null, for example before
		 * setup(), lookups go through getIdentifier.
		 */
		public final int get(String name, boolean addPrefix) {
			if (addPrefix) {
				name = "ppy_" + name;
			}
			Integer i = this.cache.get(name);
			if (i == null) {
				i = Integer.valueOf(0);
				if ((this.innerClass == null) && (rClass != null)) {
					try {
						this.innerClass = Class.forName(rClass.getCanonicalName() + "$" + this.type);
					} catch (ClassNotFoundException e) {
						Logger.i(e, "Failed to lookup inner class of " + this.type);
					}
				}
				if (this.innerClass == null) {
					i = AppContext.getApplicationContext().getResources().getIdentifier(name, this.type, resPackage);
				} else {
					try {
						// Resource fields are static, so a null receiver is passed.
						i = innerClass.getField(name).getInt(null);
					} catch (Exception e) {
						Logger.i(e, "Failed to lookup identifier through reflection: " + name);
						i = Integer.valueOf(0);
					}
				}
				if (i == 0) {
					Logger.e("id of %s for %s is 0", type, name);
				}
				// A 0 result is cached too, so a failed name is not looked up again until the
				// process restarts.
				this.cache.put(name, i);
			}
			return i;
		}
	}

	/**
	 * Both values are set by setup() and read by every cache lookup.
	 */
	private static Class rClass;
	private static String resPackage;
	private static final ResourceTypeCache layoutType = new ResourceTypeCache("layout");
	private static final ResourceTypeCache drawableType = new ResourceTypeCache("drawable");
	private static final ResourceTypeCache idType = new ResourceTypeCache("id");
	private static final ResourceTypeCache stringType = new ResourceTypeCache("string");
	private static final ResourceTypeCache styleType = new ResourceTypeCache("style");

	public static int drawableID(String name) {
		int id = 0;
		try {
			id = drawableType.get(name);
		} catch (Exception e) {
			Logger.e(e, "Failed to get drawable id: " + name);
		}
		return id;
	}

	public static int drawableID(String name, boolean prefix) {
		int id = 0;
		try {
			id = drawableType.get(name, prefix);
		} catch (Exception e) {
			Logger.e(e, "Failed to get drawable id: " + name);
		}
		return id;
	}

	/**
	 * View ids are looked up without the "ppy_" prefix.
	 */
	public static int id(String name) {
		int id = 0;
		try {
			id = idType.get(name, false);
		} catch (Exception e) {
			Logger.e(e, "Failed to get id: " + name);
		}
		return id;
	}

	public static int layoutID(String name) {
		int id = 0;
		try {
			id = layoutType.get(name);
		} catch (Exception e) {
			Logger.e(e, "Failed to get layout id: " + name);
		}
		return id;
	}

	/**
	 * The resource package is the R class's package if that is known, otherwise
	 * Constants.resourcePackage, otherwise the application's own package name.
	 */
	public static void setup(){
		rClass = SocialManager.getInstance().getSocialConfig().getRClass();
		if(rClass != null)
			resPackage = rClass.getPackage().getName();
		if(resPackage == null)
			resPackage = Constants.resourcePackage;
		if(resPackage == null)
			resPackage = AppContext.getApplicationContext().getPackageName();
		Logger.i("package name of resources is %s", resPackage);
	}

	public static int stringID(String name) {
		int id = 0;
		try {
			id = stringType.get(name);
		} catch (Exception e) {
			Logger.e(e, "Failed to get string id: " + name);
		}
		return id;
	}

	public static int styleID(String name) {
		int id = 0;
		try {
			id = styleType.get(name);
		} catch (Exception e) {
			Logger.e(e, "Failed to get style id: " + name);
		}
		return id;
	}
}
