/*
 * Reads the CONTROLLERATLAS.json asset into one shared JSONObject and answers per-device axis
 * lookups from it. Each lookup loads the atlas on first use under the class lock, then walks
 * device key, section and axis key. When a load fails, atlas is left as it was, so a failed first
 * load makes every lookup return 0.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

import com.sec.android.app.playgalaxy.link.PGLApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerAtlas {
	private static JSONObject atlas;
	
	private ControllerAtlas() {}
	
	/**
	 * Reads the asset again, so later lookups see a fresh atlas.
	 */
	public static synchronized void reset() {
		loadAtlas();
	}
	
	/**
	 * A missing device, section or axis throws JSONException, which is caught here, so 0 is
	 * returned. So is 0 when the asset could not be read.
	 */
	public static float getDefaultAxisValue(int vendorId, int productId, int axis) {
		float defaultValue;
		synchronized (ControllerAtlas.class) {
			if (atlas == null) {
				loadAtlas();
			}
			
			defaultValue = 0.0F;
			if (atlas == null) {
				return defaultValue;
			}
		}
		
		try {
			// The device key is vendor id and product id joined as decimal text, e.g. vendor 12
			// and product 34 give "1234", and the axis key is the axis number as text; the stored
			// value must be a JSON double for these casts.
			defaultValue = (float) (double) (Double) ((JSONObject) ((JSONObject) atlas.get(vendorId + "" + productId))
					.get("joystickAxesDefaultValues")
			).get(axis + "");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	public static float getInitialAxisValue(int vendorId, int productId, int axis) {
		float initialValue;
		synchronized (ControllerAtlas.class) {
			if (atlas == null) {
				loadAtlas();
			}
			
			initialValue = 0.0F;
			if (atlas == null) {
				return initialValue;
			}
		}
		
		try {
			// Same path as getDefaultAxisValue, read from the "joystickAxesInitialValues" section.
			initialValue = (float) (double) (Double) ((JSONObject)((JSONObject)atlas.get("" + vendorId + productId)).get("joystickAxesInitialValues")).get(axis + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return initialValue;
	}
	
	public static synchronized void loadAtlas() {
		try {
			InputStream is = PGLApplication.getInstance().getApplicationContext().getAssets().open("CONTROLLERATLAS.json");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, StandardCharsets.UTF_8);
			// atlas is replaced only after the whole asset parses, so reset keeps the old atlas
			// when reading or parsing fails.
			atlas = new JSONObject(json);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
