package com.fenrerix.ecompany;

import org.junit.Before;
import org.junit.BeforeClass;

/** What every job test starts from: the stand-in servers up and a device with its Android id. */
public abstract class OnDevice {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.ensureStarted();
    }

    @Before
    public void device() {
        Device.setUp();
    }
}
