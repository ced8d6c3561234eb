/*
 * Holds a sample screen's scroll root, four action buttons and the text view for results, each set
 * once.
 */
package databinding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;


/** The views of the sample screen that its activity and listeners use. */
public final class SampleActivityBinding {
    public final ScrollView rootView;
    public final Button getConnectedDevice;
    public final Button isAppInstalled;
    public final Button launchApp;
    public final Button registerServiceConnectedListener;
    public final TextView resultText;

    public SampleActivityBinding(ScrollView root, Button getConnectedDevice, Button isAppInstalled,
            Button launchApp, Button registerServiceConnectedListener, TextView status) {
        // rootView comes from the parameter root and resultText from status; every other field
        // keeps its parameter's name.
        this.rootView = root;
        this.getConnectedDevice = getConnectedDevice;
        this.isAppInstalled = isAppInstalled;
        this.launchApp = launchApp;
        this.registerServiceConnectedListener = registerServiceConnectedListener;
        this.resultText = status;
    }
}
