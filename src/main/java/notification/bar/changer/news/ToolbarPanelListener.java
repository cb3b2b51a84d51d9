/*
 * Callbacks for a sliding panel: an ongoing slide offset, plus opened and closed events.
 */
package notification.bar.changer.news;

import android.view.View;
import android.widget.RelativeLayout;

public interface ToolbarPanelListener {
    void onPanelSlide(RelativeLayout panel, View v, float slideOffset);

    void onPanelOpened(RelativeLayout panel, View v);

    void onPanelClosed(RelativeLayout panel, View v);
}
