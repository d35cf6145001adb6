/*
 * Lets the host of a wizard screen move on to the following screen.
 */
package com.evririo.android.mlm.configwizard;

public interface ConfigWizardInterface {
	void goToNextScreen();
}
