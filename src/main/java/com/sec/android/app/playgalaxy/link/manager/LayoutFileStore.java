/*
 * Loads a JSON array of keypad layouts from a file under the app's files directory into an
 * in-memory list. Callers can look up, add, replace or remove layouts, and save writes the whole
 * list back. Each layout holds a name, the reference screen size it was made for, an optional
 * resource-name flag, and buttons with position, scale and size. Changes stay in memory until save
 * is called. A missing or unreadable file starts an empty list.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;

import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File를 다루는 조작을 한다.
 * Internal storage 에 저장된 Json파일을 객체로 변환, 수정 그리고 다시 Json형식으로 변환해서 저장한다.
 * 추가하면서 파라미터가 없으면 디폴트 값을 적용한다.
 */
public class LayoutFileStore {
  private Context context;
  private String filePath;
  private LinkedList<ScaledLayout> items;

  public LayoutFileStore(Context context, String filePath) {
    this.context = context;
    // The given path is relative and is joined to the files directory with the platform separator.
    this.filePath = DeviceUtils.getFilesDirPath(context)+File.separator+filePath;
    try {
      items = parseItems(this.filePath);
    } catch (Exception e) {
      items = new LinkedList<ScaledLayout>();
    }
  }

  /**
   * The whole list replaces the file contents. screenWidth and screenHeight hold the reference
   * size, getRefWidth and getRefHeight.
   */
  private void writeJson(String fileDestinationPath, LinkedList<ScaledLayout> items) throws IOException, JSONException {

    // create json format structure
    JSONArray outputJson = new JSONArray();
    for (ScaledLayout item : items) {
      JSONObject scaledLayoutJson = new JSONObject();
      // The object is added to the array before it is filled. The array holds the reference, so
      // the later puts still appear in the output.
      outputJson.put(scaledLayoutJson);
      scaledLayoutJson.put("name", item.getName());
      scaledLayoutJson.put("screenWidth", item.getRefWidth());
      scaledLayoutJson.put("screenHeight", item.getRefHeight());
      // The flag is written only when it is true. parseItems reads a missing key as false.
      if(item.isNameFromResource()) {
        scaledLayoutJson.put("isNameFromResource",item.isNameFromResource());
      }

      JSONArray layoutJson = new JSONArray();

      LinkedList<KeypadButton> layout = item.getItems();
      for (int j = 0; j < layout.size(); j++) {
        KeypadButton button = layout.get(j);
        JSONObject buttonJson = new JSONObject();

        buttonJson.put("itemName", button.getItemName());
        buttonJson.put("x", button.getX());
        buttonJson.put("y", button.getY());
        buttonJson.put("scale", button.getScale());
        buttonJson.put("width", button.getWidth());
        buttonJson.put("height", button.getHeight());
        layoutJson.put(buttonJson);
      }

      scaledLayoutJson.put("layout", layoutJson);
    }

    // write to file
    BufferedWriter out =
        new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileDestinationPath), "UTF-8"));
    // FileOutputStream has already emptied the file, so an error while writing leaves the file
    // incomplete. The finally block closes it in every case.
    try {
      out.write(outputJson.toString());
      out.flush();
    } finally {
      out.close();
    }
  }

  private LinkedList<ScaledLayout> parseItems(String customFilePath) throws IOException, JSONException {
    String inputJson = readFile(customFilePath);
    JSONArray jArr = new JSONArray(inputJson);

    LinkedList<ScaledLayout> items = new LinkedList<>();
    for (int i = 0; i < jArr.length(); i++) {
      LinkedList<KeypadButton> layout = new LinkedList<KeypadButton>();
      JSONObject sLayoutJson = jArr.getJSONObject(i);

      String name = sLayoutJson.getString("name");
      int orgScreenWidth = sLayoutJson.getInt("screenWidth");
      int orgScreenHeight = sLayoutJson.getInt("screenHeight");
      boolean isNameFromResource = false;
      try {
        // An entry without this key throws JSONException, which is swallowed so the value stays
        // false.
        isNameFromResource = sLayoutJson.getBoolean("isNameFromResource");
      } catch (JSONException e) {
      }
      JSONArray jsonLayout = sLayoutJson.getJSONArray("layout");
      for (int j = 0; j < jsonLayout.length(); j++) {
        JSONObject jsonButton = jsonLayout.getJSONObject(j);
        KeypadButton button = new KeypadButton(jsonButton.getString("itemName"),
            jsonButton.getDouble("x"),
            jsonButton.getDouble("y"),
            jsonButton.getDouble("scale"),
            jsonButton.getDouble("width"),
            jsonButton.getDouble("height"));
        layout.add(button);
      }

      items.add(new ScaledLayout(name, layout, orgScreenWidth, orgScreenHeight, isNameFromResource));
    }
    return items;
  }

  private static String readFile(String filePath) throws IOException {
    File file = new File(filePath);
    if (!file.exists()) {
      return "";
    }
    FileInputStream in = new FileInputStream(file);
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    StringBuilder builder = new StringBuilder();
    String line = null;
    try {
      while ((line = reader.readLine()) != null) {
        builder.append(line);
        builder.append("\n");
      }
    } finally {
      reader.close();
    }
    return builder.toString();
  }

  public int indexOfItem(String name) {
    for(int i = 0; i < items.size(); i++) {
      ScaledLayout item = items.get(i);
      // The first match wins, and names are compared exactly, including case.
      if(item.getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the live list, so changes callers make to it are written by the next save.
   */
  public LinkedList<ScaledLayout> getItems() {
    return items;
  }

  public void removeItem(int index) {
    items.remove(index);
  }

  /**
   * An editIndex of 0, 1 or 2 always inserts at that position and shifts later layouts, with no
   * name check. Any other index looks up the name. If the name is absent, the layout is appended,
   * or replaces the one at editIndex when isEdit is true. If the name is found at editIndex, that
   * layout is replaced. If it is found elsewhere, nothing changes and the method returns false.
   * For example, editIndex 4 with the name already at 5 returns false.
   */
  public boolean putItem(ScaledLayout item, boolean isEdit, int editIndex) {
    boolean isNew = false;
    if (editIndex == 0 || editIndex == 1 || editIndex == 2) {
      // if new, merge new item instead of replacement
      items.add(editIndex, item);
      isNew = true;
    } else {
      int index = indexOfItem(item.getName());
      if (index < 0) {
        if (isEdit) {
          // replace item
          items.set(editIndex, item);
        } else {
          // add new item
          items.add(item);
        }
        isNew = true;
      } else if (index == editIndex) {
        // replace item
        items.set(editIndex, item);
        isNew = true;
      } else {
        isNew = false;
      }
    }
    return isNew;
  }

  /**
   * Errors are only printed, so callers get no signal when the file was not written.
   */
  public void save() {
    try {
      writeJson(this.filePath,this.items);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
