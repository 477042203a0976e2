/*
 * Recognizes handwritten strokes by reducing each one to a polyline and scoring it against every
 * stored template polyline, keeping the best match per stroke. Templates are held twice: as raw
 * gestures in the TemplateManager and as reduced polylines in mTemplateMap, and add, remove and
 * clear update both. Matches on single templates are emitted directly, while other matches are
 * buffered and resolved into combined labels by greedy lookup.
 */
package com.solsabex.handwriting;

import android.graphics.RectF;
import android.util.Log;

import com.solsabex.handwriting.matcher.Matcher;
import com.solsabex.handwriting.matcher.VectorMatcher;
import com.solsabex.handwriting.reducer.Reducer;
import com.solsabex.handwriting.reducer.ResampleReducer;
import com.solsabex.handwriting.templates.TemplateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Recognizer {
	private static Recognizer instance;
	/**
	 * Template name to reduced polylines, each tagged with that name.
	 */
	private HashMap<String, List<Polyline>> mTemplateMap = new HashMap<String, List<Polyline>>();
	private TemplateManager mTemplateManager = new TemplateManager();

	private Reducer reducer;
	private Matcher matcher;

	/**
	 * The reducer must be assigned before init(), which reduces every stored template with it.
	 */
	public Recognizer() {
		this.reducer = new ResampleReducer();
		this.matcher = new VectorMatcher();
		init();
	}

	public static Recognizer getRecognizer() {
		if (instance == null) {
			instance = new Recognizer();
		}
		return instance;
	}

	public TemplateManager getTemplateManager() {
		return mTemplateManager;
	}

	private void init() {
		HashMap<String, List<Gesture>> map = mTemplateManager.getTemplateMap();
		for (String key : map.keySet()) {
			List<Gesture> list = map.get(key);
			List<Polyline> plines = new ArrayList<Polyline>();
			for (int i = 0; i < list.size(); i++) {

				// Templates with no points are skipped, so a name can map to an empty list.
				if (list.get(i).getPoints() == null || list.get(i).getPoints().isEmpty()) {
					continue;
				}

				Polyline pline = reducer.reduce((Gesture) list.get(i).clone());
				pline.setTag(key);

				plines.add(pline);
				Log.v("yangzc", "tag: " + key + ", dem: " + list.get(i).getDimensionalNum());
			}
			mTemplateMap.put(key, plines);
		}
	}

	public void removeTemplate(String name) {
		mTemplateMap.remove(name);
		mTemplateManager.removeTemplate(name);
	}

	public void clearTemplate() {
		mTemplateMap.clear();
		mTemplateManager.clearTemplate();
	}

	/**
	 * Appends rather than replaces, so adding a name twice leaves two polylines under it, each
	 * scored separately.
	 */
	public void addTemplate(String name, Gesture templateGesture, boolean isSingle) {
		mTemplateManager.addTemplate(name, templateGesture, isSingle);
		Polyline templatePolyline = reducer.reduce((Gesture) templateGesture.clone());
		Log.v("yangzc", "reduce!!!");
		List<Polyline> list = mTemplateMap.get(name);
		if (list == null) {
			list = new ArrayList<Polyline>();
			mTemplateMap.put(name, list);
		}
		templatePolyline.setTag(name);
		list.add(templatePolyline);

	}

	/**
	 * Returns the live map, so callers' changes alter what recognizer(Gesture) scores against.
	 */
	public HashMap<String, List<Polyline>> getTemplate() {
		return mTemplateMap;
	}

	/**
	 * Strokes are handled in order, and a non-single match waits in tempList until a single match
	 * or the end flushes it. Example: matches a, b, X (single), c give combination(a,b), X,
	 * combination(c). Strokes whose best result is null are dropped.
	 */
	public List<TResult> recognizer(List<Gesture> list) {
		List<TResult> result = new ArrayList<TResult>();
		List<TResult> tempList = new ArrayList<TResult>();
		List<Gesture> latestList = mergeGesture(list);
		for (int i = 0; i < latestList.size(); i++) {
			Gesture gesture = latestList.get(i);
			List<TResult> tresults = recognizer(gesture);
			TResult tresult = getBestResult(tresults, gesture);
			if (tresult != null) {
				if (mTemplateManager.isSingleGesture(tresult.name)) {
					if (!tempList.isEmpty()) {
						List<TResult> combinationResults = getCombinationResult(tempList);
						result.addAll(combinationResults);
						tempList.clear();
					}
					result.add(tresult);
				} else {
					tempList.add(tresult);
				}
			}
		}
		if (!tempList.isEmpty()) {
			result.addAll(getCombinationResult(tempList));
		}
		for (int i = 0; i < result.size(); i++) {
			TResult r = result.get(i);
			// Aliases are applied last, so combination lookups use the raw template names.
			r.name = mTemplateManager.getAlias(r.name);
		}
		return result;
	}

	/**
	 * From i, takes the longest run whose concatenated names is a combination key and emits its
	 * label; otherwise emits "-" and moves one step. Example: names a, b, c with only "ab" as a
	 * key give label(ab), then "-".
	 */
	public List<TResult> getCombinationResult(List<TResult> tempList) {
		List<TResult> result = new ArrayList<TResult>();
		int size = tempList.size();
		int i = 0;
		while (i < size) {
			Log.v("yangzc", "----->" + tempList.get(i).name);
			int index = getMaxCombinationIndex(tempList, i, size);
			if (index > 0) {
				result.add(new TResult(getCombinationString(tempList, i, index), 100));
				i = index;
			} else {
				result.add(new TResult("-", 100));
				i++;
			}
		}
		return result;
	}

	private String getCombinationString(List<TResult> tempList, int start, int end) {
		String name = "";
		for (int i = start; i < end; i++) {
			name += tempList.get(i).name;
		}
		return mTemplateManager.getCombinationLabels().get(name);
	}

	/**
	 * Returns the exclusive end of the longest matching run from start, or -1. Every prefix is
	 * tested, so with keys "a" and "abc" the run a, b, c gives 3 although "ab" is not a key.
	 */
	private int getMaxCombinationIndex(List<TResult> tempList, int start, int end) {
		int result = -1;
		String str = new String();
		for (int i = start; i < end; i++) {
			str += tempList.get(i).name;
			if (mTemplateManager.getCombinationLabels().containsKey(str)) {
				result = i + 1;
			}
		}
		return result;
	}

	public List<TResult> recognizer(Gesture gesture) {
		List<TResult> result = new ArrayList<TResult>();
		Polyline thisPolyline = reducer.reduce(gesture);
		thisPolyline.setTag("this");
		RectF rect = GestureUtils.getBoundBox(thisPolyline.getPoints());

		for (String key : mTemplateMap.keySet()) {
			List<Polyline> otherPolylines = mTemplateMap.get(key);
			for (int i = 0; i < otherPolylines.size(); i++) {
				Polyline otherPolyline = otherPolylines.get(i);
				float score = matcher.getSimilar(thisPolyline, otherPolyline);
				TResult temp = new TResult(key, score, otherPolyline.getGesture().getDimensionalNum(), rect.left, rect.top, rect.right, rect.bottom);
				result.add(temp);
			}
		}
		return result;
	}

	/**
	 * Sorts the list in place by descending score. Among entries tied at the top score it picks
	 * the one with the closest dimension count; the strict < keeps the earliest on a further tie.
	 * Because min starts at 100, a difference of 100 or more yields null, as does an empty list.
	 */
	public TResult getBestResult(List<TResult> result, Gesture gesture) {
		TResult tresult = null;
		Collections.sort(result, new Comparator<TResult>() {

			@Override
			public int compare(TResult lhs, TResult rhs) {
				if (lhs.score == rhs.score) {
					return 0;
				}
				if (lhs.score - rhs.score > 0) {
					return -1;
				}
				return 1;
			}
		});
		int size = result.size();
		if (size > 0) {
			Log.v("yangzc", "---------------start-------------------");
			TResult list = result.get(0);
			float maxScore = list.score;

			int dem = gesture.getDimensionalNum();
			int min = 100;
			for (int i = 0; i < result.size(); i++) {
				Log.v("yangzc", "list: " + result.get(i).name + ", score: " + result.get(i).score + ", dem: " + result.get(i).dimensional + ", gesture: " + dem);

				TResult temp = result.get(i);

				// among the top-scoring results, prefer the one closest in dimension
				if (temp.score == maxScore) {
					// Example: a gesture of dimension 3 against tied templates of 2 and 5 picks 2,
					// difference 1.
					if (Math.abs(dem - temp.dimensional) < min) {
						min = Math.abs(dem - temp.dimensional);
						tresult = temp;
					}
				}

			}
			Log.v("yangzc", "---------------end-------------------");
		}
		return tresult;

	}

	public boolean isDot(Gesture gesture) {
		List<TPoint> list = gesture.getPoints();
		if (list != null && list.size() <= 8) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the input unchanged, so each gesture is recognized on its own.
	 */
	private List<Gesture> mergeGesture(List<Gesture> list) {
		return list;
	}
}
