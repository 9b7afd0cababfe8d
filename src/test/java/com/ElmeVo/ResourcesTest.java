/*
 * Checks every field of each nested class of R against the packaged resources. The resource type
 * name must equal the nested class's simple name, and the entry name must equal the field name.
 * Any mismatch means an id points at a different resource.
 */
package com.ElmeVo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The committed R.java keeps its ids: each names the resource that aapt packed under it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyCommittedIdNamesItsResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getDeclaredClasses())
			for (Field id : type.getDeclaredFields()) {
				int value = id.getInt(null);
				assertEquals(type.getSimpleName(), res.getResourceTypeName(value));
				assertEquals(id.getName(), res.getResourceEntryName(value));
			}
	}
}
