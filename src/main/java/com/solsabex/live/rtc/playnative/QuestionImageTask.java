/*
 * Prefetches question images on a background thread. It collects every non-null stem, pulls image
 * sources out of the markers embedded in the text, and removes duplicates with a set. It then
 * loads each source through ImageFetcher one at a time, pausing 1 s before each. The volatile flag
 * is checked before every load, and the loop stops when it is false.
 */
package com.solsabex.live.rtc.playnative;

import android.graphics.Bitmap;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionImageTask extends Thread {

    private List<QuestionInfo> questions;
    private volatile boolean canLoadImage = true;

    public QuestionImageTask(List<QuestionInfo> questions) {
        this.questions = questions;
    }


    @Override
    public void run() {
        super.run();
        if (questions == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo question = questions.get(i);
            if (question.stem != null) {
                texts.add(question.stem);
            }
        }
        Set<String> imgs = extractImageUrls(texts);
        for (String img : imgs) {
            // Checked before each URL, so stopping takes effect between downloads rather than
            // during one.
            if (!canLoadImage) {
                break;
            }
            try {
                // An interrupt is only logged; the loop goes on with the next image.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.verbose("QuestionImageTask", "start load image url: " + img);
            Bitmap bitmap = ImageFetcher.getInstance().loadBitmap(img);
            LogUtil.verbose("QuestionImageTask", "load url: " + img + ", isSuccess: " + (bitmap != null));
        }

    }


    /**
     * Merging into a HashSet fetches an image shared by several stems once, in no fixed order.
     */
    private Set<String> extractImageUrls(List<String> sources) {
        if (sources == null) {
            return null;
        }
        Set<String> imgSrcs = new HashSet<>();
        for (int i = 0; i < sources.size(); i++) {
            List<String> srcs = parseImageUrls(sources.get(i));
            imgSrcs.addAll(srcs);
        }
        return imgSrcs;
    }

    /**
     * Each #{...}# marker's inner text is wrapped in braces and parsed as JSON. For example,
     * #{"type":"img","src":"a.png"}# yields a.png. The non-greedy match ends at the first }#.
     * Markers whose type is not img are skipped, and markers that fail to parse are skipped after
     * logging.
     */
    private List<String> parseImageUrls(String content) {
        Pattern pattern = Pattern.compile("#\\{(.*?)\\}#");
        Matcher matcher = pattern.matcher(content);
        List<String> srcs = new ArrayList<>();
        while (matcher.find()) {
            String outString = matcher.group(1);
            try {
                JSONObject json = new JSONObject("{" + outString + "}");
                String type = json.optString("type");
                if ("img".equals(type)) {
                    srcs.add(json.optString("src"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return srcs;
    }
}
