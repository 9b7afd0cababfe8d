/*
 * Runs every GameJobs test at width 854, and Game widens the display to 854 pixels.
 */
package com.ElmeVo;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w533dp-h320dp-land-hdpi")
public class Screen854Test extends GameJobs {
	public Screen854Test() {
		super(854);
	}
}
