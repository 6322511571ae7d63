package com.google.android.gms.c;

import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediationAdapterCreatorTest {

    public static class Adapter implements com.google.a.a.MediationAdapter {
        @Override
        public Class getNetworkExtrasType() {
            return com.google.a.a.NetworkExtras.class;
        }
    }

    @Test
    public void wrapsAMediationAdapterAndRefusesAnyOtherClass() throws Exception {
        MediationAdapterCreator creator = new MediationAdapterCreator();
        creator.setNetworkExtras(Collections.emptyMap());
        assertTrue(creator.createAdapter(Adapter.class.getName()) instanceof MediationAdapterWrapper);
        try {
            creator.createAdapter(String.class.getName());
            throw new AssertionError("a class that is no adapter was wrapped");
        } catch (RemoteException expected) {
        }
    }
}
