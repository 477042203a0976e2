/*
 * Preloads the images referenced inside a list of questions on a background thread. run() gathers
 * each question's text and each answer's image and note strings. collectImageUrls() then pulls the
 * src of every #{...}# placeholder of type img into a set, so a URL shared by several questions is
 * fetched once. Each URL is loaded through the shared ImageFetcher, one per second. stopLoading()
 * clears a volatile flag that the loop checks before each URL, so the task stops between fetches
 * but never in the middle of one.
 */
package com.cyvorio.exercise.playnative.utils;

import android.graphics.Bitmap;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionImageTask extends Thread{
	
	private List<QuestionInfo> questions;
	
	/**
	 * Volatile so that a stopLoading() call from another thread is seen by the loading loop in
	 * run().
	 */
	private volatile boolean running = true;
	
	public QuestionImageTask(List<QuestionInfo> questions){
		this.questions = questions;
	}
	
	public void stopLoading(){
		running = false;
	}
	
	@Override
	public void run() {
		super.run();
		// A null question list ends the thread at once and loads nothing.
		if(questions == null){
			return;
		}
		
		List<String> inputs = new ArrayList<String>();
		for(int i = 0; i < questions.size(); i++){
			QuestionInfo question = questions.get(i);
			
			if(question.question != null)
				inputs.add(question.question);
			if(question.answers != null){
				for(int j = 0; j < question.answers.size(); j++){
					AnswerInfo answerInfo = question.answers.get(j);
					if(answerInfo.answerImage != null)
						inputs.add(answerInfo.answerImage);
					if(answerInfo.answerNote != null)
						inputs.add(answerInfo.answerNote);
				}
			}
		}
		
		// The HashSet drops duplicate URLs, but it does not keep the order in which the questions
		// listed them.
		Set<String> outputs = collectImageUrls(inputs);
		for(String url : outputs){
			// The flag is checked before the sleep, so a stop takes effect at most one URL late.
			if(!running){
				break;
			}
			
			try {
				// Throttles loading to roughly one image per second; an interruption is only
				// printed, and the load goes ahead.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			LogUtil.error("QuestionImageTask", "start load image url: " + url);
			ImageFetcher imageFetcher = ImageFetcher.getInstance();
			// The bitmap is used only for the log line below, where null counts as a failed load.
			Bitmap bitmap = imageFetcher.loadBitmap(url);
			
			LogUtil.error("QuestionImageTask", "load url: " + url + ", isSuccess: " + (bitmap != null));
		}
	}
	
	private Set<String> collectImageUrls(List<String> inputs){
		if(inputs == null){
			return null;
		}
		
		Set<String> outputs = new HashSet<String>();
		for(int i = 0; i < inputs.size(); i++){
			outputs.addAll(extractImageUrls(inputs.get(i)));
		}
		
		return outputs;
	}
	
	// Picks the "src" of every #{...}# placeholder whose JSON body has type "img"
	private List<String> extractImageUrls(String input) {
	    Pattern p = Pattern.compile("#\\{(.*?)\\}#");
	    Matcher m = p.matcher(input);
	    List<String> outputs = new ArrayList<String>();
	    while(m.find()) {
	    	String find = m.group(1);
	    	try {
				// Group 1 is the placeholder body without its braces, so it is wrapped again to
				// make valid JSON. For example, #{"type":"img","src":"a.png"}# yields src a.png.
				// The lazy .*? keeps two placeholders in one string separate.
				JSONObject jsonObj = new JSONObject("{" + find + "}");
				String type = jsonObj.optString("type");
				if("img".equals(type)){
					String src = jsonObj.optString("src");
					outputs.add(src);
				}
			} catch (JSONException e) {
				// A placeholder whose body is not valid JSON is skipped, and scanning carries on
				// with the next match.
				e.printStackTrace();
			}
	    }
		return outputs;
	}

}
