package com.TELLAVIA.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The one Robolectric-hosted session of {@link RunApp}; its name keeps it out of Surefire. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = DeviceGeocoder.class)
public class AppSession {
	@Test
	public void run() throws Exception {
		new AppDriver(System.in, System.out).run();
	}
}
