/*
 * Checks which locale LocaleHelper picks for each build, identified by its package name, and for
 * each device language, set through Robolectric qualifiers.
 */
package com.obvebex.flowhome;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.obvebex.flowhome.support.LocaleHelper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

	@After
	public void forgetBuild() {
		// sInstance caches the helper, so it is cleared after each test and before each lookup.
		// Otherwise the first package name would answer for all the others.
		LocaleHelper.sInstance = null;
	}

	private Locale locale(final String packageName, String language) throws Exception {
		RuntimeEnvironment.setQualifiers(language);
		LocaleHelper.sInstance = null;
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return packageName;
			}
		};
		return LocaleHelper.getInstance(context).getLocale();
	}

	@Test
	public void givesTheBuildsLanguageElseEnglish() throws Exception {
		assertEquals("fr", locale("com.obvebex.flowhome", "fr").getLanguage());
		// The base build has French but not Italian, and the delta build has Dutch but not French.
		// An unsupported language falls back to sEnLocale.
		assertEquals(LocaleHelper.sEnLocale, locale("com.obvebex.flowhome", "it"));
		assertEquals("nl", locale("com.obvebex.flowhome.delta", "nl").getLanguage());
		assertEquals(LocaleHelper.sEnLocale, locale("com.obvebex.flowhome.delta", "fr"));
	}

	@Test(expected = PackageManager.NameNotFoundException.class)
	public void otherPackageIsNotFound() throws Exception {
		locale("com.obvebex.flowhome.beta", "en");
	}
}
