package com.solsabex.handwriting.templates;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.handwriting.Gesture;
import com.solsabex.handwriting.TPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stroke templates, read from the app's assets (TEMPLATE_FILE; its head describes the lines):
 * for each name its strokes, whether a stroke of that name stands alone or is a part of a
 * symbol written in several strokes, the labels of such part combinations, and aliases.
 */
public class TemplateManager {
	public static final String TEMPLATE_FILE = "handwriting/templates.txt";

	private HashMap<String, List<Gesture>> templateMap = new HashMap<String, List<Gesture>>();
	private Set<String> singleNames = new HashSet<String>();
	private HashMap<String, String> combinationLabels = new HashMap<String, String>();
	private HashMap<String, String> aliases = new HashMap<String, String>();

	public TemplateManager() {
		try {
			load(BaseApp.getAppContext().getAssets().open(TEMPLATE_FILE));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void load(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if ("template".equals(parts[0]) && parts.length > 3) {
					List<TPoint> points = new ArrayList<TPoint>();
					for (int i = 3; i < parts.length; i++) {
						String[] xy = parts[i].split(",");
						points.add(new TPoint(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
					}
					addTemplate(parts[1], new Gesture(points), "single".equals(parts[2]));
				} else if ("combine".equals(parts[0]) && parts.length == 3) {
					combinationLabels.put(parts[1], parts[2]);
				} else if ("alias".equals(parts[0]) && parts.length == 3) {
					aliases.put(parts[1], parts[2]);
				}
			}
		} finally {
			reader.close();
		}
	}

	public HashMap<String, List<Gesture>> getTemplateMap() {
		return templateMap;
	}

	public void addTemplate(String name, Gesture gesture, boolean isSingle) {
		List<Gesture> list = templateMap.get(name);
		if (list == null) {
			list = new ArrayList<Gesture>();
			templateMap.put(name, list);
		}
		list.add(gesture);
		if (isSingle) {
			singleNames.add(name);
		} else {
			singleNames.remove(name);
		}
	}

	public void removeTemplate(String name) {
		templateMap.remove(name);
		singleNames.remove(name);
	}

	public void clearTemplate() {
		templateMap.clear();
		singleNames.clear();
	}

	/**
	 * True when a stroke of this name is a whole symbol, false when it is a part of one.
	 */
	public boolean isSingleGesture(String name) {
		return singleNames.contains(name);
	}

	/**
	 * The names of parts joined in writing order, mapped to the symbol they make.
	 */
	public HashMap<String, String> getCombinationLabels() {
		return combinationLabels;
	}

	public String getAlias(String name) {
		String alias = aliases.get(name);
		return alias != null ? alias : name;
	}
}
