/*
 * Runs every GameJobs test at width 480 on a 480×320 dp medium-density landscape screen.
 */
package com.ElmeVo;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class Screen480Test extends GameJobs {
	public Screen480Test() {
		super(480);
	}
}
