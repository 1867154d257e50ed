/*
 * Mutable bean for one banner, holding a heading, a background image and a call to action; each is
 * null until set.
 */
package co.valmera.app.data.model.dynamiccards;

/** One banner of the advertisement carousel. */
public class CardImageResponse {

    private String heading;
    /**
     * A tap on the banner leads to the place named by this CTA's deeplink; the banner has no
     * deeplink field of its own.
     */
    private CTAModel cta;
    private String bgImage;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public CTAModel getCta() {
        return cta;
    }

    public void setCta(CTAModel cta) {
        this.cta = cta;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
