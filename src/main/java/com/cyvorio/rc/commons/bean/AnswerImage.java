/*
 * Builds an image's URL, width and height from a JSON object, with missing keys read as empty or
 * zero.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

public class AnswerImage {
     public String imageUrl;
     public int width;
     public int height;

     public AnswerImage(JSONObject json) {
          this.imageUrl = json.optString("url");
          this.width = json.optInt("width");
          this.height = json.optInt("height");
     }
}
