/*
 * Checks that a stub class still reports itself undamaged and passes the result to the callback as
 * success or failure. It also builds a fixed pair of output targets that carry one error message.
 * In this class, execute and getVerificationOutputTargets use only the constants and the mandatory
 * flag given to the constructor, so they can be called in either order.
 */
package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.F;
import android.support.annotation.G;

import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTarget;
import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTargets;
import com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub;
import com.cyratra.android.integration_verifier.utility.IntegrationTypeNameParser;

public class ProguardVerificationTest extends VerificationTest {

    private static final String TEST_NAME = "ProguardVerification";
    /**
     * The same text goes into both output targets: the console error bundle and the bundle built
     * by getKibanaBundle.
     */
    private static final String ON_FAIL_ERROR_MESSAGE = "ProguardVerificationTest | Class ProguardVerificationStub not found post obfuscation. Did you use the latest Taboola Proguard instructions?";

    public ProguardVerificationTest(int testID, boolean isMandatory) {
        super(testID, isMandatory);
    }

    /**
     * A new stub is created on each call, so the answer always comes from the stub class as it is
     * packaged now. A true result makes the test fail.
     */
    private boolean wasTaboolaWrongfullyObfuscated() {
        final ProguardVerificationStub proguardVerificationStub = new ProguardVerificationStub();
        return proguardVerificationStub.wasStubDamagedOnObfuscation();
    }

    @Override
    public void execute(@G Context context, @G Bundle customInputs, @F TestResults callback) {

        if (!wasTaboolaWrongfullyObfuscated()) {
            callback.onSuccess();
        } else {
            // Passes the constructor's mandatory flag to the callback, so the failure carries
            // whether this test was required.
            callback.onFail(isMandatory());
        }

    }

    @Override
    public VerificationOutputTargets getVerificationOutputTargets(@G Bundle customInputs) {
        VerificationOutputTargets verificationOutputTargets = new VerificationOutputTargets();

        // Log on Console as an Error Log
        Bundle consoleMessageLogBundle = new Bundle();
        consoleMessageLogBundle.putString("consoleOutput_key_log_error_string", ON_FAIL_ERROR_MESSAGE);
        verificationOutputTargets.add(
                new VerificationOutputTarget(
                        2,
                        consoleMessageLogBundle));

        // Report a KibanaEvent
        String integrationType = IntegrationTypeNameParser.getNameFor(customInputs.getInt("integration_verifier_key_integrationType"));
        Bundle kibanaBundle = getKibanaBundle(integrationType, TEST_NAME, ON_FAIL_ERROR_MESSAGE);
        verificationOutputTargets.add(
                new VerificationOutputTarget(
                        3,
                        kibanaBundle));

        // Both targets are always added, whatever execute reported, in this order: the console
        // target first, then the report target.
        return verificationOutputTargets;
    }
}
