/*
 * The README's start command: the shop server replacement starts, Robolectric (the host) starts the
 * app (MyApplication, then the launcher activity), and this prints what the main screen shows.
 */
package com.mitavik.xs123.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitavik.xs123.R;
import com.mitavik.xs123.structure.GoodsProduct;
import com.mitavik.xs123.tabhost.FragmentContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * Starts the shop server once, opens the main screen through AppHost and waits for the goods
 * grid's adapter, then prints the tab labels, each slide's description (advancing the main looper
 * three seconds per slide) and page one's goods, five per row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShowMainScreen {

	@BeforeClass
	public static void server() throws Exception {
		ShopServer.start();
	}

	@Test
	public void show() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		final GridView goods = main.findViewById(R.id.list123);
		AppHost.waitUntil(() -> goods.getAdapter() != null);
		StringBuilder out = new StringBuilder("\n== 示例店铺: main screen ==\ntabs:");
		TabHost host = (TabHost) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		for (String tag : new String[] { "home", "list", "frag3", "carshop", "member" }) {
			ViewGroup tab = (ViewGroup) shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
			out.append(" [").append(((TextView) tab.getChildAt(0)).getText());
			out.append(tab.getChildCount() > 1 ? " " + ((TextView) tab.getChildAt(1)).getText() : "").append(']');
		}
		out.append("\nslides:");
		ViewGroup slides = main.findViewById(R.id.viewflowCommAdv);
		for (int i = 0; i < ShopServer.data.getJSONArray("slides").length(); i++) {
			out.append(" [").append(slides.getChildAt(0).getContentDescription()).append(']');
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		}
		out.append("\ngoods (page 1):");
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			GoodsProduct item = (GoodsProduct) goods.getAdapter().getItem(i);
			out.append(i % 5 == 0 ? "\n  " : "  ").append(item.getName()).append(" ￥").append(item.getPrice());
		}
		System.out.println(out.append('\n'));
	}
}
