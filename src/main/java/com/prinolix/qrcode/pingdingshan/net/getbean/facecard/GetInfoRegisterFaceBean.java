/*
 * Maps the face registration reply, whose single field decides what follows.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean.facecard;

/**
 * Reply of the face registration: nextStep "FINISH" when the service is open at once, another
 * step while the registration waits for review.
 */
public class GetInfoRegisterFaceBean {

    private String nextStep;

    /**
     * Compare it with "FINISH" using "FINISH".equals(...) so that a null value does not throw.
     */
    public String getNextStep() {
        return nextStep;
    }
}
