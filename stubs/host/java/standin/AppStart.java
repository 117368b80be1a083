// Stand-in for starting the app on a device: the README's start command
// (mvn -q test -Dtest=AppStart) runs the launcher activity on Robolectric against the stand-in
// server, prints its first screen and saves it as target/start-screen.png.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Starts the app's launcher activity, waits for its first screen, and prints and saves it.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Prints the address of the stand-in server, which HostRunner started.
	 */
	@BeforeClass
	public static void printServer() {
		System.out.println("Stand-in server: " + StandInServer.start());
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new AssertionError("No launcher activity in the manifest");
		}
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		System.out.println("Launcher activity: " + cls.getName());
		// Unlike on a device, Robolectric creates only this activity. Activities it starts are
		// just recorded by the shadow, which is why the started intents are printed below instead
		// of shown.
		Activity activity = Robolectric.buildActivity(cls).setup().get();

		// Wait (at most 15 s) for the background loads to end and the screen to be laid out
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (!loaded(activity) && System.currentTimeMillis() < end);
		if (!loaded(activity)) {
			System.out.println("The first screen did not finish loading in 15 s");
		}

		View decor = activity.getWindow().getDecorView();
		System.out.println("Texts on screen:");
		printTexts(decor);

		ShadowActivity shadow = shadowOf(activity);
		for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
			StringBuilder sb = new StringBuilder("Started activity: ");
			sb.append(i.getComponent() != null ? i.getComponent().getClassName() : i.toString());
			Bundle extras = i.getExtras();
			if (extras != null) {
				for (String key : extras.keySet()) {
					Object value = extras.get(key);
					sb.append("\n  ").append(key).append(" = ")
							.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
				}
			}
			System.out.println(sb);
		}

		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			// A device sizes the window from its screen, but here the decor can stay 0 by 0. A
			// fixed 1080 by 1920 layout is therefore forced, since Bitmap.createBitmap rejects a
			// zero size.
			decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 1080, 1920);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file.getAbsolutePath());
	}

	/**
	 * True when no progress dialog is showing and the content view has laid-out children.
	 */
	static boolean loaded(Activity activity) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return false;
			}
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildCount() > 0 && content.getChildAt(0).isLaidOut();
	}

	/**
	 * Prints the text of every visible, non-empty TextView under the view.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

}
