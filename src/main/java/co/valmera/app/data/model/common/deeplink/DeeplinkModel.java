package co.valmera.app.data.model.common.deeplink;

import com.google.gson.JsonObject;

/** A place in the app to open: its screen name and the values it needs. */
public class DeeplinkModel {

    private String screen;
    private String paramOne;
    /**
     * Kept as a Gson JsonObject, so its keys are untyped here and may be absent.
     */
    private JsonObject variables;

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public JsonObject getVariables() {
        return variables;
    }

    public void setVariables(JsonObject variables) {
        this.variables = variables;
    }
}
