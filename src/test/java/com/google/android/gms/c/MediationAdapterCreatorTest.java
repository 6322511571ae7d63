package com.google.android.gms.c;

import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediationAdapterCreatorTest {

    public static class Adapter implements com.google.a.a.a_2 {
        @Override
        public Class b() {
            return com.google.a.a.e.class;
        }
    }

    @Test
    public void wrapsAMediationAdapterAndRefusesAnyOtherClass() throws Exception {
        z creator = new z();
        creator.a(Collections.emptyMap());
        assertTrue(creator.a(Adapter.class.getName()) instanceof D);
        try {
            creator.a(String.class.getName());
            throw new AssertionError("a class that is no adapter was wrapped");
        } catch (RemoteException expected) {
        }
    }
}
