// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). The JSON text of an evaluation result.
package com.lanvatia.cube.output;

public class JsonResult {
    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }

    @Override
    public String toString() {
        return jsonText;
    }
}
