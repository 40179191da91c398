/*
 * The serving side of IAdCommunication. getCloudData answers from AdHelper's app-lock ad state,
 * and the two notify calls pass their codes to AdOperationControler's shared controller. A
 * TclException is printed and not passed on, so the remote caller still gets a normal reply.
 */
package com.ralrobex.spaceplus.ad;

import android.os.RemoteException;

import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.communicate.AdOperationControler;
import com.ralrobex.spaceplus.ad.communicate.TclException;

public class AdCommunicationImpl extends IAdCommunication.Stub {

    private AdOperationControler controler;

    @Override
    public AdCommunicationData getCloudData() throws RemoteException {
        AdCommunicationData data = new AdCommunicationData();
        // Only cloudOpen is filled; timeInterval stays 0 in every reply from here.
        data.cloudOpen = AdHelper.isAppLockAdLoaded() ? (byte) 1 : 0;
        return data;
    }

    @Override
    public void notifyAd(int operation, int error) throws RemoteException {
        try {
            AdOperationControler.getControler().notifyAd(operation, error);
        } catch (TclException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyWindowStatus(int operation, int status) throws RemoteException {
        try {
            AdOperationControler.getControler().notifyWindowStatus(operation, status);
        } catch (TclException e) {
            e.printStackTrace();
        }
    }
}
