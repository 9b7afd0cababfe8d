/*
 * Runs every GameJobs test at width 320: 427 dp at low density is about 320 pixels.
 */
package com.ElmeVo;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w427dp-h320dp-land-ldpi")
public class Screen320Test extends GameJobs {
	public Screen320Test() {
		super(320);
	}
}
