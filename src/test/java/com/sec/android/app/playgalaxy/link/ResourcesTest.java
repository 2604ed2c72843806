/*
 * Checks that resource ids and layouts resolve at runtime. The first test parses each public.xml
 * entry with a regular expression and turns its hex id into an int. It checks that the resource
 * table returns the same type and name for exactly 202 entries, then does the same for every field
 * of the appcompat layout and string R classes. The second test inflates every file in the layout
 * folder under AppTheme. Both read the source tree by relative path, so they run from the module
 * folder.
 */
package com.sec.android.app.playgalaxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  @Before
  public void setUp() {
    TestState.reset();
  }

  /** The code's literal ids and the hand-written appcompat R classes keep their resources. */
  @Test
  public void pinnedIdsResolveToTheirTypeAndName() throws Exception {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
    // Group 1 is the type, 2 the name and 3 the hex digits after 0x; entries whose attributes come
    // in another order do not match.
    Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(xml);
    int count = 0;
    while (m.find()) {
      // Parsed as a long and narrowed, so an id with the top bit set converts instead of
      // overflowing Integer.parseInt.
      int id = (int) Long.parseLong(m.group(3), 16);
      // The whole matched entry is the failure message, so a failing id is named.
      assertEquals(m.group(0), m.group(1), res.getResourceTypeName(id));
      assertEquals(m.group(0), m.group(2), res.getResourceEntryName(id));
      count++;
    }
    // The count catches entries the pattern skips as well as entries added or removed.
    assertEquals(202, count);
    for (String type : new String[] {"layout", "string"}) {
      // Each public field is read as a static int id.
      for (Field field : Class.forName("androidx.appcompat.R$" + type).getFields()) {
        int id = field.getInt(null);
        assertEquals(type, res.getResourceTypeName(id));
        assertEquals(field.getName(), res.getResourceEntryName(id));
      }
    }
  }

  /** Every layout of the app inflates under the app's theme without a missing resource. */
  @Test
  public void everyLayoutInflates() throws Exception {
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    // Each file name minus .xml must be a field of R.layout, or getField throws.
    for (String file : new File("src/main/res/layout").list()) {
      String name = file.replace(".xml", "");
      int id = R.layout.class.getField(name).getInt(null);
      // The FrameLayout parent lets root layout attributes resolve without attaching the inflated
      // view.
      assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
    }
  }
}
