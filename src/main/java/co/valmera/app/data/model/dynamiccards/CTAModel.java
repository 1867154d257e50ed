/*
 * Mutable bean with a label, an icon and a deeplink, each null until set. AnalyticsTracker2 reads
 * the label and the deeplink's screen from it.
 */
package co.valmera.app.data.model.dynamiccards;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** A call to action: its label, an icon and the place it opens. */
public class CTAModel {

    private String text;
    private String icon;
    /**
     * AnalyticsTracker2.trackCardClick reports this deeplink's screen when the card passes no
     * deeplink of its own.
     */
    private DeeplinkModel deeplink;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(DeeplinkModel deeplink) {
        this.deeplink = deeplink;
    }
}
