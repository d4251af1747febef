/*
 * Exercises parts of the app one at a time under Robolectric: PropertiesConfig's stored part
 * records, XML page parsing, MPermissionUtils' grant and refusal callbacks, Utils.decodeFile's
 * downscaling, and FaceChangView's rescaling of layers on a large screen. The first four tests
 * build what they need directly. The last goes through Host.editor, which resets the app's
 * statics, answers the consent dialog and the permission request, taps the splash and follows the
 * started intent into MengActivity.
 */
package com.calbetec.t2rcmecy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.calbetec.t2rcmecy.utils.ColorList;
import com.calbetec.t2rcmecy.utils.MPermissionUtils;
import com.calbetec.t2rcmecy.utils.Utils;
import com.calbetec.t2rcmecy.xml.DataNode;
import com.calbetec.t2rcmecy.xml.XML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void storedRecordsReadBackButOtherClassesAreRejected() throws Exception {
		// A fresh temp file as the store path, so the read finds only what this test wrote.
		File file = File.createTempFile("config", ".xml");
		PropertiesConfig config = PropertiesConfig.getInstance(file.getPath());
		ArrayList<ImageInfo> records = new ArrayList<ImageInfo>();
		records.add(new ImageInfo(7, "icon/A/a415.png", ColorList.color[3]));
		config.write("photo1.jpg", records);
		// Read back under the same key the write used; the single ImageInfo must keep its file
		// name and its colour exactly (delta 0).
		ArrayList<?> read = (ArrayList<?>) PropertiesConfig.getInstance(file.getPath()).read("photo1.jpg");
		assertEquals("icon/A/a415.png", ((ImageInfo) read.get(0)).Filename);
		assertArrayEquals(ColorList.color[3], ((ImageInfo) read.get(0)).color, 0f);
		// A list holding a Date is written without complaint, but reading it back must throw
		// InvalidClassException, so the read accepts fewer classes than the write.
		ArrayList<Object> other = new ArrayList<Object>();
		other.add(new Date());
		config.write("photo2.jpg", other);
		try {
			config.read("photo2.jpg");
			fail();
		} catch (InvalidClassException expected) {
		}
	}

	@Test
	public void pagesAreReadAndABrokenPageIsAnIOException() throws Exception {
		// The app's own config21.xml asset must parse to three items, the first with tips 11, type
		// 1, preUrl config2.xml, edit set and delete clear, the third with delete set.
		List<DataNode> page = XML.readConfig(RuntimeEnvironment.getApplication().getAssets().open("xml/config21.xml"));
		assertEquals(3, page.size());
		DataNode first = page.get(0);
		assertEquals(11, first.getTips());
		assertEquals(1, first.getType());
		assertEquals("config2.xml", first.getPreUrl());
		assertTrue(first.getEdit() && !first.getDelete() && page.get(2).getDelete());
		try {
			// A document cut off inside an attribute must surface as an IOException; any return
			// value, even an empty list, reaches fail().
			XML.readConfig(new ByteArrayInputStream("<page><item tips=".getBytes()));
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void heldPermissionIsGrantedAtOnceAndAnEmptyAnswerIsARefusal() {
		// A plain Activity, so nothing but MPermissionUtils reacts to the request.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element array so the anonymous listener can record which callback ran; null means
		// none has run yet.
		final String[] answer = new String[1];
		MPermissionUtils.OnPermissionListener listener = new MPermissionUtils.OnPermissionListener() {
			public void onPermissionGranted() {
				answer[0] = "granted";
			}

			public void onPermissionDenied() {
				answer[0] = "denied";
			}
		};
		// Without the permission, the request only starts the system's permission screen, which
		// Robolectric records as a started activity, and no callback fires yet.
		MPermissionUtils.requestPermissionsResult(activity, 5, new String[] { Host.STORAGE }, listener);
		assertEquals(null, answer[0]);
		assertTrue(shadowOf(activity).getNextStartedActivity() != null); // asked
		// An answer with empty permission and result arrays must count as a refusal, not be
		// ignored.
		MPermissionUtils.onRequestPermissionsResult(5, new String[0], new int[0]);
		assertEquals("denied", answer[0]);
		// Once the permission is held, the same request calls onPermissionGranted straight away
		// and starts no screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.STORAGE);
		MPermissionUtils.requestPermissionsResult(activity, 5, new String[] { Host.STORAGE }, listener);
		assertEquals("granted", answer[0]);
		assertEquals(null, shadowOf(activity).getNextStartedActivity()); // not asked again
	}

	@Test
	public void photoIsDecodedHalvedWhileAsWideAsTheCell() throws Exception {
		// A 425×480 JPEG.
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(425, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Asked for 100, halving twice (sample size 4) still leaves a width of at least 100 (425/4
		// rounded up to 107), while a third halving would give 54; asked for 300, one halving
		// would already give 213, so the full 425 comes back.
		assertEquals(107, Utils.decodeFile(file.getPath(), 100).getWidth());
		assertEquals(425, Utils.decodeFile(file.getPath(), 300).getWidth());
	}

	/** On a larger screen every layer is rescaled and moved from its config1.txt place. */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land-hdpi")
	public void layersAreRescaledToTheCanvas() {
		// hdpi is 1.5 pixels per dp, so the 480dp-high screen gives the face's frame 720 pixels.
		MengActivity editor = Host.editor();
		View frame = (View) ((View) Host.field(editor, "face")).getParent();
		assertEquals(720, frame.getHeight());
		Bitmap picture = Host.picture(frame);
		// The colour is compared with its alpha masked off.
		assertEquals(0xFFB0B0, picture.getPixel(318, 517) & 0xFFFFFF); // the mouth, 1.5 times (212, 345)
		assertEquals(0xFFF2B0, picture.getPixel(318, 150) & 0xFFFFFF); // the hair
		com.calbetec.t2rcmecy.View.FaceChangView face = (com.calbetec.t2rcmecy.View.FaceChangView) Host.field(editor, "face");
		// A 100×60 part at position 7, drawn twice below, must end up 150 wide (100 × 1.5);
		// scaling on each draw would give 225.
		face.addSence(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), "icon/A/a414.png", 7); // a part smaller than the canvas
		Host.picture(frame);
		Host.picture(frame);
		// The layer list is reached by reflection on the field FaceChangView declares.
		List<?> layers = (List<?>) Host.field(face, face.getClass(), "list");
		for (Object layer : layers) {
			if ((int) Host.field(layer, "sencePos") == 7) {
				assertEquals(150, ((Bitmap) Host.field(layer, "bitmap")).getWidth()); // scaled once
			}
		}
	}
}
